/*
 * Models a language with a lowercase code, a display name and a newspaper count. Known ISO codes
 * replace the given name with a localized display name, equality and hashing use the code alone,
 * and normalizeCode maps the legacy code "iw" to "he".
 */
package app.catalog3;

import android.text.TextUtils;

import app.logging.Logger2;

import java.util.HashSet;
import java.util.Locale;

public final class Language implements Cloneable {
    /**
     * Lowercased codes from Locale.getISOLanguages, filled once when the class loads.
     */
    public static final HashSet<String> ISO_CODES = new HashSet<>();

    static {
        for (final String iso : Locale.getISOLanguages())
            if (!TextUtils.isEmpty(iso))
                ISO_CODES.add(iso.toLowerCase());
    }

    public String mName;
    public final String mIso;
    public int mNewspaperCount;

    public Language(final String name, final String iso) {
        mName = name;
        // iso must be non-null, because toLowerCase runs before the emptiness check. Example: "fr"
        // is a known code, so mName becomes the display name of French in the default locale,
        // replacing the passed name.
        mIso = iso.toLowerCase();
        if (!TextUtils.isEmpty(iso) && ISO_CODES.contains(iso)) {
            try {
                final Locale enLocale = new Locale(iso);
                mName = enLocale.getDisplayLanguage(Locale.getDefault());
            } catch (final Exception e) {
                Logger2.report(e);
            }
        }
    }

    public Language(final int newspaperCount, final String name, final String iso) {
        this(name, iso);
        mNewspaperCount = newspaperCount;
    }

    public static String normalizeCode(final String iso) {
        return "iw".equals(iso) ? "he" : iso;
    }

    @Override
    public Object clone() {

        // Language implements Cloneable, so super.clone returns a shallow field copy; null comes
        // back only if that call throws.
        try {
            return super.clone();
        } catch (final CloneNotSupportedException e) {
            Logger2.report(e);
        }
        return null;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        final Language language = (Language) o;

        return mIso.equals(language.mIso);

    }

    @Override
    public int hashCode() {
        return mIso.hashCode();
    }

    @Override
    public String toString() {
        return "Language{" +
                "mIso=" + mIso +
                ", mName=" + mName +
                ", mNewspaperCount=" + mNewspaperCount +
                '}';
    }
}
