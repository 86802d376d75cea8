package app.datastore

import androidx.datastore.core.CorruptionException
import app.persistence.CorruptionRecovery

/**
 * Produces replacement data through produceNewData when the stored data is corrupted.
 */
internal class CorruptionHandler<T>(
  private val produceNewData: (CorruptionException) -> T,
) : CorruptionRecovery<T> {
  /**
   * Passes the corruption exception straight to produceNewData; whatever it returns or throws
   * reaches the caller unchanged.
   */
  override fun handle(ex: CorruptionException): T = produceNewData(ex)
}
