/*
 * Declares a dialog fragment with no members of its own, so all its behavior comes from
 * BaseDialogFragment.
 */
package com.evsanor.pressreader.android.oem.authentication

import com.evsanor.pressreader.android.fragment.BaseDialogFragment

class GigyaFragment : BaseDialogFragment()
