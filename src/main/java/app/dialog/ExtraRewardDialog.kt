/*
 * Dialog that inflates the extra-reward layout and fills tvBox with a two-part styled text.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.solnevik.lorvivo.R

class ExtraRewardDialog(context: Context): lib.base.ui.BaseDialog(context) {

    override fun layoutId(): Int = R.layout.dialog_extra_reward

    override fun onCreateAfter(savedInstanceState: Bundle?) {
        // Spanny appends the second phrase with a #FFFD63 foreground span, while the first phrase
        // keeps the TextView's own color.
        findViewById<TextView>(R.id.tvBox).setText(
            com.binaryfork.spanny.Spanny("额外获得")
            .apply { append("黄金宝箱", ForegroundColorSpan(Color.parseColor("#FFFD63"))) }
        )
    }

}
