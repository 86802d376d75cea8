package app.config

/** This many dp in pixels, at the display's density. */
val Int.dp: Int
    get() = DisplayUtils.dpToPx(this)

/** The display's density (pixels per dp). */
val density: Float
    get() = DisplayUtils.density
