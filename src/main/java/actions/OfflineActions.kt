package actions

/*
 * The offline actions under the names their callers use. There is one base, xr.OfflineAction, and
 * each name is the class of one type code that OfflineActionDbAdapter.actionFromCursor reads back,
 * so a stored action comes back as the class it was stored as.
 */
typealias OfflineAction = xr.OfflineAction

/** Type 1: a vote on a comment (item: the post id). */
typealias VoteAction = xr.IssueOfflineAction

/** Type 2: a vote on an article (item: the article id). */
typealias ArticleVoteAction = xr.ArticleOfflineAction

/** Type 3: the collections an article is in (item: the article id). */
typealias ArticleCollectionAction = xr.ItemOfflineAction

/** Type 4: a comment written or edited offline (item: the article id, from its data). */
typealias CommentAction = xr.ArticleDataOfflineAction

/** Type 5: a posted comment removed offline (item: the post id). */
typealias CommentPostAction = xr.PageOfflineAction

/** Type 6: a collection removed offline (item: the collection id). */
typealias CollectionAction = xr.SectionOfflineAction

/** Type 7: a changed collection (item: the collection id). */
typealias UpdateCollectionBody = xr.FeedOfflineAction

/** Type 8: a new collection (no item yet). */
typealias CreateCollectionBody = xr.ServiceOfflineAction
