package model

import app.recycler.delegates.ActionItemContent

/**
 * A row of the accounts list: a service account, an action, or the premium banner.
 */
interface AccountListItem : ActionItemContent
