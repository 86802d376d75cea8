package app.books2;

import app.bookpages.BookPageResult;
import app.functions.Function2;
import app.accounts.list.InvokeHelpersKt;
import app.lambdas.Function1;

/**
 * Adapts a PageResultConverter to Function2 and casts its result to BookPageResult.
 */
public final class ResultMapper implements Function2 {

  public final Function1 delegate;

  public ResultMapper(PageResultConverter delegate) {
    this.delegate = delegate;
  }

  @Override public final Object apply(Object obj) {
    return (BookPageResult)InvokeHelpersKt.invokeChecked(delegate, "$tmp0", obj, "p0", obj);
  }
}
