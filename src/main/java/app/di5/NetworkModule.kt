package app.di5

/** The Dagger module of the network clients; the app components create it with no arguments. */
class NetworkModule
