package lib.base.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window

/** A dialog showing [layoutId], set up in [onCreateAfter] once its views exist. */
abstract class BaseDialog(context: Context) : Dialog(context) {

    abstract fun layoutId(): Int

    abstract fun onCreateAfter(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutId())
        onCreateAfter(savedInstanceState)
    }
}
