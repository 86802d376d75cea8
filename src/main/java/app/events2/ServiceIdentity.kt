package app.events2

import com.evsanor.pressreader.android.core.Service

/**
 * Equality and the hash both use the user login, so equal instances hash alike in hash-based
 * collections.
 */
class ServiceIdentity(val service: Service)
{
    // Two events are equal when their services have the same user login
    override fun equals(other: Any?): Boolean
    {
        if (other == null || other !is ServiceIdentity)
            return false
        return service.logonName == other.service.logonName
    }

    override fun hashCode(): Int
    {
        return service.logonName?.hashCode() ?: 0
    }
}
