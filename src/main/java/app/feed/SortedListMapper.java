/*
 * Serves as an Rx function that copies a list and sorts the copy with the collection order
 * comparator, leaving the input list unchanged. It also provides a page-set event consumer and a
 * string helper.
 */
package app.feed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.reading2.PageSetSelectionInvalid;
import app.collections.sources.CollectionsSource;

public final class SortedListMapper implements io.reactivex.functions.Consumer, io.reactivex.functions.Function {
	public SortedListMapper() {
	}

	/**
	 * Appends text and then suffix to prefix. For example, concat('!', "ab", "cd") returns
	 * "abcd!".
	 */
	public static String concat(char suffix, String prefix, String text) {
		return new StringBuilder(prefix).append(text).append(suffix).toString();
	}

	@Override
	public void accept(Object event) {
		PageSetSelectionInvalid pageSetSelectionInvalid = (PageSetSelectionInvalid) event;
		int i = FeedCardViewHolder.DEFAULT_INDEX;
	}

	@Override
	public Object apply(Object value) {
		List list = (List) value;
		ArrayList sorted = new ArrayList(list);
		Collections.sort(sorted, new CollectionsSource.CollectionOrderComparator());
		return sorted;
	}
}
