package parsing

/** DocumentOptions/ScreenshotProtectionLevel is read as a number the same way as MaxNumberOfScreenshot. */
typealias ScreenshotProtectionListener = MaxScreenshotsListener
