/*
 * Draws a pill-shaped on/off switch: a rounded track coloured by the view's selected state, a
 * circular thumb at one end and an ON or OFF label on the other side. The selected flag lives in
 * the base View and drives every part of the drawing. thumbX holds the thumb's centre; -1 means
 * the next draw should work out the resting spot from the state. A click listener from
 * setOnSelectedListener first starts the slide animation, which reads the old state to choose its
 * direction, then flips the state and reports the new value.
 */
package com.solnevik.lorvivo.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import me.jessyan.autosize.utils.AutoSizeUtils

class SwitchButton : View {

    /**
     * Gap, in pixels converted from 2dp, kept between the track edge and the thumb on the left,
     * right, top and bottom.
     */
    private val padding = AutoSizeUtils.dp2px(context, 2f).toFloat()
    /**
     * Track colour when selected; assigning it does not redraw, so the change shows at the next
     * draw.
     */
    var onColor = Color.parseColor("#F9ADEF")
    var offColor = Color.parseColor("#BDA1D1")
    var circleColor = Color.WHITE
    private var trackRect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)


    // 开关按钮圆心的x坐标，-1表示尚未确定
    private var thumbX = -1f

    private val onText = "ON"
    private val offText = "OFF"
    private val onTextColor = Color.parseColor("#FFDBFB")
    private val offTextColor = Color.parseColor("#ECD2FF")
    private val textSize = AutoSizeUtils.dp2px(context, 23f).toFloat()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.color = if (isSelected) onColor else offColor
        // Half the height turns both short ends of the track into full semicircles.
        val cornerRadius = height / 2f
        trackRect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint)

        // 画开关按钮
        paint.color = circleColor
        // Thumb fills the height minus padding on both sides; for height 40 and padding 4 the
        // radius is 16 and the centre y is 20.
        val thumbRadius = (height - padding - padding) / 2f
        // The resting position is set on the first draw and after each setSelected; while the
        // animator runs, it sets thumbX on every frame before the draw.
        if (thumbX == -1f) {
            // For width 100, height 40 and padding 4, selected puts the centre at 100 - 16 - 4 =
            // 80 and unselected at 4 + 16 = 20.
            thumbX = if (isSelected) {
                width - thumbRadius - padding
            } else {
                padding + thumbRadius
            }
        }
        canvas.drawCircle(thumbX, thumbRadius + padding, thumbRadius, paint)


        paint.textSize = textSize

        val fontMetrics = paint.getFontMetrics();
        paint.color = if (isSelected) onTextColor else offTextColor
        // Label sits opposite the thumb: selected starts ON a third of the height from the left,
        // unselected ends OFF a third of the height from the right.
        val textX = if (isSelected) {
        (height.toFloat() / 3f)
        } else {
            width - height / 3 - paint.measureText(offText)
        }
        // 画文字
        val textY =  height / 2f + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
        canvas.drawText(if (isSelected) onText else offText, textX, textY, paint)
    }


    /**
     * Redraws so the track, thumb and text follow the new state.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Resetting to the sentinel makes the next draw snap the thumb to the resting spot for the
        // new state.
        thumbX = -1f
        invalidate()
    }

    fun setOnSelectedListener(onSelected: (isSelected: Boolean) -> Unit) {
        // Sets this view's single click listener, replacing any earlier one; the animation must
        // start before the flip because it picks its direction from the current state.
        this.setOnClickListener {
            // 执行开关你开的动画
            animateThumb(this)
            // 切换开关状态
            isSelected = !isSelected
            // 执行切换回调
            onSelected(isSelected)
        }

    }

    companion object {
        /**
         * Runs a 200 ms animation of the thumb centre between the two resting x positions, writing
         * thumbX and redrawing on each frame; selected slides right to left, otherwise left to
         * right.
         */
        fun animateThumb(button: SwitchButton) {
            val thumbRadius = (button.height - button.padding - button.padding) / 2
            if (button.isSelected) {
                // 将开关按钮移到左边
                ValueAnimator.ofFloat(
                    button.width - button.padding - thumbRadius,
                    button.padding + thumbRadius
                ).apply {
                    duration = 200
                    addUpdateListener { valueAnimator ->
                        button.thumbX = valueAnimator.animatedValue as Float
                        button.invalidate()
                    }
                }.start()
            } else {
                // 将开关按钮移到右边
                ValueAnimator.ofFloat(
                    button.padding + thumbRadius,
                    button.width - button.padding - thumbRadius
                ).apply {
                    duration = 200
                    addUpdateListener { valueAnimator ->
                        button.thumbX = valueAnimator.animatedValue as Float
                        button.invalidate()
                    }
                }.start()
            }
        }
    }

}
