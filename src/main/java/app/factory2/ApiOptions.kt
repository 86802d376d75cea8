package app.factory2

/**
 * The module ServiceManagerFactory belongs to; it holds no state of its own.
 */
class ApiOptions
