/*
 * Adds to NewspaperItem the versions, schedule and feature flags that an openable issue carries;
 * implementers supply each one.
 */
package app.downloads

/** An issue that can be downloaded and opened: catalog issues and library items. */
interface Newspaper : NewspaperItem {
    val issueVersion: Int
    val expungeVersion: String?
    val enableSmart: Boolean
    val schedule: String?
    val isRadioSupported: Boolean
    val isSponsored: Boolean
    val previewUrl: String?
}
