package app.di5

/** The Dagger module of the outside SDKs (Braze, featured content, provider lookup); its provisions are the *Provider factories that take it. */
class ProvidersModule
