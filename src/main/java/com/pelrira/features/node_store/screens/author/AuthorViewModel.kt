/*
 * Holds the state of a store author page: it loads the author and a growing book list over
 * GraphQL, checks whether the signed-in account follows the author, and runs follow and unfollow
 * mutations. Each operation is launched as a Job and marks its Task in progressTasks for the
 * length of the call. Results go out through the authorData, books and isFollowing StateFlows. In
 * Auto mode the init block loads the author and the follow status together, while in Manual mode
 * the caller must start both. A caught error is rethrown only when no handler claims it.
 */
package com.pelrira.features.node_store.screens.author

import android.content.Context
import android.content.Intent
import android.util.Log
import com.apollographql.apollo.exception.ApolloGraphQLException
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.AuthorFollowedQuery
import com.pelrira.core.network.store.graphql.data.AuthorQuery
import com.pelrira.core.network.store.graphql.data.FollowAuthorMutation
import com.pelrira.core.network.store.graphql.data.SortFields
import com.pelrira.core.network.store.graphql.data.UnfollowAuthorMutation
import com.pelrira.core.network.store.graphql.data.interfaces.IAuthorShort
import com.pelrira.core.network.store.graphql.data.interfaces.ISBook
import com.pelrira.core.network.store.graphql.data.type.FollowAuthorStatusesEnum
import com.pelrira.core.network.store.graphql.tools.ApiErrors
import com.pelrira.core.network.store.graphql.tools.StoreCache
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.bookshelves.snackbar.SnackBarManager
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import com.pelrira.resources.localization.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.joinAll

class AuthorViewModel(
	private val _uid: String,
	private val _urlKey: String,
	private val _modelMode: ModelMode,
	private val _storeGraphQL: StoreGraphQL,
	private val _cache: StoreCache,
	private val _appContext: Context,
	private val _legacyImpl: ILegacyDataImplementation,
	private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase
) : BaseViewModel() {
//	 // region: Enums =============================================================================
	enum class Task {
		LoadAuthor,
		Follow,
		UnFollow,
		IsFollowed
	}

	/**
	 * Auto starts loading from init; Manual leaves refreshAuthor and authorFollowed to the caller.
	 */
	enum class ModelMode {
		Auto,
		Manual
	}

//	 // endregion: Enums

//	 // region: Data shape model ==================================================================

	data class Data(
		val author: IAuthorShort?,
		val bookTotalCount: Int = 0,
		val sortFields: SortFields? = null
	)

//	 // endregion: Data shape model

//	 // region: Properties ========================================================================
	var currentSortValue: String? = null
	/**
	 * LoadAuthor is tracked with a sub-key, "getMore" or empty, so the first load and a load-more
	 * can be shown apart.
	 */
	val progressTasks = ProgressTasksManager()
	/**
	 * Grows by 20 on each getMore call (10, 30, 50, ...). The whole list is re-fetched at the
	 * larger size instead of appending a page.
	 */
	var currentPageSize = 10
	/**
	 * Starts from the cached author for _uid, which is null until a cache entry exists;
	 * refreshAuthor replaces it.
	 */
	private val _authorData = MutableStateFlow(
		Data(
			author = _cache.getAuthors()[_uid],
			bookTotalCount = 0,
		)
	)
	val authorData = _authorData.asStateFlow()

	private val _books = MutableStateFlow(SharedFlowUtils.Unique(listOf<ISBook>()))
	val books = _books.asStateFlow()

	private val _isFollowing = MutableStateFlow(false)
	val isFollowing = _isFollowing.asStateFlow()

//	 // endregion: Properties

//	 // region: Constructor =======================================================================
	init {
		launch {
			// will manually call refresh
			if (_modelMode != ModelMode.Auto)
				return@launch
			joinAll(
				refreshAuthor(),
				authorFollowed(),
			)
		}
	}
//	 // endregion: Constructor

//	 // region: Methods ===========================================================================

	fun authorFollowed(): Job {
		return launch {
			// With no store account the check is skipped, so isFollowing keeps its previous value,
			// false at first.
			if( _legacyImpl.graphQLStoreAccount == null)
				return@launch

			progressTasks.start(Task.IsFollowed)
			try {
				val query = AuthorFollowedQuery.Builder()
					.authorUids(
						listOf(
							_uid
						)
					)
					.build()
				val response = _storeGraphQL.api().query(query).execute()
					.dataAssertNoErrors

				// The query asks about only this _uid, so the first status entry belongs to it; a
				// null anywhere in the chain counts as not following.
				val status = response.isAuthorSubscribed
					?.authorStatuses
					?.first()
					?.subscription_status

				_isFollowing.emit(status == FollowAuthorStatusesEnum.SUBSCRIBED)
			} catch (e: Throwable) {
				// auth errors are silently ignored
				if (!(e is ApolloGraphQLException && ApiErrors.isAuthError(e)) && _storeGraphQL.handleThrowable(
						e
					).not()
				)
					throw e
			} finally {
				progressTasks.stop(Task.IsFollowed)
			}
		}
	}

	fun follow(): Job {
		return launch {
			progressTasks.start(Task.Follow)
			try {
				val response = _storeGraphQL.api()
					.mutation(FollowAuthorMutation(_uid))
					.execute()
					.dataAssertNoErrors

				val status: FollowAuthorStatusesEnum? = response.followAuthor?.status
				// The flag follows the status the server returns rather than assuming success, so
				// a null status leaves it false.
				_isFollowing.emit(status == FollowAuthorStatusesEnum.SUBSCRIBED)

				val author = authorData.value.author
				if (author != null) {
					SnackBarManager.send(
						_appContext.getString(R.string.store_author_follow_notification, author.fullName)
					)
				}
			} catch (e: Throwable) {
				// The re-login prompt gets the first chance at the error, then the general
				// handler; the error is rethrown only if both decline.
				if (_needReLoginUseCase.execute(e).not() && _storeGraphQL.handleThrowable(e)
						.not()
				) {
					throw e
				}
			} finally {
				progressTasks.stop(Task.Follow)
			}
		}
	}

	fun unfollow(): Job {
		return launch {
			progressTasks.start(Task.UnFollow)
			try {
				val response = _storeGraphQL.api()
					.mutation(UnfollowAuthorMutation(_uid))
					.execute()
					.dataAssertNoErrors

				val status: FollowAuthorStatusesEnum? = response.unFollowAuthor?.status
				// After unfollowing, the flag stays true only if the server still reports
				// SUBSCRIBED.
				_isFollowing.emit(status == FollowAuthorStatusesEnum.SUBSCRIBED)

				val author = authorData.value.author
				if (author != null) {
					SnackBarManager.send(
						_appContext.getString(
							R.string.store_author_unfollow_notification,
							author.fullName
						)
					)
				}
			} catch (e: Throwable) {
				if (_needReLoginUseCase.execute(e).not() && _storeGraphQL.handleThrowable(e)
						.not()
				) {
					throw e
				}
			} finally {
				progressTasks.stop(Task.UnFollow)
			}
		}
	}

	fun refreshAuthor(getMore: Boolean = false, sortValue: String? = null): Job {
		return launch {
			if (getMore)
				currentPageSize += 20

			// The first load and load-more use separate progress keys, so they are tracked
			// independently.
			val uid = if (getMore) "getMore" else ""
			progressTasks.start(Task.LoadAuthor, uid)
			try {
				val query = AuthorQuery.Builder()
					.uid(_uid)
					.urlKey(_urlKey)
					.pageSize(currentPageSize)
					.sort(QueryUtils.productAttributeFromString(sortValue ?: currentSortValue))
					.build()
				val response = _storeGraphQL.api().query(query).execute()
					.dataAssertNoErrors
				// A response without an author throws here and goes through the same
				// handleThrowable path as network errors.
				val author = response.author!!
				val config = _storeGraphQL.config()
				val detail = with(QueryUtils) { author.toAuthorDetail(config) }

				onLog(
					"Author[books: ${author.books.items?.size}/${currentPageSize}/${author.books.total_count}]: ${author}",
					Log.VERBOSE
				)
				// The sort is remembered only after a successful response, so a failed request
				// keeps the previous choice.
				currentSortValue = sortValue ?: currentSortValue
				val sortFields = with(QueryUtils) { author.books.sort_fields.sortFieldsFragment.toSortFields(currentSortValue) }
				_authorData.emit(
					Data(
						author = detail,
						bookTotalCount = author.books.total_count,
						sortFields = sortFields
					)
				)
				_books.emit(SharedFlowUtils.Unique(detail.books))
				// Writing back to the cache lets a later view model for this uid start with the
				// author already filled in.
				_cache.update(detail)
			} catch (e: Throwable) {
				if (_storeGraphQL.handleThrowable(e).not())
					throw e
			} finally {
				progressTasks.stop(Task.LoadAuthor, uid)
			}
		}
	}

	fun getShareIntent(): Intent {
		// Requires the author to be loaded first; otherwise this throws.
		val author = authorData.value.author!!

		// The API URL is cut at its last "graphql", so an apiUrl ending in graphql becomes that
		// same prefix followed by author/ and the urlKey.
		val url = "${_storeGraphQL.baseStore.apiUrl.substringBeforeLast("graphql")}author/${author.urlKey}"
		val body = _appContext.getString(R.string.share_author_message_prefix) +
				":\n${author.fullName} \n$url"
		val sharingIntent = Intent()
		sharingIntent.action = Intent.ACTION_SEND
		sharingIntent.type = "text/plain"
		sharingIntent.putExtra(Intent.EXTRA_TEXT, body)
		// Wraps the send intent in a chooser with no title.
		return Intent.createChooser(sharingIntent, null)
	}

//	 // endregion: Methods

}
