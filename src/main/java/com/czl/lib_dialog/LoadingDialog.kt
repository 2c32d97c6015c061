/*
 * A plain Dialog shown with the theme resource it is given.
 */
package com.czl.lib_dialog

import android.app.Dialog
import android.content.Context

class LoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId)
