package com.evsanor.pressreader.android.accounts.authorization.fragments

import app.auth2.AuthDialogContract

/** Starts signing in with the given provider. */
data class OpenResource(val target: AuthDialogContract) : SocialEffect
