package app.factory

/**
 * The Dagger module of the reader's page layout; its two provisions are PageLayoutProvider and
 * ViewportLayoutProvider, which take it as their module.
 */
class LayoutModule
