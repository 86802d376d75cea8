package app.issues

/**
 * What the order button offers; the renderer picks its text from this.
 */
enum class OrderButtonType { Read, BuyIssue, Subscribe, PremiumRead, InstallVersion }
