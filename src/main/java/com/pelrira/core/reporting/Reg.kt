package com.pelrira.core.reporting

/**
 * Like Auth, success or failure chooses between two distinct registration event names.
 */
class Reg(type: AccountType, isSuccessful: Boolean, affiliation: String) : CustomEvent(if (isSuccessful) "Login_Reg_Success" else "Login_Reg_Fail") {
    init {
        params.apply {
            putString("name", type.name)
            putString("label", affiliation)
        }
    }
}
