/*
 * Holds the application context that the factories here take as their module argument.
 */
package app.di5

import android.content.Context

class ContextModule(@JvmField val context: Context)
