/*
 * Posts an open-auth effect for the given URI; a null URI throws NullPointerException at the !!
 * assertion.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details

class OpenAuthUriHandler(private val viewModel: AccountDetailsViewModel) : Function1<String?, Unit> {
    override fun invoke(uri: String?) {
        viewModel.postEffect(AccountDetailsEffect.OpenAuthEffect(uri!!))
    }
}
