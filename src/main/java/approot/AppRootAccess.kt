package approot

import app.di5.AppRoot

/** The app root, for screens that read it as a plain value. */
val appRoot: AppRoot
    get() = AppRoot.getInstance()
