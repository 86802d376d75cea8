package app.logs

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Receives the HTTP log lines of the delivery queue client.
 */
interface FileLogger : HttpLoggingInterceptor.Logger
