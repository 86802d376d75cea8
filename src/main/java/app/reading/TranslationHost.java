package app.reading;

import app.translate.Translator;

/**
 * Reports the language currently translated into and requests translation to another language.
 */
public interface TranslationHost {
    String getTranslatedLanguageIso();

    void translateTo(Translator.Language language);
}
