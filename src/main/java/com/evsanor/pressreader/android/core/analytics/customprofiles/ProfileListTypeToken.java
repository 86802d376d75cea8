/*
 * Captures the generic ArrayList<AnalyticProfile> type so Gson can restore stored issue profile
 * lists.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ProfileListTypeToken extends TypeToken<ArrayList<AnalyticProfile>> {
    public ProfileListTypeToken() {
    }
}
