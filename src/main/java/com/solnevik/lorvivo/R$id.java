/*
 * Declares a fixed table of named integer identifiers, one public static final int per name, with
 * no methods, state or behaviour beyond the values themselves. The fields are listed in ASCII
 * order of their names, with uppercase-initial names first, and their values climb by exactly one
 * per field from 2131230720 to 2131231176. A field's value therefore equals the first value plus
 * its position in that sorted list. Because each initializer is a constant expression, the Java
 * compiler copies these numbers into any class that reads them, so callers depend on the literal
 * values rather than on a lookup at run time.
 */
package com.solnevik.lorvivo;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, yet an instance would carry nothing since every member is static.
 * Changing or adding a field here has no effect on classes already compiled against the old values
 * until they are rebuilt, because their copies of each constant are fixed at their own compile
 * time.
 */
public final class R$id {
    /**
     * First and smallest value in the table; every other field is this base plus its zero-based
     * position, so ALT at position 0 is 2131230720 + 0 and Backward at position 1 is 2131230721.
     */
    public static final int ALT = 2131230720;
    public static final int Backward = 2131230721;
    public static final int CTRL = 2131230722;
    public static final int FUNCTION = 2131230723;
    /**
     * FUNCTION precedes FixedBehind because ordering is by character code, not case-insensitive:
     * the second characters compare as 'U' (85) against 'i' (105), so FUNCTION takes position 3,
     * value 2131230723, and FixedBehind position 4.
     */
    public static final int FixedBehind = 2131230724;
    public static final int FixedFront = 2131230725;
    public static final int Forward = 2131230726;
    public static final int META = 2131230727;
    /**
     * MatchLayout follows META for the same reason, 'E' (69) sorting before 'a' (97), which gives
     * it 2131230728, base plus 8.
     */
    public static final int MatchLayout = 2131230728;
    public static final int NO_DEBUG = 2131230729;
    public static final int SHIFT = 2131230730;
    /**
     * SHOW_ALL comes after SHIFT since at the third character 'I' (73) precedes 'O' (79); the
     * three SHOW_ names then run ALL, PATH, PROGRESS in letter order, values 2131230731 to
     * 2131230733.
     */
    public static final int SHOW_ALL = 2131230731;
    public static final int SHOW_PATH = 2131230732;
    public static final int SHOW_PROGRESS = 2131230733;
    public static final int SYM = 2131230734;
    /**
     * Scale follows SYM because 'Y' (89) sorts before 'c' (99), giving 2131230735; all-caps names
     * therefore do not form a block of their own but interleave with mixed-case names sharing a
     * first letter.
     */
    public static final int Scale = 2131230735;
    public static final int Translate = 2131230736;
    /**
     * First lowercase-initial name: 17 names beginning with an uppercase letter precede it, so its
     * value is 2131230720 + 17 = 2131230737. Any lowercase first letter sorts after every
     * uppercase one, since 'a' is 97 and 'Z' is 90.
     */
    public static final int accelerate = 2131230737;
    public static final int accessibility_action_clickable_span = 2131230738;
    /**
     * Start of a run of 32 fields suffixed 0 to 31, spanning 2131230739 to 2131230770; the
     * suffixes sort as text rather than as numbers, so the value order differs from numeric suffix
     * order.
     */
    public static final int accessibility_custom_action_0 = 2131230739;
    public static final int accessibility_custom_action_1 = 2131230740;
    /**
     * Worked case of text ordering: suffix 10 shares the prefix of suffix 1 and is longer, so it
     * sits right after it; with suffix 1 at 2131230740, suffix 10 gets 2131230741, well before
     * suffix 2.
     */
    public static final int accessibility_custom_action_10 = 2131230741;
    public static final int accessibility_custom_action_11 = 2131230742;
    public static final int accessibility_custom_action_12 = 2131230743;
    public static final int accessibility_custom_action_13 = 2131230744;
    public static final int accessibility_custom_action_14 = 2131230745;
    public static final int accessibility_custom_action_15 = 2131230746;
    public static final int accessibility_custom_action_16 = 2131230747;
    public static final int accessibility_custom_action_17 = 2131230748;
    public static final int accessibility_custom_action_18 = 2131230749;
    public static final int accessibility_custom_action_19 = 2131230750;
    /**
     * Suffix 2 only arrives after suffix 1 and the ten suffixes 10 to 19, eleven entries starting
     * at 2131230740, so it lands at 2131230740 + 11 = 2131230751. Code that needs the Nth entry of
     * this run cannot compute it as suffix 0's value plus N.
     */
    public static final int accessibility_custom_action_2 = 2131230751;
    public static final int accessibility_custom_action_20 = 2131230752;
    public static final int accessibility_custom_action_21 = 2131230753;
    public static final int accessibility_custom_action_22 = 2131230754;
    public static final int accessibility_custom_action_23 = 2131230755;
    public static final int accessibility_custom_action_24 = 2131230756;
    public static final int accessibility_custom_action_25 = 2131230757;
    public static final int accessibility_custom_action_26 = 2131230758;
    public static final int accessibility_custom_action_27 = 2131230759;
    public static final int accessibility_custom_action_28 = 2131230760;
    public static final int accessibility_custom_action_29 = 2131230761;
    /**
     * Suffix 3 follows suffix 2 and the ten suffixes 20 to 29, so 2131230751 + 11 = 2131230762,
     * matching the value here.
     */
    public static final int accessibility_custom_action_3 = 2131230762;
    public static final int accessibility_custom_action_30 = 2131230763;
    public static final int accessibility_custom_action_31 = 2131230764;
    /**
     * Suffix 4 follows suffix 3 and only 30 and 31, since no suffix from 40 upward exists in the
     * run, so it sits three places after suffix 3 at 2131230765; from here suffixes 4 to 9 are
     * consecutive.
     */
    public static final int accessibility_custom_action_4 = 2131230765;
    public static final int accessibility_custom_action_5 = 2131230766;
    public static final int accessibility_custom_action_6 = 2131230767;
    public static final int accessibility_custom_action_7 = 2131230768;
    public static final int accessibility_custom_action_8 = 2131230769;
    /**
     * Suffix 9, not 31, is the last of the run because it sorts highest as text; its value
     * 2131230770 is the base plus 50.
     */
    public static final int accessibility_custom_action_9 = 2131230770;
    /**
     * 'action' sorts after 'accessibility' because the third characters compare 'c' (99) against
     * 't' (116), so the action_ names follow the whole run above, starting at 2131230771.
     */
    public static final int action_bar = 2131230771;
    public static final int action_bar_activity_content = 2131230772;
    public static final int action_bar_container = 2131230773;
    public static final int action_bar_root = 2131230774;
    public static final int action_bar_spinner = 2131230775;
    public static final int action_bar_subtitle = 2131230776;
    public static final int action_bar_title = 2131230777;
    public static final int action_container = 2131230778;
    public static final int action_context_bar = 2131230779;
    public static final int action_divider = 2131230780;
    public static final int action_image = 2131230781;
    public static final int action_menu_divider = 2131230782;
    public static final int action_menu_presenter = 2131230783;
    public static final int action_mode_bar = 2131230784;
    public static final int action_mode_bar_stub = 2131230785;
    public static final int action_mode_close_button = 2131230786;
    public static final int action_text = 2131230787;
    public static final int actions = 2131230788;
    public static final int activity_chooser_view_content = 2131230789;
    public static final int add = 2131230790;
    public static final int agentweb_webview_id = 2131230791;
    public static final int alertTitle = 2131230792;
    public static final int aligned = 2131230793;
    public static final int all = 2131230794;
    public static final int always = 2131230795;
    public static final int animateToEnd = 2131230796;
    public static final int animateToStart = 2131230797;
    public static final int asConfigured = 2131230798;
    public static final int async = 2131230799;
    public static final int auto = 2131230800;
    public static final int autoComplete = 2131230801;
    public static final int autoCompleteToEnd = 2131230802;
    public static final int autoCompleteToStart = 2131230803;
    public static final int automatic = 2131230804;
    public static final int barrier = 2131230805;
    public static final int baseline = 2131230806;
    public static final int beginOnFirstDraw = 2131230807;
    public static final int beginning = 2131230808;
    public static final int blocking = 2131230809;
    public static final int bottom = 2131230810;
    public static final int bounce = 2131230811;
    public static final int boxPrizeRv = 2131230812;
    public static final int btnBackHome = 2131230813;
    public static final int btnContinueFocused = 2131230814;
    public static final int btnFocused = 2131230815;
    public static final int btnOpenBox = 2131230816;
    public static final int btnSendFeedback = 2131230817;
    public static final int btnShare = 2131230818;
    public static final int btnStartFocused = 2131230819;
    /**
     * An underscore (95) sorts between uppercase and lowercase letters, so btn_state_retry lands
     * after every btn name whose fourth character is an uppercase letter, the last being
     * btnStartFocused with 'S' (83); its value is 2131230820.
     */
    public static final int btn_state_retry = 2131230820;
    public static final int buildingRv = 2131230821;
    public static final int buttonPanel = 2131230822;
    public static final int cbAgreement = 2131230823;
    public static final int center = 2131230824;
    public static final int center_horizontal = 2131230825;
    public static final int center_vertical = 2131230826;
    public static final int chain = 2131230827;
    public static final int chains = 2131230828;
    public static final int checkbox = 2131230829;
    public static final int checked = 2131230830;
    public static final int chronometer = 2131230831;
    public static final int clamp = 2131230832;
    public static final int clip_horizontal = 2131230833;
    public static final int clip_vertical = 2131230834;
    public static final int coil_request_manager = 2131230835;
    public static final int collapseActionView = 2131230836;
    public static final int container = 2131230837;
    public static final int content = 2131230838;
    public static final int contentPanel = 2131230839;
    public static final int coordinator = 2131230840;
    public static final int cos = 2131230841;
    public static final int custom = 2131230842;
    public static final int customPanel = 2131230843;
    public static final int decelerate = 2131230844;
    public static final int decelerateAndComplete = 2131230845;
    public static final int decor_content_parent = 2131230846;
    public static final int default_activity_button = 2131230847;
    public static final int deltaRelative = 2131230848;
    public static final int design_bottom_sheet = 2131230849;
    public static final int design_menu_item_action_area = 2131230850;
    public static final int design_menu_item_action_area_stub = 2131230851;
    public static final int design_menu_item_text = 2131230852;
    public static final int design_navigation_view = 2131230853;
    public static final int dialogView = 2131230854;
    public static final int dialog_button = 2131230855;
    public static final int dialog_loading_view = 2131230856;
    public static final int dimensions = 2131230857;
    public static final int direct = 2131230858;
    public static final int disableHome = 2131230859;
    public static final int disablePostScroll = 2131230860;
    public static final int disableScroll = 2131230861;
    public static final int dragDown = 2131230862;
    public static final int dragEnd = 2131230863;
    public static final int dragLeft = 2131230864;
    public static final int dragRight = 2131230865;
    public static final int dragStart = 2131230866;
    public static final int dragUp = 2131230867;
    public static final int easeIn = 2131230868;
    public static final int easeInOut = 2131230869;
    public static final int easeOut = 2131230870;
    public static final int edit_query = 2131230871;
    public static final int end = 2131230872;
    public static final int enterAlways = 2131230873;
    public static final int enterAlwaysCollapsed = 2131230874;
    public static final int etFeedback = 2131230875;
    public static final int exitUntilCollapsed = 2131230876;
    public static final int expand_activities_button = 2131230877;
    public static final int expanded_menu = 2131230878;
    public static final int fill = 2131230879;
    public static final int fill_horizontal = 2131230880;
    public static final int fill_vertical = 2131230881;
    public static final int filled = 2131230882;
    public static final int fixed = 2131230883;
    public static final int flip = 2131230884;
    public static final int forever = 2131230885;
    public static final int ghost_view = 2131230886;
    public static final int glide_custom_view_target_tag = 2131230887;
    public static final int gone = 2131230888;
    public static final int graph = 2131230889;
    public static final int graph_wrap = 2131230890;
    public static final int group_divider = 2131230891;
    public static final int groups = 2131230892;
    public static final int hardware = 2131230893;
    public static final int home = 2131230894;
    public static final int homeAsUp = 2131230895;
    public static final int honorRequest = 2131230896;
    public static final int icon = 2131230897;
    public static final int iconDel = 2131230898;
    public static final int iconDown = 2131230899;
    public static final int iconScale = 2131230900;
    public static final int iconTop = 2131230901;
    public static final int icon_group = 2131230902;
    /**
     * ifRoom precedes ignore because 'f' (102) sorts below 'g' (103); ignore at 2131230904 then
     * precedes ignoreRequest at 2131230905 because a name that is a prefix of another sorts first.
     */
    public static final int ifRoom = 2131230903;
    public static final int ignore = 2131230904;
    public static final int ignoreRequest = 2131230905;
    public static final int image = 2131230906;
    public static final int imageView = 2131230907;
    public static final int info = 2131230908;
    public static final int invisible = 2131230909;
    public static final int italic = 2131230910;
    public static final int item_furniture = 2131230911;
    public static final int item_touch_helper_previous_elevation = 2131230912;
    public static final int ivAnim = 2131230913;
    public static final int ivAvatar = 2131230914;
    public static final int ivBack = 2131230915;
    public static final int ivBackRoom = 2131230916;
    public static final int ivBadge = 2131230917;
    public static final int ivBox = 2131230918;
    public static final int ivCapture = 2131230919;
    public static final int ivDressUp = 2131230920;
    public static final int ivEnterRoom = 2131230921;
    public static final int ivMan = 2131230922;
    public static final int ivMaterial = 2131230923;
    public static final int ivNew = 2131230924;
    public static final int ivOpenBoxAgain = 2131230925;
    public static final int ivOpenEmail = 2131230926;
    public static final int ivPackUp = 2131230927;
    public static final int ivProp = 2131230928;
    public static final int ivQQLogin = 2131230929;
    public static final int ivSave = 2131230930;
    public static final int ivSetting = 2131230931;
    public static final int ivTitle = 2131230932;
    public static final int ivToolbarBack = 2131230933;
    public static final int ivWXLogin = 2131230934;
    public static final int ivWoMan = 2131230935;
    public static final int iv_empty = 2131230936;
    public static final int iv_error = 2131230937;
    public static final int iv_retry = 2131230938;
    public static final int jumpToEnd = 2131230939;
    public static final int jumpToStart = 2131230940;
    public static final int labeled = 2131230941;
    public static final int largeLabel = 2131230942;
    public static final int layout = 2131230943;
    public static final int layout_empty = 2131230944;
    public static final int layout_error = 2131230945;
    public static final int layout_retry = 2131230946;
    public static final int left = 2131230947;
    /**
     * line1 and line3 are adjacent in value, 2131230948 and 2131230949: a gap in the names leaves
     * no gap in the numbers, since values follow only position in the sorted list.
     */
    public static final int line1 = 2131230948;
    public static final int line3 = 2131230949;
    public static final int linear = 2131230950;
    public static final int listMode = 2131230951;
    public static final int list_item = 2131230952;
    public static final int llContent = 2131230953;
    public static final int lottieView = 2131230954;
    public static final int lottieViewBack = 2131230955;
    public static final int lottieViewOpen = 2131230956;
    public static final int lottie_layer_name = 2131230957;
    public static final int mainframe_error_container_id = 2131230958;
    public static final int mainframe_error_viewsub_id = 2131230959;
    public static final int masked = 2131230960;
    public static final int message = 2131230961;
    public static final int middle = 2131230962;
    public static final int mini = 2131230963;
    public static final int mirror = 2131230964;
    public static final int motion_base = 2131230965;
    public static final int mtrl_child_content_container = 2131230966;
    public static final int mtrl_internal_children_alpha_tag = 2131230967;
    public static final int multiply = 2131230968;
    public static final int navigation_header_container = 2131230969;
    public static final int never = 2131230970;
    public static final int none = 2131230971;
    public static final int normal = 2131230972;
    public static final int notification_background = 2131230973;
    public static final int notification_main_column = 2131230974;
    public static final int notification_main_column_container = 2131230975;
    /**
     * off precedes on because 'f' (102) sorts before 'n' (110), giving 2131230976 and 2131230977.
     * Every pair of fields differs in value since values rise by one per field, and as constant
     * expressions any two of them can serve as case labels in one switch without a duplicate-label
     * compile error.
     */
    public static final int off = 2131230976;
    public static final int on = 2131230977;
    public static final int outline = 2131230978;
    public static final int packed = 2131230979;
    public static final int parallax = 2131230980;
    public static final int parent = 2131230981;
    public static final int parentPanel = 2131230982;
    public static final int parentRelative = 2131230983;
    public static final int parent_matrix = 2131230984;
    public static final int path = 2131230985;
    public static final int pathRelative = 2131230986;
    public static final int pb_loading = 2131230987;
    public static final int percent = 2131230988;
    public static final int pin = 2131230989;
    public static final int position = 2131230990;
    public static final int postLayout = 2131230991;
    /**
     * progressBar1 comes before progress_bar_parent because 'B' (66) sorts below '_' (95); values
     * 2131230992 and 2131230993.
     */
    public static final int progressBar1 = 2131230992;
    public static final int progress_bar_parent = 2131230993;
    public static final int progress_circular = 2131230994;
    public static final int progress_horizontal = 2131230995;
    public static final int radio = 2131230996;
    public static final int radioGroup = 2131230997;
    public static final int ratio = 2131230998;
    public static final int rbFocusedShop = 2131230999;
    public static final int rbMysticalFurniture = 2131231000;
    public static final int rbStoreRoom = 2131231001;
    public static final int rectangles = 2131231002;
    public static final int recyclerView = 2131231003;
    public static final int repeat = 2131231004;
    public static final int restart = 2131231005;
    public static final int reverse = 2131231006;
    public static final int reverseSawtooth = 2131231007;
    public static final int right = 2131231008;
    public static final int right_icon = 2131231009;
    public static final int right_side = 2131231010;
    public static final int roomView = 2131231011;
    /**
     * root at 2131231012 precedes rootView at 2131231013 as the shorter prefix, while roomView
     * sorts ahead of both because 'm' (109) precedes 't' (116).
     */
    public static final int root = 2131231012;
    public static final int rootView = 2131231013;
    public static final int rulerParent = 2131231014;
    public static final int rulerView = 2131231015;
    /**
     * The four sa_ fields take 2131231016 to 2131231019 in the letter order empty, error,
     * progressBar, retry; they sit ahead of save_image_matrix because at the third character '_'
     * (95) sorts below 'v' (118).
     */
    public static final int sa_empty = 2131231016;
    public static final int sa_error = 2131231017;
    public static final int sa_progressBar = 2131231018;
    public static final int sa_retry = 2131231019;
    public static final int save_image_matrix = 2131231020;
    public static final int save_non_transition_alpha = 2131231021;
    public static final int save_scale_type = 2131231022;
    public static final int sawtooth = 2131231023;
    public static final int screen = 2131231024;
    public static final int scroll = 2131231025;
    public static final int scrollIndicatorDown = 2131231026;
    public static final int scrollIndicatorUp = 2131231027;
    public static final int scrollView = 2131231028;
    public static final int scrollable = 2131231029;
    public static final int search_badge = 2131231030;
    public static final int search_bar = 2131231031;
    public static final int search_button = 2131231032;
    public static final int search_close_btn = 2131231033;
    public static final int search_edit_frame = 2131231034;
    public static final int search_go_btn = 2131231035;
    public static final int search_mag_icon = 2131231036;
    public static final int search_plate = 2131231037;
    public static final int search_src_text = 2131231038;
    public static final int search_voice_btn = 2131231039;
    public static final int select_dialog_listview = 2131231040;
    public static final int selected = 2131231041;
    public static final int shortcut = 2131231042;
    public static final int showCustom = 2131231043;
    public static final int showHome = 2131231044;
    public static final int showTitle = 2131231045;
    public static final int sin = 2131231046;
    public static final int smallLabel = 2131231047;
    public static final int snackbar_action = 2131231048;
    public static final int snackbar_text = 2131231049;
    public static final int snap = 2131231050;
    public static final int snapMargins = 2131231051;
    public static final int socialize_image_view = 2131231052;
    public static final int socialize_text_view = 2131231053;
    public static final int software = 2131231054;
    public static final int spacer = 2131231055;
    public static final int spline = 2131231056;
    public static final int split_action_bar = 2131231057;
    public static final int spread = 2131231058;
    public static final int spread_inside = 2131231059;
    public static final int square = 2131231060;
    public static final int src_atop = 2131231061;
    public static final int src_in = 2131231062;
    public static final int src_over = 2131231063;
    public static final int srl_classics_arrow = 2131231064;
    public static final int srl_classics_center = 2131231065;
    public static final int srl_classics_progress = 2131231066;
    public static final int srl_classics_title = 2131231067;
    public static final int srl_classics_update = 2131231068;
    public static final int standard = 2131231069;
    /**
     * start, startHorizontal and startVertical show prefix ordering again: the bare word takes
     * 2131231070 and the longer names follow at 2131231071 and 2131231072, with 'H' (72) before
     * 'V' (86).
     */
    public static final int start = 2131231070;
    public static final int startHorizontal = 2131231071;
    public static final int startVertical = 2131231072;
    public static final int staticLayout = 2131231073;
    public static final int staticPostLayout = 2131231074;
    public static final int statusbarutil_fake_status_bar_view = 2131231075;
    public static final int statusbarutil_translucent_view = 2131231076;
    public static final int stop = 2131231077;
    public static final int stretch = 2131231078;
    public static final int submenuarrow = 2131231079;
    public static final int submit_area = 2131231080;
    public static final int switchButton = 2131231081;
    public static final int tabMode = 2131231082;
    /**
     * The eight tag_ fields run 2131231083 to 2131231090 without interruption; tabMode precedes
     * them because 'b' sorts below 'g', and text follows them because 'a' sorts below 'e'.
     */
    public static final int tag_accessibility_actions = 2131231083;
    public static final int tag_accessibility_clickable_spans = 2131231084;
    public static final int tag_accessibility_heading = 2131231085;
    public static final int tag_accessibility_pane_title = 2131231086;
    public static final int tag_screen_reader_focusable = 2131231087;
    public static final int tag_transition_group = 2131231088;
    public static final int tag_unhandled_key_event_manager = 2131231089;
    public static final int tag_unhandled_key_listeners = 2131231090;
    public static final int text = 2131231091;
    /**
     * text2 follows text as the longer name and precedes textSpacerNoButtons because the digit '2'
     * (50) sorts below 'S' (83); values 2131231092 and 2131231093.
     */
    public static final int text2 = 2131231092;
    public static final int textSpacerNoButtons = 2131231093;
    public static final int textSpacerNoTitle = 2131231094;
    public static final int textStart = 2131231095;
    /**
     * text_input_password_toggle sits between textStart and textinput_counter because '_' (95) is
     * above 'S' (83) and below 'i' (105); its value is 2131231096, base plus 376.
     */
    public static final int text_input_password_toggle = 2131231096;
    public static final int textinput_counter = 2131231097;
    public static final int textinput_error = 2131231098;
    public static final int textinput_helper_text = 2131231099;
    public static final int time = 2131231100;
    public static final int tipTextView = 2131231101;
    public static final int title = 2131231102;
    public static final int titleDividerNoCustom = 2131231103;
    public static final int title_template = 2131231104;
    public static final int toggle = 2131231105;
    public static final int toolbar = 2131231106;
    public static final int toolbarAboutUS = 2131231107;
    public static final int toolbarFeedback = 2131231108;
    public static final int toolbarFocused = 2131231109;
    public static final int toolbarWeb = 2131231110;
    public static final int top = 2131231111;
    public static final int topPanel = 2131231112;
    public static final int touch_outside = 2131231113;
    public static final int transitionToEnd = 2131231114;
    public static final int transitionToStart = 2131231115;
    public static final int transition_current_scene = 2131231116;
    public static final int transition_layout_save = 2131231117;
    public static final int transition_position = 2131231118;
    public static final int transition_scene_layoutid_cache = 2131231119;
    public static final int transition_transform = 2131231120;
    public static final int triangle = 2131231121;
    /**
     * tv-prefixed names start here at 2131231122 and continue unbroken to tvVibrate at 2131231144,
     * 23 consecutive values, because 'tv' sorts after every 'tr' name such as triangle.
     */
    public static final int tvAgreement = 2131231122;
    public static final int tvBadgeCount = 2131231123;
    public static final int tvBox = 2131231124;
    public static final int tvBoxCount = 2131231125;
    public static final int tvCoin = 2131231126;
    public static final int tvCountDown = 2131231127;
    public static final int tvCurrentLevel = 2131231128;
    public static final int tvDescTitle = 2131231129;
    public static final int tvFlash = 2131231130;
    public static final int tvFocusPoint = 2131231131;
    public static final int tvFocusedDuration = 2131231132;
    public static final int tvIsUsing = 2131231133;
    public static final int tvJump = 2131231134;
    public static final int tvMaterialName = 2131231135;
    public static final int tvNextLevel = 2131231136;
    public static final int tvNickName = 2131231137;
    public static final int tvPropName = 2131231138;
    public static final int tvSound = 2131231139;
    public static final int tvTips = 2131231140;
    public static final int tvTitle = 2131231141;
    public static final int tvToolbarTitle = 2131231142;
    public static final int tvUserId = 2131231143;
    public static final int tvVibrate = 2131231144;
    public static final int umeng_back = 2131231145;
    public static final int umeng_del = 2131231146;
    public static final int umeng_image_edge = 2131231147;
    public static final int umeng_share_btn = 2131231148;
    public static final int umeng_share_icon = 2131231149;
    public static final int umeng_socialize_follow = 2131231150;
    public static final int umeng_socialize_follow_check = 2131231151;
    public static final int umeng_socialize_share_bottom_area = 2131231152;
    public static final int umeng_socialize_share_edittext = 2131231153;
    public static final int umeng_socialize_share_titlebar = 2131231154;
    public static final int umeng_socialize_share_word_num = 2131231155;
    public static final int umeng_socialize_titlebar = 2131231156;
    public static final int umeng_title = 2131231157;
    public static final int umeng_web_title = 2131231158;
    /**
     * unchecked at 2131231159 and checked at 2131230830 are far apart: the table is ordered by
     * spelling, not meaning, so paired names need not have neighbouring values.
     */
    public static final int unchecked = 2131231159;
    public static final int uniform = 2131231160;
    public static final int unlabeled = 2131231161;
    public static final int up = 2131231162;
    public static final int useLogo = 2131231163;
    /**
     * vCenterLine precedes viewJump because 'C' (67) sorts below 'i' (105); it takes 2131231164.
     */
    public static final int vCenterLine = 2131231164;
    public static final int viewJump = 2131231165;
    public static final int viewPager = 2131231166;
    public static final int view_offset_helper = 2131231167;
    public static final int view_retry = 2131231168;
    public static final int view_tree_lifecycle_owner = 2131231169;
    public static final int visible = 2131231170;
    public static final int webParent = 2131231171;
    public static final int webView = 2131231172;
    public static final int web_parent_layout_id = 2131231173;
    public static final int withText = 2131231174;
    public static final int wrap = 2131231175;
    /**
     * Last and largest value, 2131231176, the base plus 456 for the 457th field; it stays under
     * Integer.MAX_VALUE (2147483647), so every value in the table is a positive int and none wraps
     * negative.
     */
    public static final int wrap_content = 2131231176;
}
