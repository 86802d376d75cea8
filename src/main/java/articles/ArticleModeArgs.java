/*
 * Reads the ArticleViewMode stored under ArticleFragment.mode in a fragment's argument bundle, and
 * returns null when that key is absent.
 */
package articles;

import android.os.Bundle;

import app.reading.ArticleViewMode;

import java.io.Serializable;

/**
 * Bundle arg for article view mode.
 */
public final class ArticleModeArgs {
    public static Serializable getMode(Bundle args) {
        return args.getSerializable(
                "ArticleFragment.mode",
                ArticleViewMode.class
        );
    }
}
