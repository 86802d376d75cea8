package helpers

import javax.inject.Inject

/**
 * Account side of the settings screen; the screen takes it by injection and reads none of its
 * members.
 */
class SettingsAccountHelper @Inject constructor()
