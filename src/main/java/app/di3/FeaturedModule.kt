package app.di3

/** The Dagger module of the featured content; GsonProvider and ProviderBackedFactory are its provisions. */
class FeaturedModule
