/*
 * Paging hook for a books row: when the row scrolls near its end and the Books item says more is
 * needed, it asks the hub's listener to load the next page by the item's continuation token.
 */
package app.hub;

import com.evsanor.pressreader.android.publications.model.HubItemView;
import com.evsanor.pressreader.android.publications.view.BooksRowView;

public final class BooksLoadMoreListener implements BooksRowView.BooksRowListener
{
  public final HubItemView<?> item;
  
  public final BookDetailsViewModel hub;
  
  
  public BooksLoadMoreListener(HubItemView.Books item, BookDetailsViewModel hub)
  {
    this.item = item;
    this.hub = hub;
  }
  
  @Override
  public final void onNearEnd()
  {
    HubItemView view = item;
    // The cast always holds because the constructor accepts only a Books item.
    if (((HubItemView.Books)view).getHasToLoadMore()) {
      BookDetailsViewModel.Listener listener = hub.listener;
      // With no listener attached the request is dropped, so a later onNearEnd call asks again.
      if (listener != null) {
        listener.loadMore(((HubItemView.Books)view).getContinuationToken());
      }
    }
  }
}
