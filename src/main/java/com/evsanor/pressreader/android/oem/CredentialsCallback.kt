/*
 * Answers an Auth0 credentials request by logging only: success at debug level with the
 * credentials left unused, failure at error level with the exception.
 */
package com.evsanor.pressreader.android.oem

import com.auth0.android.authentication.storage.CredentialsManagerException
import com.auth0.android.callback.Callback
import com.auth0.android.result.Credentials
import timber.log.Timber

/** Renews the stored Auth0 credentials; a failure is only logged. */
class CredentialsCallback : Callback<Credentials, CredentialsManagerException> {
    override fun onSuccess(result: Credentials) {
        Timber.d("Auth0 credentials renewed")
    }

    override fun onFailure(error: CredentialsManagerException) {
        Timber.e(error)
    }
}
