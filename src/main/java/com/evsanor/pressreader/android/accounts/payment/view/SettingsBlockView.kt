/*
 * Vertical LinearLayout with the settings block background; both constructors set the same two
 * properties, and XML attributes go to the superclass unread.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.evsanor.theborneopost.android.R

class SettingsBlockView : LinearLayout {
    constructor(context: Context) : super(context, null) {
        orientation = VERTICAL
        background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.settings_block_bg)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.settings_block_bg)
    }
}
