/*
 * Produces a sorted list of collections for LiveData observers and stores the chosen sort field
 * and direction in SharedPreferences. init reads the saved settings and then sorts. invalidate and
 * both property setters sort again from CollectionInfo.getAllCollections(). Collections with id ≤
 * 0 always come first in their stored order, followed by the positive ids sorted by name or by id.
 * Results go out through postValue, so observers receive them asynchronously.
 */
package com.cyvevo.bookshelf.ui.collections

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.lib.CollectionInfo
import com.cyvevo.bookshelf.ui.RefreshableViewModel

class CollectionsViewModel(private val preference: SharedPreferences) : RefreshableViewModel() {
    val collections = MutableLiveData<List<CollectionInfo>>()
    private val sortType = MutableLiveData<String>()
    private val sortAsc = MutableLiveData<Boolean>()
    private val TYPE_TAG="collections.preference.type"
    private val ASC_TAG="collections.preference.acs"
    init {
        // getParameters must run first because checkSortOrder dereferences sortAsc.value with !!.
        getParameters()
        checkSortOrder()
    }
    override fun invalidate() {
        checkSortOrder()
    }

    private fun checkSortOrder(){
        if (sortButton == R.id.sort_type_title) {
            // The direction is negated because the sort reverses when its flag is true. sortAsc =
            // true gives ascending order, and false gives descending order.
            sortAlfabet(!sortAsc.value!!)
        } else {
            sortTime(!sortAsc.value!!)
        }
    }

    private fun getParameters(){
        val type=preference.getString(TYPE_TAG,"")
        val asc=preference.getBoolean(ASC_TAG,false)
        // A missing key reads as "", and that or any other value falls back to TIME_ADDED.
        if (type == "TITLE")
            sortType.value = "TITLE"
        else
            sortType.value = "TIME_ADDED"
        sortAsc.value=asc
    }

    private fun sortAlfabet(vector:Boolean){
        // sortedBy uses String order, which is case-sensitive, so "Zoo" sorts before "apple".
        val sort=CollectionInfo.getAllCollections().filter{it.id>0}.sortedBy { it.name }
        val revSort=if (vector) sort.reversed() else sort
        val resultList=ArrayList<CollectionInfo>()
        resultList.addAll(CollectionInfo.getAllCollections().filter{it.id<=0})
        resultList.addAll(revSort)
        collections.postValue(resultList)
    }

    private fun sortTime(vector:Boolean){
        // The TIME_ADDED order is simply ascending id before any reversal.
        val sort=CollectionInfo.getAllCollections().filter{it.id>0}.sortedBy { it.id }
        val revSort=if (vector) sort.reversed() else sort
        val resultList=ArrayList<CollectionInfo>()
        resultList.addAll(CollectionInfo.getAllCollections().filter{it.id<=0})
        resultList.addAll(revSort)
        collections.postValue(resultList)
    }


    /**
     * The getter maps the stored type to a menu id, and an unknown type gives the date item. The
     * setter re-sorts immediately and then saves the type.
     */
    var sortButton: Int
        get() = when (val value = sortType.value ?: "") {
            "TITLE" -> R.id.sort_type_title
            "TIME_ADDED" -> R.id.sort_type_date_creating
            else -> R.id.sort_type_date_creating
        }
        set(id) {
            if (id == R.id.sort_type_title) {
                sortType.value = "TITLE"
                sortAlfabet(!sortAsc.value!!)
            } else {
                sortType.value = "TIME_ADDED"
                sortTime(!sortAsc.value!!)
            }
            saveType()
        }

    var sortVector: Boolean
        get() = sortAsc.value ?: false
        set(asc) {
            // The value is saved before sorting, so the stored direction matches the list being
            // posted.
            sortAsc.value = asc
            saveAsc()
            checkSortOrder()
        }

    private fun saveType(){
       // apply() writes in the background without blocking the caller.
       preference.edit().putString(TYPE_TAG,sortType.value).apply()
    }

    private fun saveAsc(){
        preference.edit().putBoolean(ASC_TAG,sortAsc.value?:false).apply()
    }
}
