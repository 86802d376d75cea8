/*
 * Subscribe hook that ignores the disposable and posts LoadingEffect(true) as soon as a
 * subscription begins.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details

import io.reactivex.disposables.Disposable

class ShowLoadingOnSubscribe(private val viewModel: AccountDetailsViewModel) : Function1<Disposable, Unit> {
    override fun invoke(disposable: Disposable) {
        viewModel.postEffect(AccountDetailsEffect.LoadingEffect(true))
    }
}
