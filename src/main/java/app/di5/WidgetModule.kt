package app.di5

/** The Dagger module of the small context helpers (permissions, strings); the app component creates it with no arguments. */
class WidgetModule
