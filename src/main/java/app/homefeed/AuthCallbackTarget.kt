package app.homefeed

import app.auth2.AuthDialogContract

/** What a sign-in reports to: the same callback as every other sign-in flow. */
typealias AuthCallbackTarget = AuthDialogContract.ResultCallback
