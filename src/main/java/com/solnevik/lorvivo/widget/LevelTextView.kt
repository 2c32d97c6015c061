/*
 * Text view that paints a progress bar behind its text. onDraw reuses one GradientDrawable. It
 * draws it first as the full rounded background, then recolours and reshapes it for the filled
 * part, and the superclass then draws the text on top. The fill ratio comes from progress and
 * remaining.
 */
package com.solnevik.lorvivo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.solnevik.lorvivo.R
import common.ext.dp

class LevelTextView @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    val bgColor = Color.parseColor("#867DB1")
    val progressColor = Color.parseColor("#FFD86F")
    private val background: GradientDrawable
    val cornerRadius = 2f.dp
    val bgBounds = Rect()
    val progressBounds = Rect()
    var progress: Long = 0
    var remaining: Long = 0

    init {
        // The cast fails unless bg_progress_text is a shape drawable.
        background = ContextCompat.getDrawable(context, R.drawable.bg_progress_text) as GradientDrawable
    }

    override fun onDraw(canvas: Canvas) {
        bgBounds.set(0, 0, width, height)
        // Eight radii, one x,y pair per corner, starting top-left and going clockwise.
        background.cornerRadii = floatArrayOf(
            cornerRadius, cornerRadius, cornerRadius, cornerRadius,
            cornerRadius, cornerRadius, cornerRadius, cornerRadius
        )
        background.setColor(bgColor)
        background.bounds = bgBounds
        background.draw(canvas)

        if (progress + remaining != 0L) {
            // Multiplying as Long before dividing keeps large counts from overflowing Int. A width
            // of 200 with progress 30 and remaining 70 gives 60 px. A total of zero draws only the
            // background.
            val progressSize = width.toLong() * progress / (progress + remaining)
            progressBounds.set(0, 0, progressSize.toInt(), height);
            // Only the left corners stay rounded, so the fill meets the background flush along its
            // right edge.
            background.cornerRadii = floatArrayOf(
                cornerRadius, cornerRadius, 0f, 0f,
                0f, 0f, cornerRadius, cornerRadius
            )
            background.setColor(progressColor)
            background.bounds = progressBounds
            background.draw(canvas)
        }

        super.onDraw(canvas)
    }
}
