/*
 * One shared ArgbEvaluator blends each channel; its Object result is cast back to Int, e.g. 0.5
 * gives the midpoint colour.
 */
package app.graphics

import android.animation.ArgbEvaluator

/** Blends two ARGB colours: fraction 0 gives startColor, 1 gives endColor. */
object ColorInterpolator {
    private val evaluator = ArgbEvaluator()

    fun evaluate(fraction: Float, startColor: Int, endColor: Int): Int =
        evaluator.evaluate(fraction, startColor, endColor) as Int
}
