/*
 * Forwards every consumed item to the wrapped function; both branches of the type switch call it
 * the same way.
 */
package app.handlers

class LambdaConsumer(typ: Int, func: (t: Any?) -> Unit) : io.reactivex.functions.Consumer<Any?> {
  private val mFunc = func
  private val mType = typ

  @Throws(Exception::class)
  override fun accept(t: Any?) {
    when (mType) {
      0, 1 -> mFunc(t)
      else -> mFunc(t)
    }
  }
}
