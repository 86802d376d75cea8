/*
 * Keeps the feed and article across view recreation and passes actions to the fragment through a
 * conflated channel exposed as a flow.
 */
package com.evsanor.pressreader.android.flow.dataprovider

import androidx.lifecycle.ViewModel
import app.article2.Article
import app.articles.SimilarStoriesFeed
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import app.router.Navigator
import app.di5.AppRoot

class DataProviderViewModel() : ViewModel() {

    var dataProvider: SimilarStoriesFeed? = null
    var account: Article? = null
    /**
     * CONFLATED: sends never wait, and a newer unreceived action replaces the older one.
     */
    val events = Channel<DataProviderAction>(Channel.CONFLATED)
    val eventState = events.receiveAsFlow()
    val navigationController: Navigator = AppRoot.getInstance().navigationController
}
