package utils

/** Four values handed on together, read in their order as first to fourth. */
data class Quadruple<A, B, C, D>(
    @JvmField val first: A,
    @JvmField val second: B,
    @JvmField val third: C,
    @JvmField val fourth: D
)
