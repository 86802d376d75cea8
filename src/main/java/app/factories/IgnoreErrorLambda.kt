package app.factories

import ax.v_2

class IgnoreErrorLambda : (Throwable) -> v_2<Unit> {
    /**
     * Turns any error into a unit result so the stream completes.
     */
    public override fun invoke(it: Throwable): v_2<Unit> = v_2.l(Unit)

    companion object {
        val INSTANCE: IgnoreErrorLambda = IgnoreErrorLambda()
    }
}
