/*
 * Host contract: read the current translation language code, or translate to another.
 */
package app.reading;

import app.services.resources.TranslationList;

public interface TranslationHost {
    String getTranslatedLanguageIso();

    void translateTo(TranslationList.Language language);
}
