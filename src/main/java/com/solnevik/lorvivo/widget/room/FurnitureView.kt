/*
 * Shows a furniture image with a handle image; dragging the handle scales the whole view. On touch
 * down it records the handle point's distance from the view centre and the current scale. On each
 * move the new scale is the ratio of the current distance to that recorded distance, times the
 * recorded scale. The scale is applied by animating scaleX and scaleY with the pivot at the
 * top-left corner. The down and move steps share startDistance and startScale.
 */
package com.solnevik.lorvivo.widget.room

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.solnevik.lorvivo.R
import kotlin.math.sqrt

class FurnitureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * With attachToRoot true, inflate returns this view itself, so lookups through container
     * search this view's own children.
     */
    private val container = LayoutInflater.from(context).inflate(R.layout.item_furniture_view, this, true)

    private val furnitureImage: ImageView
    private val touchImage: ImageView
    @SuppressLint("ClickableViewAccessibility")
    private val touchListener: OnTouchListener

    private var startDistance = 0f
    private var startScale: Float

    init {
        furnitureImage = container.findViewById(R.id.pic_bed1)
        container.findViewById<ImageView>(R.id.pic_edge)
        container.findViewById<ImageView>(R.id.pic_edge_mask)
        touchImage = container.findViewById(R.id.pic_drop)

        // Returning true consumes the down event, which is what lets the following move events
        // reach the handle.
        touchListener = OnTouchListener { _, event ->
            handleTouch(this, event)
            true
        }
        touchImage.setOnTouchListener(touchListener)

        startScale = 1f
    }

    /**
     * Centre is in this view's own coordinates, unaffected by its scale.
     */
    private fun getCenterX() = width / 2f
    private fun getCenterY() = height / 2f

    fun setImageResource(resId: Int) {
        furnitureImage.setImageResource(resId)
    }

    companion object {

        fun handleTouch(view: FurnitureView, event: MotionEvent) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // event.x and event.y are relative to the handle; adding its left and top
                    // moves them into its parent's coordinates.
                    val dx = view.getCenterX() - (event.x + view.touchImage.left)
                    val dy = view.getCenterY() - (event.y + view.touchImage.top)
                    view.startDistance = sqrt((dx * dx + dy * dy).toDouble()).toFloat()
                    // Scale at touch down; move events scale relative to it, so repeated drags
                    // build on each other.
                    view.startScale = view.scaleX
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = view.getCenterX() - (event.x + view.touchImage.left)
                    val dy = view.getCenterY() - (event.y + view.touchImage.top)
                    val distance = sqrt((dx * dx + dy * dy).toDouble()).toFloat()
                    // Touching down at distance 100 with scale 1 and moving to distance 150 gives
                    // 1.5; moving back to 50 gives 0.5.
                    val scale = distance / view.startDistance * view.startScale
                    Log.d("FurnitureView", "scale: $scale")
                    // Every move event starts a fresh set of animators with the default duration
                    // rather than setting the scale directly.
                    val scaleXAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, scale)
                    val scaleYAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, scale)
                    val pivotXAnimator = ObjectAnimator.ofFloat(view, "pivotX", 0f)
                    val pivotYAnimator = ObjectAnimator.ofFloat(view, "pivotY", 0f)
                    val animatorSet = AnimatorSet().apply {
                        playTogether(scaleXAnimator, scaleYAnimator, pivotXAnimator, pivotYAnimator)
                    }
                    animatorSet.start()
                }
            }

        }

    }
}
