/*
 * Holds a US-locale yyyyMMdd formatter, a set of date strings and a library controller.
 * SimpleDateFormat is not thread-safe.
 */
package app.catalog.ui;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;

import app.bookflow.MyLibraryController;

public final class IssueDateTracker {

    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    public HashSet<String> dates = new HashSet<>();

    public MyLibraryController libraryController;
}
