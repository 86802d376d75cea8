package app.factories

import ax.v_2

class LogErrorLambda : (Throwable) -> v_2<Unit> {
    public override fun invoke(it: Throwable): v_2<Unit> {
        // Logs the error, then completes with unit instead of failing.
        r30.a_2.a.d(it)
        return v_2.l(Unit)
    }

    companion object {
        val INSTANCE: LogErrorLambda = LogErrorLambda()
    }
}
