package app.di5

/** The Dagger module of the repositories; FeaturedRepositoryProvider is one of its provisions. */
class RepositoryModule
