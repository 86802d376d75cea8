package support

import service.AccountService

/** Loads the account; [state] holds the last answer of the account service. */
class AccountLoader {
    class State {
        var accountData: AccountService.Data? = null
    }

    val state = State()
}
