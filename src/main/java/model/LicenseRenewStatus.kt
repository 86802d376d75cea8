/*
 * The three answers a license renewal can produce.
 */
package model

/**
 * The server's answer to a license renewal.
 */
enum class LicenseRenewStatus {
    RENEWED,
    PURCHASE_REQUIRED,
    NOT_RENEWED
}
