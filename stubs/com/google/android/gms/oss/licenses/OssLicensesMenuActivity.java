// Stand-in for Google Play services' open-source licences screen (play-services-oss-licenses; no
// registry here serves it): only the members that the app calls. The library lists the licences
// that its Gradle plugin gathers at build time; this build gathers none, so the screen shows only
// its title.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;

public class OssLicensesMenuActivity extends Activity {

    private static String activityTitle;

    /** Sets the title that the next opened licences screen shows. */
    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityTitle != null) {
            setTitle(activityTitle);
        }
    }
}
