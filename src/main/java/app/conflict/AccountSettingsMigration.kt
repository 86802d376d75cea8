package app.conflict

import com.evsanor.pressreader.android.core.Service
import io.reactivex.Completable

/**
 * One step run when a user's settings move from one account to another (for example the list of
 * followed publications).
 */
interface AccountSettingsMigration {
    /** Moves what this step covers from the account named [from] into [to]. */
    fun migrate(to: Service, from: String): Completable
}
