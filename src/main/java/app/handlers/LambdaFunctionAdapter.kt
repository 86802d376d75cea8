/*
 * Wraps one function as an RxJava Function and Consumer; accept calls it and discards the result.
 */
package app.handlers

import nj.BooksPagedResult

class LambdaFunctionAdapter(func: (t: Any) -> Any, typ: Int) : io.reactivex.functions.Function<Any, Any>, io.reactivex.functions.Consumer<Any?> {
  private val mFunc = func
  private val mType = typ

  @Throws(Exception::class)
  override fun accept(t: Any?) {
    (mFunc as (Any?) -> Any?).invoke(t)
  }

  @Throws(Exception::class)
  override fun apply(t: Any): Any {
    // The result must be a List for type 0 and a BooksPagedResult otherwise, or the cast throws
    // ClassCastException.
    return if (mType == 0) mFunc(t) as List<*> else mFunc(t) as BooksPagedResult
  }
}
