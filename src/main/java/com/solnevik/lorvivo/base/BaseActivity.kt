/*
 * Gives activities a reusable loading dialog. showLoading builds a LoadingDialog from the
 * dialog_loading layout on the first call only; after that it just reshows it, so a message passed
 * on a later call is not applied. dismissLoading hides the dialog but keeps it for reuse.
 */
package com.solnevik.lorvivo.base

import android.app.Dialog
import android.view.LayoutInflater
import android.widget.TextView
import com.czl.lib_dialog.LoadingDialog
import com.czl.lib_dialog.R
import me.simple.nm.NiceActivity

abstract class BaseActivity : NiceActivity() {

    var loadingDialog:Dialog? = null

    fun showLoading(msg:String?){
        if(null == loadingDialog){
            val msg = if(msg.isNullOrEmpty()) null else msg
            val loadingView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null)
            val loadingDialog =LoadingDialog(this,R.style.MyDialogStyle)
            loadingView.findViewById<TextView>(R.id.tipTextView).text = msg
            this.loadingDialog = loadingDialog
            this.loadingDialog?.setContentView(loadingView)
            this.loadingDialog?.setCancelable(true)
            this.loadingDialog?.setCanceledOnTouchOutside(true)
        }
        this.loadingDialog?.show()
    }

    fun dismissLoading(){
        this.loadingDialog?.dismiss()
    }

}
