package app.books2;

import nj.BookPageResult;
import io.reactivex.functions.Function;
import app.accounts.list.InvokeHelpersKt;
import kotlin.jvm.functions.Function1;

/**
 * Adapts a PageResultConverter to Function and casts its result to BookPageResult.
 */
public final class ResultMapper implements Function {

  public final Function1 delegate;

  public ResultMapper(Function1 delegate) {
    this.delegate = delegate;
  }

  @Override public final Object apply(Object obj) {
    return (BookPageResult)InvokeHelpersKt.invokeChecked(delegate, "$tmp0", obj, "p0", obj);
  }
}
