package com.pelrira.core.reporting

/**
 * Success decides the event name itself, giving separate success and failure events rather than a
 * flag.
 */
class Auth(type: AccountType, isSuccessful: Boolean, affiliation: String) : CustomEvent(if (isSuccessful) "Login_Auth_Success" else "Login_Auth_Fail") {
    init {
        params.apply {
            putString("name", type.name)
            // The affiliation string is passed through as the label, even when empty.
            putString("label", affiliation)
        }
    }
}
