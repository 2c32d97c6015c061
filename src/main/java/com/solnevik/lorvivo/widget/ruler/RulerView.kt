/*
 * Draws a horizontal ruler of rounded ticks along the view's vertical middle and lets the user
 * drag or fling it sideways by changing the view's scroll offset. Drags and animation frames shift
 * scrollX, and each shift recomputes the tick under the centre from scrollX. That tick's index
 * goes to onScaleChangeListener, and a sound plays when the index changes. On release the ruler
 * either flings first or goes straight to snapToNearestTick. Snapping settles scrollX on a whole
 * multiple of tickSpacing between 0 and (tickCount - sideTickCount) spacings.
 */
package com.solnevik.lorvivo.widget.ruler

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import com.solnevik.lorvivo.utils.SoundHelper
import kotlin.math.abs
import kotlin.math.round
import me.jessyan.autosize.utils.AutoSizeUtils

class RulerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Last drag step in pixels; it is positive when the finger moves left, which raises scrollX.
     */
    private var scrollDelta = 0
    var onScaleChangeListener: ((index: Int) -> Unit)? = null
    /**
     * Starts at 0, so the first update at scrollX 0, which yields index 5, plays the sound.
     */
    private var currentIndex = 0
    /**
     * Added to the scroll-derived index, so scrollX 0 reports index 5.
     */
    private val sideTickCount = 5
    /**
     * With sideTickCount it sets the upper snap limit of (60 - 5) spacings, so the highest snapped
     * index is 60.
     */
    private val tickCount = 60
    private val shortTickLength: Int = AutoSizeUtils.dp2px(context, 20f)
    private val longTickLength: Int = AutoSizeUtils.dp2px(context, 40f)
    private val tickSpacing: Int = AutoSizeUtils.dp2px(context, 40f)
    private val indicatorWidth: Int = AutoSizeUtils.dp2px(context, 5f)
    private val indicatorRadius: Float = indicatorWidth / 2f
    private val centerBarHeight: Int = AutoSizeUtils.dp2px(context, 8f)
    private val centerRect = RectF()
    private val tickRect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val tickColor = Color.parseColor("#B9B7FF")

    private var lastTouchX = 0
    private val mMinFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private val mMaxFlingVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity
    private val velocityTracker: VelocityTracker = VelocityTracker.obtain()

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // indicatorWidth / 2 is integer division, so a width of 5 px gives 2 and the centre tick's
        // left edge lies 2 px left of the middle.
        val lineStartX: Float = width / 2f - indicatorWidth / 2
        var lineStopX: Float = -1f
        var offsetX: Float = 0f

        paint.color = tickColor
        lineStopX = lineStartX + indicatorWidth
        var left: Float = lineStartX
        var right: Float = lineStopX
        var top: Float = height / 2f - longTickLength
        var bottom: Float = height / 2f
        tickRect.set(left, top, right, bottom)
        canvas.drawRoundRect(tickRect, indicatorRadius, indicatorRadius, paint)

        // Ticks to the right of the center; every fifth one is long
        var count = 0
        var tickLength: Int
        // 5 until 120 runs 115 times, placing right-side ticks 1 to 115 spacings from the centre
        // tick; counts 5, 10, 15 and so on get the long length.
        for (i in sideTickCount until tickCount * 2) {
            count++
            tickLength = if (count % 5 == 0) longTickLength else shortTickLength
            offsetX = lineStartX + count * tickSpacing
            left = offsetX
            right = offsetX + indicatorWidth
            top = height / 2f - tickLength
            bottom = height / 2f
            tickRect.set(left, top, right, bottom)
            canvas.drawRoundRect(tickRect, indicatorRadius, indicatorRadius, paint)
        }

        left = lineStartX
        // The right base bar ends at x = 120 spacings measured from the view's left edge, not from
        // lineStartX.
        right = (tickCount * 2 * tickSpacing).toFloat()
        top = height / 2f - centerBarHeight
        bottom = height / 2f
        centerRect.set(left, top, right, bottom)
        canvas.drawRect(centerRect, paint)

        // Ticks to the left of the center
        count = 0
        // 5 downTo -60 runs 66 times, placing left-side ticks 1 to 66 spacings left of the centre
        // tick.
        for (i in sideTickCount downTo -tickCount) {
            count++
            tickLength = if (count % 5 == 0) longTickLength else shortTickLength
            offsetX = lineStartX - count * tickSpacing
            left = offsetX
            right = offsetX + indicatorWidth
            top = height / 2f - tickLength
            bottom = height / 2f
            tickRect.set(left, top, right, bottom)
            canvas.drawRoundRect(tickRect, indicatorRadius, indicatorRadius, paint)
        }

        // The left base bar reaches 120 spacings leftward from the centre tick.
        left = lineStartX - tickCount * 2 * tickSpacing
        right = lineStartX
        top = height / 2f - centerBarHeight
        bottom = height / 2f
        centerRect.set(left, top, right, bottom)
        canvas.drawRect(centerRect, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Velocity is computed after this event is added, so on ACTION_UP it includes the
        // release. Units are pixels per 100 ms, capped at 3 × min fling
        // velocity.
        velocityTracker.addMovement(event)
        velocityTracker.computeCurrentVelocity(100, 3f * mMinFlingVelocity)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x.toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                // A finger moving 12 px left gives delta 12 and moves the content left.
                scrollDelta = lastTouchX - event.x.toInt()
                // super.scrollBy skips the override below, so the index is updated explicitly on
                // the next line.
                super.scrollBy(scrollDelta, 0)
                updateCenterIndex()
                lastTouchX = event.x.toInt()
            }

            MotionEvent.ACTION_UP -> {
                val xVelocity = velocityTracker.xVelocity
                Log.d("RulerView", "mMaxFlingVelocity: $mMaxFlingVelocity")
                Log.d("RulerView", "xVelocity: $xVelocity")
                Log.d("RulerView", "mMinFlingVelocity: $mMinFlingVelocity")
                // Only a release speed above mMinFlingVelocity starts a fling; slower releases
                // snap straight away.
                if (abs(xVelocity) > mMinFlingVelocity) {
                    Log.d("RulerView", "start filing: ")
                    val absFlingDistance = abs(xVelocity)
                    Log.d("RulerView", "absFlingDistance: $absFlingDistance")
                    var last = 0
                    // The fling distance in pixels equals the velocity magnitude, and each frame
                    // scrolls against the finger's direction: a finger moving left (negative
                    // velocity) raises scrollX, as a drag does.
                    ValueAnimator.ofInt(0, absFlingDistance.toInt()).apply {
                        duration = 300
                        interpolator = DecelerateInterpolator()
                        addUpdateListener {
                            val value = it.animatedValue as Int
                            // Applying only the change since the last frame makes the frames add
                            // up to exactly the fling distance.
                            scrollBy(if (xVelocity > 0) last - value else value - last, 0)
                            last = value
                        }
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(p0: Animator) {

                            }

                            override fun onAnimationEnd(p0: Animator) {
                                // Snapping after the fling settles on a tick and brings scrollX
                                // back inside the allowed range.
                                snapToNearestTick()
                            }

                            override fun onAnimationCancel(p0: Animator) {

                            }

                            override fun onAnimationRepeat(p0: Animator) {
                            }
                        })
                        start()
                    }
                } else {
                    snapToNearestTick()
                }
                // Clearing keeps this gesture's motion out of the next gesture's velocity.
                velocityTracker.clear()
            }
        }
        return true
    }

    /**
     * Below 0 it returns to 0, above 55 spacings it returns to that limit, and otherwise it moves
     * to the nearest multiple of tickSpacing; e.g. spacing 40 and scrollX 130 round 3.25 to 3,
     * giving distance 10 and a final scrollX of 120, which is index 8.
     */
    private fun snapToNearestTick() {
        if (scrollX < 0) {
            smoothScrollBy(scrollX)
        } else if (scrollX > (tickCount - sideTickCount) * tickSpacing) {
            smoothScrollBy(scrollX - (tickCount - sideTickCount) * tickSpacing)
        } else {
            // kotlin.math.round sends exact halves to the even integer, so 2.5 spacings snaps to
            // 2.
            val offsetIndex: Int = round(scrollX / tickSpacing.toDouble()).toInt()
            val distance: Int = scrollX - offsetIndex * tickSpacing
            smoothScrollBy(distance)
        }
    }

    /**
     * Moves scrollX by -distance over 350 ms: a positive distance lowers scrollX and a negative
     * one raises it. A distance of 0 scrolls nothing but still updates the index at the end.
     */
    private fun smoothScrollBy(distance: Int) {
        val absDistance = abs(distance)

        var last = 0

        ValueAnimator.ofInt(0, absDistance).apply {
            duration = 350
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Int
                if (distance > 0) scrollBy(last - value, 0)
                if (distance < 0) scrollBy(value - last, 0)
                last = value
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {

                }

                // Frames already update the index through scrollBy; this repeats it for the final
                // position.
                override fun onAnimationEnd(p0: Animator) {
                    updateCenterIndex()
                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationRepeat(p0: Animator) {

                }
            })
            start()
        }
    }

    /**
     * The animators call this override, so every animated frame recomputes the centre index.
     */
    override fun scrollBy(x: Int, y: Int) {
        super.scrollBy(x, y)
        updateCenterIndex()
    }


    private fun updateCenterIndex() {
        // Rounds scrollX to whole spacings and then shifts by sideTickCount; scrollX 85 at spacing
        // 40 gives round(2.125) = 2, which is index 7.
        var centerIndex: Int = round(scrollX / tickSpacing.toDouble()).toInt()
        centerIndex += sideTickCount
        // The listener hears every call, including repeats of the same index; only a change plays
        // the sound.
        onScaleChangeListener?.invoke(centerIndex)
        if (currentIndex != centerIndex) {
            SoundHelper.playSound("music_ruler")
        }
        currentIndex = centerIndex
    }
}
