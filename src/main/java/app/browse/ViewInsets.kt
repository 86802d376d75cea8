package app.browse

import android.view.View
import viewutils.ViewUtils

/** Pads a full screen's root by the system bars at top and bottom, as the other full screens do. */
fun View.adjustForInsets() = ViewUtils.prepare(this)
