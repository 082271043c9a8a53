package app.auth.callback

import app.auth.model.Account

/** Takes the account that a sign-in or registration screen hands back. */
typealias AccountCallback = (Account) -> Unit
