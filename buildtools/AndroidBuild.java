/*
 * Runs as a command-line program whose first argument selects the main or the test build. The main
 * build feeds each AAR's classes and resources, plus XML generated from the committed R$id and
 * R$integer constants, into aapt, which writes target/app.ap_ and R.java. The package then gets
 * the assets, the generated ids are checked, and Kotlin and Java are compiled into target/classes.
 * The test build reads those outputs, so it must run after the main build. Each external tool goes
 * through run, which stops the build on a non-zero exit.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android steps Maven has no plugin for, run by exec-maven-plugin (see pom.xml):
 * "main": unpack the AARs, pin resource ids, run Debian's aapt, check the pins, compile Kotlin
 * (with the kotlin-android-extensions plugin) and Java into target/classes;
 * "test": compile src/test/java into target/test-classes and write Robolectric's test_config.
 */
public class AndroidBuild {
    /**
     * Used as the directory of the generated R.java, the kotlin-android-extensions package option
     * and Robolectric's custom package.
     */
    static final String PKG = "com.solnevik.lorvivo";
    /**
     * Every output path is resolved from this relative directory, so the program must run from the
     * project root, where src/main also resolves.
     */
    static final Path T = Paths.get("target");

    /**
     * Any first argument other than "main" runs the test build.
     */
    public static void main(String[] args) throws Exception {
        if (args[0].equals("main")) buildMain();
        else buildTests();
    }

    /**
     * Order matters: the AARs are unpacked before the pins so readValues sees their values, aapt
     * runs before checkPins reads its R.java, and kotlinc runs before javac so javac can find the
     * Kotlin classes.
     */
    static void buildMain() throws Exception {
        Path aarClasses = T.resolve("aar-classes"), aarRes = T.resolve("aar-res");
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        // Both AAR trees are wiped first so nothing from an AAR that is no longer present stays
        // behind.
        deleteTree(aarClasses); deleteTree(aarRes);
        Files.createDirectories(aarClasses);
        try (Stream<Path> s = Files.list(T.resolve("aar"))) {
            // Sorting fixes the order of the AARs, and with it the order of their -S directories
            // and extra packages; a later jar overwrites same-named class files from an earlier
            // one.
            for (Path aar : s.sorted().collect(Collectors.toList())) unpackAar(aar, aarClasses, aarRes, resDirs, packages);
        }
        // Pins: every view id and integer in the committed R$id / R$integer keeps its value.
        Path pins = T.resolve("pins/values"), defaults = T.resolve("pins-defaults/values");
        Files.createDirectories(pins); Files.createDirectories(defaults);
        // Names keep their file order; a line "public static final int foo = 2131230720;" gives
        // foo -> 2131230720, written below as 0x7f080000.
        Map<String, Integer> ids = constants("src/main/java/com/solnevik/lorvivo/R$id.java");
        Map<String, Integer> ints = constants("src/main/java/com/solnevik/lorvivo/R$integer.java");
        StringBuilder pub = new StringBuilder("<resources>\n"), def = new StringBuilder("<resources>\n");
        // Each id gets both a declaration and a public entry, so aapt creates the id even when no
        // layout declares it.
        ids.forEach((n, v) -> pub.append(String.format("<item type=\"id\" name=\"%s\"/><public type=\"id\" name=\"%s\" id=\"0x%08x\"/>\n", n, n, v)));
        // Concatenated text of every values XML in the app and AAR trees, used only for the
        // substring test below.
        String allValues = readValues(Stream.concat(Stream.of("src/main/res"), resDirs.stream()).collect(Collectors.toList()));
        ints.forEach((n, v) -> {
            pub.append(String.format("<public type=\"integer\" name=\"%s\" id=\"0x%08x\"/>\n", n, v));
            // An integer defined in no values file gets a default of 0 so every pinned integer
            // exists; a text match on the opening tag in any configuration counts as defined.
            if (!allValues.contains("<integer name=\"" + n + "\"")) def.append(String.format("<integer name=\"%s\">0</integer>\n", n));
        });
        Files.writeString(pins.resolve("public_pins.xml"), pub + "</resources>\n");
        Files.writeString(defaults.resolve("integers.xml"), def + "</resources>\n");

        Path gen = T.resolve("generated/r");
        // Clearing gen keeps a stale R.java from reaching the compiler.
        deleteTree(gen); Files.createDirectories(gen);
        // -m with -J writes R.java under each package's directory in gen, -F writes the resource
        // package, -I links against the platform resources, and --auto-add-overlay lets later -S
        // directories add new resources.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
            "-M", "src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
            "-J", gen.toString(), "-F", T.resolve("app.ap_").toString(),
            "-S", "src/main/res", "-S", T.resolve("pins").toString()));
        for (String r : resDirs) { aapt.add("-S"); aapt.add(r); }
        aapt.add("-S"); aapt.add(T.resolve("pins-defaults").toString());
        // This package gets an R class whatever the AARs hold; AAR packages are added only when
        // their R.txt is non-empty.
        packages.add("com.czl.lib_dialog");
        // aapt takes the extra packages as one colon-separated list and writes an R.java for each.
        aapt.add("--extra-packages"); aapt.add(String.join(":", packages));
        run(aapt);
        // app.ap_ must already exist here.
        addAssets(T.resolve("app.ap_"), Paths.get("src/main/assets"));
        // Runs before compiling, so a shifted id fails the build before any class is written.
        checkPins(gen.resolve(PKG.replace('.', '/') + "/R.java"), ids, ints);

        // Compile: kotlinc sees every source (Kotlin resolves the Java ones), javac then compiles the Java.
        List<String> kt = new ArrayList<>(), java = new ArrayList<>();
        // collect skips roots that do not exist.
        for (String root : List.of("src/main/java", "stubs", gen.toString())) collect(Paths.get(root), kt, java);
        // The committed R$id and R$integer sources only supply the pins; the generated R.java
        // provides those classes to the compiler.
        java.removeIf(f -> f.endsWith("R$id.java") || f.endsWith("R$integer.java"));
        Path classes = T.resolve("classes");
        Files.createDirectories(classes);
        String cp = classpath(aarClasses, "cp-main.txt", false);
        // The plugin's variant option joins a name and a resource directory with a semicolon.
        String res = Paths.get("src/main/res").toAbsolutePath().toString();
        List<String> kotlinc = kotlinc(cp, classes);
        kotlinc.addAll(List.of("-Xplugin=" + jar("kotlin-android-extensions"),
            "-P", "plugin:org.jetbrains.kotlin.android:package=" + PKG,
            "-P", "plugin:org.jetbrains.kotlin.android:variant=main;" + res));
        // Java sources go to kotlinc only so Kotlin can resolve Java classes; kotlinc writes
        // classes for the Kotlin files alone.
        kotlinc.addAll(kt); kotlinc.addAll(java);
        run(kotlinc);
        // target/classes comes first so the Java sources can use the Kotlin classes just written.
        javac(java, classes + File.pathSeparator + cp, classes);
    }

    /**
     * Without src/test/java both lists stay empty and only the config file is written.
     */
    static void buildTests() throws Exception {
        Path classes = T.resolve("test-classes");
        Files.createDirectories(classes);
        List<String> kt = new ArrayList<>(), java = new ArrayList<>();
        if (Files.isDirectory(Paths.get("src/test/java"))) collect(Paths.get("src/test/java"), kt, java);
        // The test class path starts with the main classes, followed by the AAR classes and
        // cp-test.txt jars in classpath's order.
        String cp = T.resolve("classes").toAbsolutePath() + File.pathSeparator + classpath(T.resolve("aar-classes"), "cp-test.txt", true);
        // When kotlinc runs it also sees the Java tests, so references in both directions resolve.
        if (!kt.isEmpty()) { List<String> k = kotlinc(cp, classes); k.addAll(kt); k.addAll(java); run(k); }
        if (!java.isEmpty()) javac(java, classes + File.pathSeparator + cp, classes);
        // Placed under test-classes so it is on the test class path; absolute paths keep it valid
        // from any working directory.
        Path cfg = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + abs("src/main/AndroidManifest.xml") + "\nandroid_resource_apk="
            + abs("target/app.ap_") + "\nandroid_custom_package=" + PKG + "\n");
    }

    /**
     * Output is named after the file without .aar, e.g. foo.aar gives aar-res/foo; packages get
     * the manifest package only when R.txt is non-empty.
     */
    static void unpackAar(Path aar, Path classes, Path resRoot, List<String> resDirs, List<String> packages) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path res = resRoot.resolve(name);
        String manifest = null; boolean hasR = false;
        try (ZipFile z = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // classes.jar and every jar under libs/ go into the one shared classes directory.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) { unzip(in, classes); }
                } else if (n.startsWith("res/")) {
                    // Dropping the leading res/ keeps aapt's layout, e.g. res/layout/a.xml becomes
                    // foo/layout/a.xml.
                    Path out = res.resolve(n.substring(4));
                    Files.createDirectories(out.getParent());
                    byte[] b = z.getInputStream(e).readAllBytes();
                    // Only values XML is rewritten; other files are copied byte for byte.
                    if (n.startsWith("res/values") && n.endsWith(".xml")) b = forAaptV1(new String(b, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    Files.write(out, b);
                } else if (n.equals("AndroidManifest.xml")) {
                    manifest = new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                } else if (n.equals("R.txt")) {
                    // An empty R.txt keeps the AAR's package out of --extra-packages.
                    hasR = z.getInputStream(e).readAllBytes().length > 0;
                }
            }
        }
        if (Files.isDirectory(res)) resDirs.add(res.toString());
        if (hasR && manifest != null) {
            // Only the first package attribute is used; with no match, no package is added.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) packages.add(m.group(1));
        }
    }

    /** AAR values are written for aapt2; aapt v1 wants &lt;item type="id"&gt; and no format on android: attrs in styleables. */
    static String forAaptV1(String s) {
        // An id element named a becomes an item of type id named a.
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // This and the next replacement drop format from android: attrs for either attribute
        // order; only self-closed tags match.
        s = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"\\s*/>", "<attr name=\"$1\"/>");
        return s.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"\\s*/>", "<attr name=\"$1\"/>");
    }

    /** aapt v1 refuses asset names outside ASCII (the props are named in Chinese): add them to the package here. */
    static void addAssets(Path apk, Path assets) throws IOException {
        // The new package is written to a sibling temporary file and then moved over app.ap_,
        // because the original is still open for reading.
        Path tmp = apk.resolveSibling("app.ap_.tmp");
        try (ZipFile in = new ZipFile(apk.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp));
             Stream<Path> files = Files.walk(assets)) {
            for (ZipEntry e : Collections.list(in.entries())) {
                out.putNextEntry(new ZipEntry(e.getName()));
                in.getInputStream(e).transferTo(out);
            }
            for (Path f : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                // Names are relative to the assets root with / separators, e.g.
                // src/main/assets/a/b.png becomes assets/a/b.png.
                out.putNextEntry(new ZipEntry("assets/" + assets.relativize(f).toString().replace(File.separatorChar, '/')));
                Files.copy(f, out);
            }
        }
        // REPLACE_EXISTING is needed because app.ap_ still exists.
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    static void unzip(ZipInputStream in, Path dir) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            if (e.isDirectory()) continue;
            Path out = dir.resolve(e.getName()).normalize();
            // Entries whose normalized path leaves dir, such as ../x, are skipped.
            if (!out.startsWith(dir)) continue;
            Files.createDirectories(out.getParent());
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Only decimal values in exactly this form match; a repeated name keeps its first position and
     * its last value.
     */
    static Map<String, Integer> constants(String file) throws IOException {
        Map<String, Integer> m = new LinkedHashMap<>();
        Matcher x = Pattern.compile("public static final int (\\w+) = (\\d+);").matcher(Files.readString(Paths.get(file)));
        while (x.find()) m.put(x.group(1), Integer.parseInt(x.group(2)));
        return m;
    }

    /**
     * Any directory whose name starts with values counts, e.g. values-v21; missing roots are
     * skipped.
     */
    static String readValues(List<String> dirs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String d : dirs) {
            if (!Files.isDirectory(Paths.get(d))) continue;
            try (Stream<Path> s = Files.walk(Paths.get(d))) {
                for (Path p : s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).collect(Collectors.toList()))
                    sb.append(Files.readString(p));
            }
        }
        return sb.toString();
    }

    /** Fails the build when aapt gave a pinned resource another value than its pin. */
    static void checkPins(Path rJava, Map<String, Integer> ids, Map<String, Integer> ints) throws IOException {
        // Expected values come from the R$id and R$integer pins and from every public entry in
        // src/main/res/values/public.xml, which must exist.
        String r = Files.readString(rJava);
        Map<String, Map<String, Integer>> pinned = new LinkedHashMap<>();
        pinned.put("id", ids); pinned.put("integer", ints);
        Matcher p = Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x([0-9a-fA-F]+)\"").matcher(Files.readString(Paths.get("src/main/res/values/public.xml")));
        while (p.find()) pinned.computeIfAbsent(p.group(1), k -> new LinkedHashMap<>()).put(p.group(2), (int) Long.parseLong(p.group(3), 16));
        List<String> bad = new ArrayList<>();
        pinned.forEach((type, m) -> {
            // The class body ends at a brace indented four spaces, as aapt lays out R.java; a
            // class that is not found yields an empty body, so all of its entries are reported.
            Matcher cls = Pattern.compile("public static final class " + type + " \\{(.*?)\n    \\}", Pattern.DOTALL).matcher(r);
            String body = cls.find() ? cls.group(1) : "";
            m.forEach((n, v) -> {
                // aapt writes lower-case hex with no spaces around =; a missing field or a
                // different value adds one message.
                Matcher f = Pattern.compile("public static final int " + n + "=0x([0-9a-f]+);").matcher(body);
                if (!f.find() || (int) Long.parseLong(f.group(1), 16) != v) bad.add(type + "/" + n + " pinned 0x" + Integer.toHexString(v));
            });
        });
        // Every numeric resource literal in the Kotlin code must name a resource of that value.
        Set<Integer> values = new HashSet<>();
        // Collects every value with the 0x7f prefix, whatever its type.
        Matcher v = Pattern.compile("=0x(7f[0-9a-f]{6});").matcher(r);
        while (v.find()) values.add((int) Long.parseLong(v.group(1), 16));
        try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) {
            for (Path f : s.filter(x -> x.toString().endsWith(".kt")).collect(Collectors.toList())) {
                // Ten-digit decimals starting with 21 cover 0x7f000000 to 0x7fffffff (2130706432
                // to 2147483647); every such literal in a .kt file must equal a generated value.
                Matcher lit = Pattern.compile("\\b(21[0-9]{8})\\b").matcher(Files.readString(f));
                while (lit.find()) if (!values.contains(Integer.parseInt(lit.group(1)))) bad.add(f.getFileName() + " literal " + lit.group(1));
            }
        }
        // All mismatches are gathered before failing, so one run reports every one of them.
        if (!bad.isEmpty()) throw new IllegalStateException("R differs from its pins: " + bad);
    }

    /**
     * The sorted walk gives a fixed compile order; files other than .kt and .java are ignored.
     */
    static void collect(Path root, List<String> kt, List<String> java) throws IOException {
        if (!Files.isDirectory(root)) return;
        try (Stream<Path> s = Files.walk(root)) {
            for (Path p : s.sorted().collect(Collectors.toList())) {
                String f = p.toString();
                if (f.endsWith(".kt")) kt.add(f); else if (f.endsWith(".java")) java.add(f);
            }
        }
    }

    /** Compile class path: the AAR classes, then the jars Maven resolved, with android-all last. */
    static String classpath(Path aarClasses, String file, boolean tests) throws IOException {
        // Example: cp a:android-all.jar:b gives aarClasses:a:b:android-all.jar.
        List<String> jars = new ArrayList<>(Arrays.asList(Files.readString(T.resolve(file)).trim().split(File.pathSeparator)));
        // Kotlin 1.7 can't read Kotlin 2.x metadata (test-parameter-injector); Kotlin tests don't need it.
        jars.removeIf(j -> j.isEmpty() || j.contains("test-parameter-injector"));
        // Earlier class path entries win, so the other jars take precedence over same-named
        // classes in android-all.
        List<String> all = jars.stream().filter(j -> j.contains("android-all")).collect(Collectors.toList());
        jars.removeAll(all);
        List<String> cp = new ArrayList<>();
        cp.add(aarClasses.toAbsolutePath().toString());
        cp.addAll(jars); cp.addAll(all);
        return String.join(File.pathSeparator, cp);
    }

    /**
     * Every jar in target/kotlinc except android-extensions goes on the compiler's class path;
     * with -no-stdlib and -no-reflect, the Kotlin runtime must come from cp.
     */
    static List<String> kotlinc(String cp, Path out) throws IOException {
        String compilerCp;
        try (Stream<Path> s = Files.list(T.resolve("kotlinc"))) {
            compilerCp = s.map(Path::toString).filter(f -> !f.contains("android-extensions")).collect(Collectors.joining(File.pathSeparator));
        }
        return new ArrayList<>(List.of(javaBin(), "-Xmx2g", "-cp", compilerCp, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
            "-no-stdlib", "-no-reflect", "-jvm-target", "1.8", "-Xskip-metadata-version-check",
            "-Xnullability-annotations=@android.annotation:warn", "-nowarn",
            "-classpath", cp, "-d", out.toString()));
    }

    static void javac(List<String> java, String cp, Path out) throws Exception {
        if (java.isEmpty()) return;
        // Level 8 matches kotlinc's -jvm-target 1.8, and -Xlint:-options silences the warning
        // about the old level.
        List<String> cmd = new ArrayList<>(List.of("javac", "-nowarn", "-encoding", "UTF-8", "-source", "8", "-target", "8",
            "-Xlint:-options", "-cp", cp, "-d", out.toString()));
        cmd.addAll(java);
        run(cmd);
    }

    static String jar(String prefix) throws IOException {
        try (Stream<Path> s = Files.list(T.resolve("kotlinc"))) {
            // Files.list has no set order, so with several matches any one is returned; with none,
            // orElseThrow throws.
            return s.filter(p -> p.getFileName().toString().startsWith(prefix)).findFirst().orElseThrow().toAbsolutePath().toString();
        }
    }

    static String javaBin() { return Paths.get(System.getProperty("java.home"), "bin", "java").toString(); }

    static String abs(String p) { return Paths.get(p).toAbsolutePath().toString(); }

    static void run(List<String> cmd) throws Exception {
        // Output goes straight to this console; a failure names only the program and its first
        // argument.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + cmd.get(0) + " " + cmd.get(1));
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts each entry before its parent, so every directory is already empty
            // when it is deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
