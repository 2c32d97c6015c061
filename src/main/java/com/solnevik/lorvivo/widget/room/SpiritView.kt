/*
 * Holds one placed furniture piece for RoomView: its bitmap, a Matrix from bitmap space to view
 * space, and the mapped corner and center points read by drawing and touch handling. RoomView
 * changes matrix and must then call applyMatrix so that points and center follow. Control
 * rectangles and hit bounds are built once in init in untransformed bitmap space. Touches are
 * mapped back through the inverse matrix before testing, so these rectangles need no update after
 * a move or scale.
 */
package com.solnevik.lorvivo.widget.room

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import app.config.BitmapCache
import kotlin.math.max

/**
 * Set on touch down over this piece and reset to idle on release.
 */
const val TOUCH_STATE_DRAG = 1

const val TOUCH_STATE_IDLE = 0

/**
 * These are the keys of keyRects, and RoomView compares activeKey against them.
 */
const val KEY_UP = "key_up"
const val KEY_DOWN = "key_down"
const val KEY_DEL = "key_del"
const val KEY_SCALE = "key_scale"

class SpiritView(context: Context, val materialId: String, val parent: RoomView) {
    /**
     * 背景框
     */
    val backgroundBitmapLazy =
        lazy<Bitmap> {
            // Created on first use at the furniture bitmap's size and filled with a single color.
            val result =
                Bitmap.createBitmap(furnitureBitmap.width, furnitureBitmap.height, Bitmap.Config.ARGB_8888)
            Canvas(result).drawColor(Color.parseColor("#66ffffff"))
            result
        }
    private val backgroundCanvasLazy = lazy<Canvas> {
        Canvas(backgroundBitmapLazy.value)
    }

    /**
     * Loaded lazily, but center and init read it at once, so the load happens during construction
     * with the parent's width at that moment.
     */
    private val furnitureBitmapLazy =
        lazy<Bitmap> { BitmapCache.loadFurnitureBitmap(context, materialId, parent.width) }

    val furnitureBitmap: Bitmap get() = furnitureBitmapLazy.value

    val color = Color.parseColor("#B791E2")

    val matrix = Matrix()
    val bitmapBounds = RectF()


    /**
     * 矩阵变换后的四角与中心坐标
     */
    val points: FloatArray

    /**
     * 未变换的四角与中心坐标
     */
    val basePoints: FloatArray
    /**
     * Initialised before init runs and later moved by applyMatrix; it is the pivot for scaling.
     */
    val center = PointF(furnitureBitmap.width / 2f, furnitureBitmap.height / 2f)

    val moveUpIcon: Bitmap =
        BitmapCache.loadButtonBitmap(context, "shang.png", parent.width)
    val upRect: RectF = RectF()

    val downIcon: Bitmap = BitmapCache.loadButtonBitmap(context, "xia.png", parent.width)
    val downRect: RectF = RectF()

    val deleteIcon: Bitmap =
        BitmapCache.loadButtonBitmap(context, "shanchu.png", parent.width)
    val deleteRect: RectF = RectF()

    val scaleIcon: Bitmap =
        BitmapCache.loadButtonBitmap(context, "suofang.png", parent.width)
    val scaleRect: RectF = RectF()
    val keyRects: Map<String, RectF>

    /*  控制参数*/
    var touchState: Int = TOUCH_STATE_IDLE
    var selected = false
    val lastTouch: PointF = PointF()
    val currentVector: PointF = PointF()
    val previousVector: PointF = PointF()
    var lastDistance = 0f
    var activeKey: String = ""

    var translateX = 0f
    var translateY = 0f

    val matrixValues: FloatArray = FloatArray(9)

    init {
        // The index pairs are 0-1 top-left, 2-3 top-right, 4-5 bottom-right, 6-7 bottom-left and
        // 8-9 center.
        basePoints = floatArrayOf(
            0f,
            0f,
            furnitureBitmap.width.toFloat(),
            0f,
            furnitureBitmap.width.toFloat(),
            furnitureBitmap.height.toFloat(),
            0f,
            furnitureBitmap.height.toFloat(),
            furnitureBitmap.width.toFloat() / 2,
            furnitureBitmap.height.toFloat() / 2,
        )
        // Starts equal to basePoints, so the control rectangles built from it below are in bitmap
        // space.
        points = basePoints.clone()

        keyRects = mapOf(
            KEY_UP to upRect,
            KEY_DOWN to downRect,
            KEY_DEL to deleteRect,
            KEY_SCALE to scaleRect,
        )

        //点击区域
        val padding = 0f
        // Example: a 48 px icon centred on (0, 0) gives (-24, -24, 24, 24). The width / 2 is
        // integer division, so a 49 px icon also gives 24.
        upRect.set(
            points[0] - padding - moveUpIcon.width / 2,
            points[1] - padding - moveUpIcon.height / 2,
            points[0] - padding + moveUpIcon.width / 2,
            points[1] - padding + moveUpIcon.height / 2,
        )

        downRect.set(
            points[2] + padding - downIcon.width / 2,
            points[3] - padding - downIcon.height / 2,
            points[2] + padding + downIcon.width / 2,
            points[3] - padding + downIcon.height / 2,
        )

        deleteRect.set(
            points[6] - padding - deleteIcon.width / 2,
            points[7] + padding - deleteIcon.height / 2,
            points[6] - padding + deleteIcon.width / 2,
            points[7] + padding + deleteIcon.height / 2,
        )
        scaleRect.set(
            points[4] + padding - scaleIcon.width / 2,
            points[5] + padding - scaleIcon.height / 2,
            points[4] + padding + scaleIcon.width / 2,
            points[5] + padding + scaleIcon.height / 2,
        )


        // Bounds grow by half the up icon's larger side, so touches on the corner icons also
        // select the piece. Example: a 200 by 100 bitmap with a 48 px icon gives (-24, -24, 224,
        // 124).
        var bitmapBoundsRadius = (max(moveUpIcon.width, moveUpIcon.height) / 2).toFloat()
        bitmapBounds.set(
            0f - bitmapBoundsRadius,
            0f - bitmapBoundsRadius,
            0f + furnitureBitmap.width.toFloat() + bitmapBoundsRadius,
            0f + furnitureBitmap.height.toFloat() + bitmapBoundsRadius
        )
    }

    /**
     * 触摸点逆变换后是否落在家具区域内
     */
    fun isHitTest(event: MotionEvent): Boolean {
        // Compares in bitmap space after undoing the matrix, so bitmapBounds holds at any position
        // and scale.
        val dstPoints = FloatArray(2)
        val srcPoints = floatArrayOf(event.x, event.y)
        val inverse = Matrix()
        matrix.invert(inverse)
        inverse.mapPoints(dstPoints, srcPoints)
        Log.d("FurnitureSpirit", "mBitmapBound: $bitmapBounds")
        Log.d("FurnitureSpirit", "dstPoints: ${dstPoints[0]} -- ${dstPoints[1]}")
        return bitmapBounds.contains(dstPoints[0], dstPoints[1])
    }

    /**
     * [basePoints] => [points]
     */
    fun applyMatrix() {
        // 首先从[basePoints] => [points]
        matrix.mapPoints(points, basePoints)
        // center follows the mapped midpoint, so the next scale step pivots around the piece's
        // current middle.
        center.set(points[8], points[9])
    }
}
