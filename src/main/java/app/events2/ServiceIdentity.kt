package app.events2

import com.evsanor.pressreader.android.core.Service

/**
 * Equality uses the user login while the hash uses the service id, so equal instances may hash
 * differently in hash-based collections.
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
        return service.id.toInt()
    }
}
