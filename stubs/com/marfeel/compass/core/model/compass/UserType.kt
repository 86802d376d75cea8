// Stand-in for Marfeel Compass's user type (no registry here serves it): the kinds that the app sets.
package com.marfeel.compass.core.model.compass

sealed class UserType {
    object Anonymous : UserType()
    object Logged : UserType()
    data class Custom(val id: Int) : UserType()
}
