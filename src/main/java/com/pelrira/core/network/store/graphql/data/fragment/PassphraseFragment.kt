/*
 * Holds the single non-null passphrase string read from a fragment response.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Executable

data class PassphraseFragment(
  val passphrase: String,
) : Executable.Data
