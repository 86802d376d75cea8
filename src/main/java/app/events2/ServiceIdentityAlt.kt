package app.events2

import com.evsanor.pressreader.android.core.Service

/**
 * Equality and hash by user login.
 */
class ServiceIdentityAlt(val service: Service)
{
    // Two events are equal when their services have the same user login
    override fun equals(other: Any?): Boolean
    {
        if (other == null || other !is ServiceIdentityAlt)
            return false
        return service.logonName == other.service.logonName
    }

    override fun hashCode(): Int
    {
        return service.logonName?.hashCode() ?: 0
    }
}
