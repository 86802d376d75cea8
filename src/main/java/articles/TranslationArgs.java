/*
 * Reads the translation Language stored under ArticleFragment.translation in a fragment's argument
 * bundle, and returns null when that key is absent.
 */
package articles;

import android.os.Bundle;

import app.services.resources.TranslationList.Language;

import java.io.Serializable;

/**
 * Bundle arg for translation language.
 */
public final class TranslationArgs {
    public static Serializable getTranslation(Bundle args) {
        return args.getSerializable(
                "ArticleFragment.translation",
                Language.class
        );
    }
}
