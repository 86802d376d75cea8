package app.config

/** This many density-independent pixels in screen pixels, as [DisplayUtils.dpToPx]. */
fun Int.dpToPx(): Int = DisplayUtils.dpToPx(this)
