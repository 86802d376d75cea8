package app.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

/** Base of the app's plain dialogs, themed by the style given. */
open class BaseDialog(context: Context, themeResId: Int) : AppCompatDialog(context, themeResId)
