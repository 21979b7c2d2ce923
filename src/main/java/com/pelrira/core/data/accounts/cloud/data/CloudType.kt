/*
 * Maps each supported cloud kind to its stored id string. isStoreCloudId accepts only the Store
 * and GraphQLStore ids, not the quest one.
 */
package com.pelrira.core.data.accounts.cloud.data

enum class CloudType(val id: String) {
	PelriRa("pb_cloud"),
	Store("store"),
	GraphQLStore("graphql_store"),
	GraphQLStoreQuest("graphql_store_quest"),
	GoogleBooks("google_books"),
	GoogleDrive("google_drive"),
	Dropbox("dropbox");

	companion object {
		@JvmStatic
		fun isStoreCloudId(cloudId: String): Boolean {
			return cloudId == Store.id || cloudId == GraphQLStore.id
		}
	}
}
