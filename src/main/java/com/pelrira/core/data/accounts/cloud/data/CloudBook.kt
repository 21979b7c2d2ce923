/*
 * Holds one cloud entry, a file or a folder, built from a JSON object by fromJson. Its fields are
 * public and mutable for Java callers.
 */
package com.pelrira.core.data.accounts.cloud.data

import org.json.JSONObject

class CloudBook {
	@JvmField var id: String? = null
	@JvmField var title: String? = null
	@JvmField var url: String? = null
	@JvmField var fileName: String? = null
	@JvmField var size: Long = 0
	@JvmField var hash: String? = null
	@JvmField var jsonNative: JSONObject? = null
	@JvmField var isFolder: Boolean = false
	@JvmField var isMetabook: Boolean = false

	companion object {
		@JvmStatic
		fun fromJson(jobj: JSONObject): CloudBook {
			val cloudBook = CloudBook()

			// A missing key leaves a text field null, size at 0 and both flags false. The "native"
			// object is kept as it is, unparsed.
			cloudBook.id = jobj.optString("id", null)
			cloudBook.title = jobj.optString("title", null)
			cloudBook.url = jobj.optString("url", null)
			cloudBook.fileName = jobj.optString("fname", null)
			cloudBook.size = jobj.optLong("size", 0)
			cloudBook.hash = jobj.optString("hash", null)
			cloudBook.jsonNative = jobj.optJSONObject("native")
			cloudBook.isFolder = jobj.optBoolean("is_folder", false)
			cloudBook.isMetabook = jobj.optBoolean("is_metabook", false)
			return cloudBook
		}
	}
}
