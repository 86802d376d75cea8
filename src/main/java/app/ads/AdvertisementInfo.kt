/*
 * A plain data holder with public Java fields; every bag starts null and stays null unless whoever
 * fills the object sets it.
 */
package app.ads

/**
 * The advertisement bags of one issue, as the server sends them; each is written to its own file
 * in the issue folder when the issue is downloaded.
 */
class AdvertisementInfo {
    @JvmField var bag: String? = null
    @JvmField var adviceBag: String? = null
    @JvmField var unreadBag: String? = null
    @JvmField var newstandBag: String? = null
    @JvmField var newstandAdviceBag: String? = null
    @JvmField var newstandUnreadBag: String? = null
}
