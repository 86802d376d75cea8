package com.evsanor.pressreader.android.accounts.authorization.fragments

/** Closes the sign-in dialog with the given result; isLogin tells whether a sign-in happened. */
data class FinishWithResult(val resultCode: Int, val isLogin: Boolean) : SocialEffect
