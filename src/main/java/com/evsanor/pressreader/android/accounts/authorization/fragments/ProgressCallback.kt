/*
 * Relays an authenticator's show and hide progress calls to the owning fragment's blocking
 * progress dialog, with no message.
 */
package com.evsanor.pressreader.android.accounts.authorization.fragments

import app.auth.AuthorizationChecker as AuthKeyAuthenticator

class ProgressCallback(private val fragment: AuthorizationFragment) : AuthKeyAuthenticator.AuthProgressListener {
    override fun showProgress() {
        fragment.showProgressDialog(null, true)
    }
    override fun hideProgress() = fragment.hideProgressDialog()
}
