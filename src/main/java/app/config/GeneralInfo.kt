package app.config

/** The device and app facts (version, ids, user agent) that screens read as general info. */
typealias GeneralInfo = DeviceIdentifier
