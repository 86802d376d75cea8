/*
 * Event carrying a profile id string together with a ToggleState for its followers.
 */
package app.events2

import app.model.ToggleState

class ProfileFollowersEvent(val profileId: String, val followers: ToggleState)
