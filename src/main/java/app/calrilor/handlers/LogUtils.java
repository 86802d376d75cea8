/*
 * Nothing is logged here: logAndBuild only sets the tag on the chosen Logger2 tree and wraps the
 * message in a builder, and the caller logs the finished text. tagged and taggedMessage are the
 * same call.
 */
package app.calrilor.handlers;

import app.logging.Logger2;

/**
 * Starts a log line: tags the logger's next call and returns a builder that holds the message's
 * beginning, for the caller to append to and log.
 */
public final class LogUtils {
    private LogUtils() {
    }

    /** logger is the logger the line will go to (any of the facade's names), or null for the root. */
    public static StringBuilder logAndBuild(Object logger, String tag, String message) {
        // Anything that is not a Logger2.Tree, null included, falls back to the shared root
        // logger.
        Logger2.Tree tree = logger instanceof Logger2.Tree ? (Logger2.Tree) logger : Logger2.logger;
        tree.setTag(tag);
        return new StringBuilder(message);
    }

    public static StringBuilder tagged(Object logger, String tag, String message) {
        return logAndBuild(logger, tag, message);
    }

    public static StringBuilder taggedMessage(Object logger, String tag, String message) {
        return logAndBuild(logger, tag, message);
    }
}
