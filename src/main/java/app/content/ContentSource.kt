/*
 * Two suspend calls that each return a Flow whose items wrap either a value or a failure in
 * Kotlin's Result.
 */
package app.content

import app.config4.DalraVanConfiguration
import app.config4.NotificationTitles
import kotlinx.coroutines.flow.Flow

/**
 * Suspend-style accessors that return flows of co-branding and notification title results.
 */
interface ContentSource {
    suspend fun getDalraVanConfiguration(): Flow<Result<DalraVanConfiguration>>

    suspend fun getNotificationTitles(): Flow<Result<NotificationTitles>>
}
