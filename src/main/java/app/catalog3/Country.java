/*
 * Represents a catalog country identified by a lowercased ISO code, with a display name and a news
 * count. The constructor replaces the given name with a localized label when the code is "_i" or a
 * recognized ISO country code. findByIsoCode builds instances from the countries table. Equality
 * and hashing use only the code.
 */
package app.catalog3;

import android.database.Cursor;
import android.text.TextUtils;

import app.db2.BaseDao;
import app.di5.AppRoot;

import com.evsanor.theborneopost.android.R;

import app.logging.Logger2;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

public final class Country extends CacheEntry implements Cloneable {

    /**
     * Lowercased ISO 3166 codes from Locale, filled by the static initializer.
     */
    public static final HashSet isoCountryCodes = new HashSet();

    static {
        loadIsoCountryCodes();
    }

    public final String isoCode;
    public String name;
    public int newsCount;

    /**
     * The service id is stored in the timestamp field inherited from CacheEntry, and the news
     * count starts at 0.
     */
    public Country(long serviceId, String name, String isoCode) {
        this(0, isoCode, name);
        this.timestamp = serviceId;
    }

    public Country(int newsCount, String isoCode, String name) {
        this.name = name;
        this.isoCode = isoCode.toLowerCase();
        this.newsCount = newsCount;

        if(!TextUtils.isEmpty(this.isoCode)) {

            // "_i" is shown with the localized "international" label
            if("_i".equalsIgnoreCase(this.isoCode)) {
                this.name = AppRoot.getInstance().appContext.getResources().getString(R.string.international);
            } else if(isIsoCountryCode(isoCode)) {
                try {
                    Locale locale = new Locale(Locale.getDefault().getLanguage(), this.isoCode);
                    this.name = locale.getDisplayCountry();
                } catch(Exception e) {
                    Logger2.error(e);
                }
            }
        }
    }

    /**
     * Builds a Country from each row whose iso_code equals the argument, sorts the results by
     * name, and returns the first one, or null when nothing matches or the query returns no
     * cursor. Each name goes back through the constructor, so a recognized code shows its
     * localized name, not the stored one.
     */
    public static Country findByIsoCode(String isoCode) {
        ArrayList<Country> countries = new ArrayList<Country>();
        String selection = "iso_code=?";
        Cursor cursor = BaseDao.query(AppRoot.getInstance().dataStorage.getDatabase(), "countries", null, selection, new String[]{isoCode}, null);
        if(cursor != null) {
            try {
                int colId = cursor.getColumnIndex("service_id");
                int colIso = cursor.getColumnIndex("iso_code");
                int colName = cursor.getColumnIndex("name");
                int colNewsCount = cursor.getColumnIndex("news_count");
                Country country = null;
                while(cursor.moveToNext()) {
                    // Rows without a service_id column get -1.
                    long serviceId = colId >= 0 ? cursor.getLong(colId) : -1;
                    country = new Country(
                            serviceId,
                            cursor.getString(colName),
                            cursor.getString(colIso)
                    );
                    if(colNewsCount > 0) {
                        country.newsCount = cursor.getInt(colNewsCount);
                    }
                    countries.add(country);
                }
            } finally {
                cursor.close();
            }

            Collator collator = Collator.getInstance();
            // SECONDARY strength ignores case differences but still tells accented letters apart.
            collator.setStrength(Collator.SECONDARY);
            CountryNameComparator countryNameComparator = new CountryNameComparator(collator);
            Collections.sort(countries, countryNameComparator);
        }
        return countries.isEmpty() ? null : countries.get(0);
    }


    public static boolean isIsoCountryCode(String isoCountry) {
        // The set is refilled if it is empty, for example after being cleared.
        if (isoCountryCodes.isEmpty()) {
            loadIsoCountryCodes();
        }
        return !TextUtils.isEmpty(isoCountry) && isoCountryCodes.contains(isoCountry.toLowerCase());
    }

    public static void loadIsoCountryCodes() {
        for (String iso: Locale.getISOCountries()) {
            if (!TextUtils.isEmpty(iso)) {
                isoCountryCodes.add(iso.toLowerCase());
            }
        }
    }

    @Override
    public final Object clone() {
        try {
            // Returns a shallow copy, or logs the error and returns null if cloning fails.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            Logger2.error(e);
        }
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Country otherC = (Country) obj;
        // Two countries with the same code are equal regardless of name or count, which stays
        // consistent with hashCode.
        return this.isoCode.equals(otherC.isoCode);
    }

    @Override
    public final int hashCode() {
        return isoCode.hashCode();
    }

    @Override
    public final String toString() {
        return name;
    }

}
