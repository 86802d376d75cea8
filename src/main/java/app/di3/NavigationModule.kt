package app.di3

/** The Dagger module of the navigation; MainScreenProvider and NavigationControllerProvider are its provisions. */
class NavigationModule
