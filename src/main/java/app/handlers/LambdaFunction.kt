/*
 * Wraps one function as both an RxJava Function and Predicate: apply returns its result, cast to
 * List for type 0, and test casts the result to Boolean.
 */
package app.handlers

class LambdaFunction(func: (Any) -> Any, typ: Int) : io.reactivex.functions.Function<Any, Any>, io.reactivex.functions.Predicate<Any> {
  private val mFunc = func
  private val mType = typ

  @Throws(Exception::class)
  override fun apply(t: Any): Any {
    return if (mType == 0) mFunc(t) as List<*> else mFunc(t)
  }

  @Throws(Exception::class)
  override fun test(t: Any): Boolean {
    return mFunc(t) as Boolean
  }
}
