/*
 * A checked exception whose message is always the fixed text "IssueBuyingRequired", carrying no
 * code, cause or issue details.
 */
package com.evsanor.pressreader.android.core.net.exception;

/**
 * The server refused the content because the issue has to be bought (no subscription covers it).
 */
public class IssueBuyingRequiredException extends Exception {
    public IssueBuyingRequiredException() {
        super("IssueBuyingRequired");
    }
}
