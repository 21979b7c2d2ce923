/*
 * Joins a store code, link type and uid into one pipe-separated string and parses it back. The
 * link is valid only if that round trip returns the same three non-empty fields.
 */
package com.example.navigation.data

data class StorePushOpenLink(val storeCode: String, val type: String, val uid: String) {
    fun asString(): String = "$storeCode|$type|$uid"
    fun isValid(): Boolean {
        // The round trip fails when a field contains "|", because the split then yields more than
        // three parts.
        val res = fromString(asString())
        return this == res && res.storeCode.isNotEmpty() && res.type.isNotEmpty() && res.uid.isNotEmpty()
    }

    enum class Type(val key: String) {
        Book("book"),
        Category("cat"),
    }

    companion object {
        @JvmStatic
        fun fromString(value: String): StorePushOpenLink{
            val arr = value.split("|")
            // Any other part count, such as two for "a|b", gives all-empty fields, which isValid
            // rejects.
            return if(arr.size != 3)
                StorePushOpenLink("", "", "")
            else
                StorePushOpenLink(
                    storeCode = if(arr.isNotEmpty()) arr[0] else "",
                    type = if(1 < arr.size) arr[1] else "",
                    uid = if(2 < arr.size) arr[2] else "",
                )
        }
        fun providerTag(storeCode: String, guestProfile: Boolean): String
            = "$storeCode;" + if (guestProfile) "guest" else "logged_in"
    }

}
