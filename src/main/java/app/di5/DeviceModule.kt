package app.di5

/** The Dagger module of the device management screen; DeviceManagerProvider is its provision. */
class DeviceModule
