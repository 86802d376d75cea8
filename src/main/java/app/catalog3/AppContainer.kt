package app.catalog3

import android.content.Context
import com.google.gson.Gson

/**
 * What the night edition store needs: a context for its preferences and a Gson for its JSON.
 */
class AppContainer(val context: Context, val gson: Gson)
