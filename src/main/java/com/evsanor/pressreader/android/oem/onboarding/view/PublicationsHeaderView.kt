/*
 * A LinearLayout that inflates the onboarding header into itself when constructed and lets callers
 * apply one horizontal margin to both the header title and the description.
 */
package com.evsanor.pressreader.android.oem.onboarding.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.evsanor.theborneopost.android.R

class PublicationsHeaderView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

	init {
		LayoutInflater.from(context).inflate(R.layout.oem_onboarding_header, this)
	}

	/**
	 * The margin fields are changed in place on each child's existing params, so both ids must be
	 * in the inflated layout with margin-capable params, or the lookup or cast throws.
	 */
	fun setTextHorizontalMargin(margin: Int) {
		(findViewById<View>(R.id.oem_onboarding_header).layoutParams as ViewGroup.MarginLayoutParams).apply {
			leftMargin = margin
			rightMargin = margin
		}
		(findViewById<View>(R.id.oem_onboarding_header_description).layoutParams as ViewGroup.MarginLayoutParams).apply {
			leftMargin = margin
			rightMargin = margin
		}
	}
}
