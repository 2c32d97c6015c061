/*
 * Draws a square room image with furniture pieces on top, and lets the user select, drag, scale,
 * reorder and delete those pieces by touch. Stored furniture entries become posted placement tasks
 * once the view has a width. Saved coordinates are converted between a 0 to 1242 range and view
 * pixels. Each piece is a SpiritView whose matrix and mapped points drive both drawing and hit
 * testing. A touch down picks the topmost piece and the control under the finger, moves drag or
 * scale it, and the release applies a reorder or delete and then saves the whole room as JSON in
 * shared preferences.
 */
package com.solnevik.lorvivo.widget.room

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.beans.FurnitureBean
import com.solnevik.lorvivo.beans.RoomBean
import com.solnevik.lorvivo.beans.event.RemoveFurnitureEvent
import com.solnevik.lorvivo.fragments.RoomFragment
import common.ext.dp
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import app.config.BitmapCache
import app.util.AppLog
import focus.room.app.ui.tasks.PlaceFurnitureTask
import focus.room.app.ui.tasks.PlaceMaterialTask
import java.util.Collections
import kotlin.math.atan2
import kotlin.math.sqrt
import me.jessyan.autosize.utils.AutoSizeUtils
import org.greenrobot.eventbus.EventBus

/**
 * The order of spirits is the drawing order, so the last entry is on top and is hit first; the up
 * and down controls change that order by swapping neighbours.
 */
class RoomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    View(context, attrs, defStyle) {

    /**
     * When set, it is drawn first in onDraw; when null, only the furniture is drawn.
     */
    var backgroundBitmap: Bitmap? = null

    /**
     * 选中了哪一个
     */
    private var selectedSpirit: SpiritView? = null

    /**
     * 是否可以拖动家具
     */
    var canTouchFurniture = false

    /* 数据 */
    private val roomBean: RoomBean = RoomBean()

    // 墙面 天花板 地砖 id
    var currentMaterial: String = "m_walls"

    /* paint */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 所有家具
     */
    val spirits: MutableList<SpiritView> = ArrayList()

    /**
     * Reused by every onDraw call, so no rectangles are allocated per frame.
     */
    private val srcRect = Rect()
    private val dstRect = Rect()

    /**
     * Returns the spirits list itself, typed read-only, so changes to spirits show through it.
     */
    val mSpirits: List<SpiritView>
        get() = spirits

    /**
     * The room square sits above a strip half a width tall. Example: with width 1080 and height
     * 2000, this gives 2000 - 1080 - 540 = 380.
     */
    val marginTop: Int
        get() = height - width - width / 2

    /**
     * 添加家具
     */
    fun initFurniture() {
        // Appends to whatever roomBean already holds, so calling this twice queues the defaults
        // twice.
        roomBean.things.apply {
            add(FurnitureBean("513A2C7A-CE13-EFCB-7EAF-A9324EA1321B", 53f, 262f, 1f, 0f, 1))
            add(FurnitureBean("CD0D60E7-74E5-25AA-BF68-63CE33073ADB", 675f, 330f, 1f, 0f, 1))
            add(FurnitureBean("9A0CE493-109A-D08B-3358-409E52981F16", 94f, 336f, 1f, 0f, 1))

            // This entry has only a material id; addFurniture treats it as a surface material only
            // if BitmapCache.defaultNames contains that id.
            add(FurnitureBean("m_walls"))

        }

        // Each entry goes through addFurniture, which waits for layout, so nothing appears until
        // the view has a width.
        roomBean.things.forEach {
            addFurniture(it)
        }
    }

    // 添加家具
    // Positions scale with the width, so placing waits until the room has been laid out.
    fun addFurniture(bean: FurnitureBean) = doOnLayout {

        // Ids in BitmapCache.defaultNames replace the room surface and become currentMaterial,
        // which getRoomData saves; any other id is placed as furniture.
        if (BitmapCache.defaultNames.contains(bean.material)) {
            // 墙面 天花板 地砖
            currentMaterial = bean.material
            post(PlaceMaterialTask(this, bean.material))
        } else {
            // Example: with width 1080, px 621 gives x 540. py is scaled the same way and then
            // shifted down by marginTop so it lands inside the drawn square.
            val x = bean.px / 1242 * width
            val y = bean.py / 1242 * width + marginTop

            // post runs the task on the UI thread later, not inside this layout callback.
            post(PlaceFurnitureTask(this, bean.material, bean.scale, x, y))
        }
    }

    /**
     * 重置
     */
    fun clearSelection() {
        // Clears only the selected flags; selectedSpirit is left unchanged.
        spirits.forEach {
            it.selected = false
        }
        invalidate()
    }

    /**
     * 存储房间的所有数据
     */
    fun saveRoomData() {
        // Taps that hit no furniture never save. After a delete, selectedSpirit still points at
        // the removed piece, so the save still runs and records the removal.
        if (selectedSpirit == null) return

        val roomJsonStr = getRoomData()
        AppLog.log("移动完成后要保存的 --- " + roomJsonStr)
        // Replaces any earlier value under room_json in the fr_config preferences file.
        SPUtils.getInstance("fr_config").put("room_json", roomJsonStr)
    }

    fun getRoomData(): String {
        // Rebuilt from the live spirits on each call, so the surface material always comes first
        // and earlier entries are dropped.
        roomBean.things.clear()

        //墙面天花地板
        roomBean.things.add(FurnitureBean(currentMaterial))

        // 家具
        spirits.forEach {
            var material = it.materialId
            // This is the inverse of addFurniture: with width 1080 and translateX 540, px is 621.
            // Only drag moves change translateX and translateY here; scaling about the center does
            // not.
            val px = it.translateX / it.parent.width * 1242
            val py = (it.translateY - it.parent.marginTop) / it.parent.width * 1242

            it.matrix.getValues(it.matrixValues)
            // Index 0 is the matrix's horizontal scale entry. No rotation is applied in this file,
            // so it equals the size factor set by the scale control.
            val scale = it.matrixValues[0]

            val bean = FurnitureBean(material, px, py, scale, 0f)
            roomBean.things.add(bean)
        }

        return GsonUtils.getGson().toJson(roomBean)
    }


    /**
     * Clipping in the parent is turned off after each layout, so icons and outlines drawn past
     * this view's edges still show.
     */
    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        super.layout(l, t, r, b)
        (parent as? ViewGroup)?.clipChildren = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bg = backgroundBitmap
        if (bg != null) {
            // 去除边距
            val padding = AutoSizeUtils.dp2px(context, 14f)
            val top = marginTop
            srcRect.set(padding, 0, bg.width - padding, bg.height)
            dstRect.set(0, top, width, top + width)
            canvas.drawBitmap(bg, srcRect, dstRect, paint)
        }
        // Later spirits are drawn over earlier ones.
        spirits.forEach { spirit ->
            if (spirit.selected) {
                // The highlight bitmap has the furniture bitmap's size and uses the same matrix,
                // so it sits exactly behind the piece.
                canvas.drawBitmap(spirit.backgroundBitmapLazy.value, spirit.matrix, paint)
            }
            // Clears the color and stroke width left by a previously drawn selected spirit.
            paint.reset()
            canvas.drawBitmap(spirit.furnitureBitmap, spirit.matrix, paint)

            // 选中时候要所有的东西
            if (spirit.selected) {
                // 四个边的线
                paint.color = spirit.color
                paint.strokeWidth = 1.5f.dp
                val padding = 0f
                // The four lines join the mapped corners in order, so the outline follows the
                // piece after moves and scaling.
                canvas.drawLine(
                    spirit.points[0] - padding,
                    spirit.points[1] - padding,
                    spirit.points[2] + padding,
                    spirit.points[3] - padding,
                    paint
                )
                canvas.drawLine(
                    spirit.points[2] + padding,
                    spirit.points[3] - padding,
                    spirit.points[4] + padding,
                    spirit.points[5] + padding,
                    paint
                )
                canvas.drawLine(
                    spirit.points[4] + padding,
                    spirit.points[5] + padding,
                    spirit.points[6] - padding,
                    spirit.points[7] + padding,
                    paint
                )
                canvas.drawLine(
                    spirit.points[6] - padding,
                    spirit.points[7] + padding,
                    spirit.points[0] - padding,
                    spirit.points[1] - padding,
                    paint
                )
            }
            if (spirit.selected) {
                // Each icon is centred on a mapped corner to match keyRects in SpiritView: up
                // top-left, down top-right, scale bottom-right, delete bottom-left. Centring uses
                // deleteIcon's size for all four.
                canvas.drawBitmap(
                    spirit.moveUpIcon,
                    spirit.points[0] - spirit.deleteIcon.width / 2 - 0f,
                    spirit.points[1] - spirit.deleteIcon.height / 2 - 0f,
                    paint
                )
                canvas.drawBitmap(
                    spirit.downIcon,
                    spirit.points[2] - spirit.deleteIcon.width / 2 + 0f,
                    spirit.points[3] - spirit.deleteIcon.height / 2 - 0f,
                    paint
                )
                canvas.drawBitmap(
                    spirit.scaleIcon,
                    spirit.points[4] - spirit.deleteIcon.width / 2 + 0f,
                    spirit.points[5] - spirit.deleteIcon.height / 2 + 0f,
                    paint
                )
                canvas.drawBitmap(
                    spirit.deleteIcon,
                    spirit.points[6] - spirit.deleteIcon.width / 2 - 0f,
                    spirit.points[7] - spirit.deleteIcon.height / 2 + 0f,
                    paint
                )
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With furniture touch off, the event goes to the default View handling.
        if (!canTouchFurniture) {
            return super.onTouchEvent(event)
        }
        Log.d("RoomView", "onTouchEvent: ${event.x} & ${event.y}")
        return when (event.action and MotionEvent.ACTION_MASK) {
            // A second finger going down re-runs selection, but event.x and event.y belong to
            // pointer index 0, the first finger.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                // 从最后一个检查是否点中区域
                var touchSpirit: SpiritView? = null
                var touchKey: String = ""
                // The search runs from the end because the last spirit is on top, and the first
                // hit wins.
                for (i in spirits.size - 1 downTo 0) {
                    val canSelect = spirits[i].isHitTest(event)
                    if (canSelect) {
                        touchSpirit = spirits[i]
                        break
                    }
                }
                // It is set even when null. The release handler then clears every selection and
                // skips saving.
                selectedSpirit = touchSpirit

                if (touchSpirit != null) {
                    // 清空其他的
                    clearSelection()

                    touchSpirit.selected = true
                    touchSpirit.touchState = TOUCH_STATE_DRAG
                    // 在检查在四个点的哪个区域
                    for ((key, rectF) in touchSpirit.keyRects) {
                        val points = FloatArray(2)
                        val src = floatArrayOf(event.x, event.y)
                        val temp = Matrix()
                        // The touch is mapped back through the inverse matrix into bitmap space,
                        // where keyRects were built, so controls register at any scale. A matrix
                        // with no inverse throws.
                        if (!touchSpirit.matrix.invert(temp)) {
                            throw  IllegalArgumentException("can not Inverse")
                        }
                        temp.mapPoints(points, src)

                        // With no match, touchKey stays empty, and the move handler treats that as
                        // a plain drag.
                        if (rectF.contains(points[0], points[1])) {
                            touchKey = key
                            break
                        }
                    }
                    touchSpirit.activeKey = touchKey
                    Log.d("FurnitureSpirit", "TouchKey: ${touchSpirit.activeKey}")
                    touchSpirit.lastTouch.set(event.x, event.y)

                    val dx: Float = touchSpirit.points[8] - event.x
                    val dy: Float = touchSpirit.points[9] - event.y
                    // The distance from the mapped center, points 8 and 9, is the base that the
                    // first scale step divides by.
                    touchSpirit.lastDistance = sqrt((dx * dx + dy * dy).toDouble()).toFloat()

                    touchSpirit.previousVector.set(
                        event.x - touchSpirit.points[8],
                        event.y - touchSpirit.points[9]
                    )
                }
                invalidate()
                true
            }
            MotionEvent.ACTION_MOVE -> {
                selectedSpirit?.let {
                    if (it.touchState == TOUCH_STATE_DRAG) {
                        // Only the scale control resizes. Every other key, including up, down and
                        // delete, takes the drag branch.
                        if (it.activeKey.isNotEmpty() && it.activeKey == KEY_SCALE) {
                            val dx: Float = it.points[8] - event.x
                            val dy: Float = it.points[9] - event.y
                            val newDistance = sqrt((dx * dx + dy * dy).toDouble()).toFloat()

                            // Example: moving from 100 to 120 px away from the center gives a
                            // scale of 1.2 about the center. lastDistance then becomes 120, so
                            // each step is relative to the one before.
                            val scale = newDistance / it.lastDistance
                            it.matrix.postScale(scale, scale, it.center.x, it.center.y)
                            // Refreshes points and center, which the next step and onDraw read.
                            it.applyMatrix()
                            it.lastDistance = newDistance

                            it.currentVector.set(
                                event.x - it.points[8],
                                event.y - it.points[9]
                            )
                            val angleBeforeRotation =
                                atan2(it.previousVector.y, it.previousVector.x).toDouble()
                            val angleAfterRotation =
                                atan2(it.currentVector.y, it.currentVector.x).toDouble()
                            var angleDiff: Double = (angleAfterRotation - angleBeforeRotation)

                            val rotation = Math.toDegrees(angleDiff).toFloat()

                            it.previousVector.set(it.currentVector)
                        } else {
                            val dx = event.x - it.lastTouch.x
                            val dy = event.y - it.lastTouch.y

                            // These sums hold only drag movement; getRoomData converts them into
                            // saved positions.
                            it.translateX += dx
                            it.translateY += dy

                            it.matrix.postTranslate(dx, dy)
                            it.applyMatrix()

                        }
                    }
                    // 重新设置一次
                    it.lastTouch.set(event.x, event.y)
                }
                invalidate()
                true
            }
            MotionEvent.ACTION_UP -> {
                selectedSpirit?.let {
                    if (it.activeKey.isNotEmpty()) {
                        when (it.activeKey) {
                            // Swapping with the next entry brings the piece one layer forward; at
                            // the last index it is already on top.
                            KEY_UP -> {
                                val spirits = it.parent.spirits
                                val index = spirits.indexOf(it);
                                if (index != spirits.size - 1) {
                                    Collections.swap(spirits, index, index + 1)
                                    it.parent.invalidate()
                                }

                            }
                            KEY_DOWN -> {
                                val spirits = it.parent.spirits
                                val index = spirits.indexOf(it);
                                // Swapping with the previous entry sends the piece one layer back,
                                // unless it is already first.
                                if (index != 0) {
                                    Collections.swap(spirits, index, index - 1)
                                    it.parent.invalidate()
                                }
                            }
                            // Removes the id from RoomFragment.placedFurnitureIds and the piece
                            // from spirits, posts RemoveFurnitureEvent and logs an analytics event
                            // with the id.
                            KEY_DEL -> {
                                val spirits = it.parent.spirits
                                // 数据
                                RoomFragment.placedFurnitureIds.remove(it.materialId)
                                // 从集合删除
                                spirits.remove(it)
                                it.parent.invalidate()
                                EventBus.getDefault().post(RemoveFurnitureEvent())

                                Log.d("MaiDian", "Props.off_n.CK ---- ${it.materialId}")
                                MobclickAgent.onEvent(
                                    App.getInstance(),
                                    "Props.off_n.CK",
                                    it.materialId
                                )
                            }
                            else -> {}
                        }
                    }
                    // Resets per-gesture state. The selected flag stays, so the controls remain
                    // visible after release.
                    it.lastTouch.set(0f, 0f)
                    it.previousVector.set(0f, 0f)
                    it.currentVector.set(0f, 0f)
                    it.touchState = TOUCH_STATE_IDLE
                    it.activeKey = ""
                }
                // Runs on every release, so drags, scales, reorders and deletes are all stored.
                saveRoomData()
                // 所有的都没有被选中
                if (selectedSpirit == null) {
                    clearSelection()
                }
                invalidate()
                true
            }
            else -> {
                // Other actions, such as cancel and pointer up, only redraw and leave touch state
                // unchanged.
                invalidate()
                true
            }
        }

    }
}
