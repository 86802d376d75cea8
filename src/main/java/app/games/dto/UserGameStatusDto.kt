/*
 * Gson wrapper for one ReadingStatus read from the status key; the field is mutable.
 */
package app.games.dto

import com.google.gson.annotations.SerializedName

data class UserGameStatusDto(@SerializedName("status") var status: ReadingStatus)
