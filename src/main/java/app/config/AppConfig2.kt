package app.config

/**
 * The books data source's configuration; a new one is built for each request of the factory.
 */
class AppConfig2
