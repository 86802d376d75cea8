/*
 * Derives one combined status for the search screen from four results on the search view model
 * (articles, combined publications, interests and suggestions) and posts it to combinedStatus.
 * When no enabled source has a non-empty result it posts Loading. Otherwise it tries five error
 * checks in order, and the first that matches posts its Error and ends the evaluation through
 * return@l1. If none matches it posts Success(true, false). Interests count only when recent
 * search is enabled, and suggestions only when showSuggestions is set.
 */
package app.publications.hub

import app.downloads.Resource
import catalog2.Interest
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.theborneopost.android.R

class SearchResultsStateLambda(private val viewModel: SearchViewModel) : Function1<Any?, Unit> {
    /**
     * The argument is not read, and every source is re-read from the view model on each call.
     */
    override fun invoke(value: Any?) {
        val vm = viewModel
        val articles = vm.articlesSearchResult.value
        val publications: Resource<PublicationsSearchResult>? = vm.combinedSearchResult.value
        val interests: Resource<List<Interest>>? = vm.publicationsResult.value
        val suggestions = vm.suggestionsResult.value
        val articlesEmpty = vm.isEmptyResult(articles)
        val status = vm.combinedStatus
        val recentSearchEnabled = vm.isRecentSearchEnabled
        val resources = vm.resourcesManager
        val repository = vm.searchRepository
        run l1@{
            // Articles always count here. Example: with recent search and suggestions off, and
            // articles and publications both empty by isEmptyResult, the else branch posts
            // Loading.
            if (!articlesEmpty || !vm.isEmptyResult(publications) || (recentSearchEnabled && !vm.isEmptyResult(interests)) || (vm.showSuggestions && !vm.isEmptyResult(suggestions))) {
                // First check: articles failed, interests and suggestions also failed where
                // enabled, and publications hold no newspapers, so the articles error message is
                // posted with flag false.
                if (articles != null && articles is Resource.Error<*>) {
                    if (!recentSearchEnabled || (interests != null && interests is Resource.Error<*>)) {
                        if (!vm.showSuggestions || (suggestions != null && suggestions is Resource.Error<*>)) {
                            val result = publications?.data
                            val newspapers = result?.newspapers
                            val list = newspapers?.data
                            if (result == null || newspapers == null || list == null || list.isEmpty()) {
                                val message = articles.message
                                status.postValue(Resource.Error(message, false))
                                return@l1
                            }
                        }
                    }
                }
                // This article gate is shared by the second and third checks. It passes when
                // articles are null or Empty, or a Success for a query other than
                // repository.queryText. Loading, Error and a Success for the current query skip
                // the check.
                run l2@{
                    if (articles != null && articles !is Resource.Empty) {
                        if (articles !is Resource.Success<*>) return@l2
                        val result = articles.data
                        if (result?.query == repository.queryText) return@l2
                    }
                    // Together with the next condition this passes only when each enabled source
                    // among interests and suggestions is an Error, and a disabled source never
                    // blocks it.
                    if (!((recentSearchEnabled && interests == null) || (recentSearchEnabled && interests !is Resource.Error<*>))) {
                        if (!((vm.showSuggestions && suggestions == null) || (vm.showSuggestions && suggestions !is Resource.Error<*>))) {
                            // Second check: publications failed, so the server-contact message is
                            // posted with flag true.
                            if (publications != null && publications is Resource.Error<*>) {
                                val message = resources.getString(R.string.error_contacting_server)
                                status.postValue(Resource.Error(message, true))
                                return@l1
                            }
                        }
                    }
                }
                // Third check: the same article gate applies, and each enabled source must be a
                // Success holding an empty, non-null list. Publications must be a Success with a
                // missing or empty newspaper list, and then the query-formatted search message is
                // posted with flag true.
                run l3@{
                    if (articles != null && articles !is Resource.Empty) {
                        if (articles !is Resource.Success<*>) return@l3
                        val result = articles.data
                        if (result?.query == repository.queryText) return@l3
                    }
                    if (recentSearchEnabled) {
                        if (interests !is Resource.Success<*>) return@l3
                        val list = interests.data
                        if (list == null || !list.isEmpty()) return@l3
                    }
                    if (vm.showSuggestions) {
                        if (suggestions !is Resource.Success<*>) return@l3
                        val list = suggestions.data
                        if (list == null || !list.isEmpty()) return@l3
                    }
                    if (publications is Resource.Success<*>) {
                        val result = publications.data
                        val newspapers = result?.newspapers
                        val list = newspapers?.data
                        if (result == null || newspapers == null || list == null || list.isEmpty()) {
                            val template = resources.getString(R.string.error_searching)
                            val message = String.format(template, repository.queryText)
                            status.postValue(Resource.Error(message, true))
                            return@l1
                        }
                    }
                }
                run l4@{
                    // The fourth check differs from the third in its article condition: articles
                    // must be a Success whose items list is non-null and empty, and the flag is
                    // false. Example: a current-query Success with zero items skips the third
                    // check but can match here.
                    if (articles is Resource.Success<*>) {
                        val result = articles.data
                        if (result != null && result.items?.isEmpty() == true) {
                            if (recentSearchEnabled) {
                                if (interests !is Resource.Success<*>) return@l4
                                val list = interests.data
                                if (list == null || !list.isEmpty()) return@l4
                            }
                            if (vm.showSuggestions) {
                                if (suggestions !is Resource.Success<*>) return@l4
                                val list = suggestions.data
                                if (list == null || !list.isEmpty()) return@l4
                            }
                            if (publications is Resource.Success<*>) {
                                val result2 = publications.data
                                val newspapers = result2?.newspapers
                                val list = newspapers?.data
                                if (result2 == null || newspapers == null || list == null || list.isEmpty()) {
                                    val template = resources.getString(R.string.error_searching)
                                    val message = String.format(template, repository.queryText)
                                    status.postValue(Resource.Error(message, false))
                                    return@l1
                                }
                            }
                        }
                    }
                }
                // The fifth check reads data in whatever state the resource is, so any articles
                // result that carries data can take part.
                val result3 = articles?.data
                run l5@{
                    if (result3 != null) {
                        val items = result3.items
                        if (items != null && items.isEmpty()) {
                            if (recentSearchEnabled) {
                                val list = interests?.data
                                if (list == null || !list.isEmpty()) return@l5
                            }
                            if (vm.showSuggestions) {
                                val list = suggestions?.data
                                if (list == null || !list.isEmpty()) return@l5
                            }
                            val result4 = publications?.data
                            val newspapers = result4?.newspapers
                            val list = newspapers?.data
                            if (result4 == null || newspapers == null || list == null || list.isEmpty()) {
                                // All enabled sources are empty at this point. The network message
                                // is posted only if articles, enabled interests or publications
                                // are an Error, and suggestions are not tested here.
                                if ((articles is Resource.Error<*>) || (recentSearchEnabled && interests is Resource.Error<*>) || (publications is Resource.Error<*>)) {
                                    val errorMsg = resources.getString(R.string.error_network_error)
                                    status.postValue(Resource.Error(errorMsg, false))
                                    return@l1
                                }
                            }
                        }
                    }
                }
                // Reached when no check matched, including all-empty results with no error in the
                // fifth check.
                status.postValue(Resource.Success(true, false))
            } else {
                status.postValue(Resource.Loading())
            }
        }
    }
}
