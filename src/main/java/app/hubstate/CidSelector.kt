package app.hubstate

import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * Extracts the CID of a newspaper hub item.
 */
object CidSelector : Function1<HubItem.Newspaper, String> {
    /**
     * Used as the transform when joining hub newspapers into a comma-separated cid list.
     */
    override fun invoke(newspaper: HubItem.Newspaper): String {
        return newspaper.newspaper.cid

    }
}
