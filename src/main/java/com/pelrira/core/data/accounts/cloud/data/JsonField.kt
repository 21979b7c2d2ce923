/*
 * Each constant maps to the snake_case key written in the saved JSON.
 */
package com.pelrira.core.data.accounts.cloud.data

/** Keys of the saved GraphQL store account. */
enum class JsonField(val value: String) {
    ProviderId("provider_id"),
    AccessToken("access_token"),
    RefreshToken("refresh_token"),
    /**
     * Renaming a value changes the stored key, so accounts saved under the old string no longer
     * read back.
     */
    ValidTo("valid_to"),
    SACAccessToken("sac_access_token"),
    SACRefreshToken("sac_refresh_token"),
    SACValidTo("sac_valid_to"),
    ApiUrl("api_url"),
    StoreCode("store_code"),
    UserId("user_id"),
    Email("email"),
    FirstName("first_name"),
    LastName("last_name"),
    NeedReLogin("need_relogin"),
}
