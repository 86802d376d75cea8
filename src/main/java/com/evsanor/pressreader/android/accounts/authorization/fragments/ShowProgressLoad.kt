package com.evsanor.pressreader.android.accounts.authorization.fragments

/** Shows or hides the sign-in progress. */
data class ShowProgressLoad(val show: Boolean) : SocialEffect
