/*
 * Shows stores in a RecyclerView, one row per store, each with an icon picked from the store's
 * text and a code label. The fragment supplies the list through setStores and receives taps
 * through chooseStorePosition with the row's position, which is an index into that same list.
 */
package com.cyvevo.bookshelf.ui.store

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.databinding.StoresListItemBinding

internal class ChooseStoreAdapter(private val fragment: ChooseStoreFragment) :
    RecyclerView.Adapter<ChooseStoreAdapter.ViewHolder>() {
    private var stores: ArrayList<ChooseStoreViewModel.Store>? = null

    inner class ViewHolder(private val binding: StoresListItemBinding) :
        RecyclerView.ViewHolder(
            binding.root
        ) {
        fun bind(store: ChooseStoreViewModel.Store?, fragment: ChooseStoreFragment) {
            // The icon is chosen by substring of store.toString(), and the first match in this
            // order wins. A null store prints as "null" and gets the default icon.
            binding.ivStore.setImageResource(
                if (store.toString().contains("English")) {
                    R.drawable.ic_store_en
                } else if (store.toString().contains("German")) {
                    R.drawable.ic_store_de
                } else if (store.toString().contains("Ukrainian")) {
                    R.drawable.ic_store_ua
                } else if (store.toString().contains("Russian")) {
                    R.drawable.ic_store_ru
                } else {
                    R.drawable.ic_store_default
                }
            )
            val testStoreUrl = binding.testStoreUrl
            // The generated binding makes this view nullable because it exists only in some layout
            // variants.
            if (testStoreUrl != null) {
                testStoreUrl.text = store?.code
                // Only codes starting with "pp_" show the label; INVISIBLE keeps the label's space
                // in the layout.
                testStoreUrl.visibility = if (store?.code?.startsWith("pp_") == true) View.VISIBLE else View.INVISIBLE
            }
            // layoutPosition is read when the click happens, so the fragment gets the row's
            // current position rather than the one it had when bound.
            binding.rootLayout.setOnClickListener { fragment.chooseStorePosition(layoutPosition) }
        }

    }

    fun setStores(stores: ArrayList<ChooseStoreViewModel.Store>?) {
        this.stores = stores
        // The whole list is redrawn because no diff is computed; passing null empties the list.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            StoresListItemBinding.inflate(
                LayoutInflater.from(fragment.context), parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return stores?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(stores?.get(position), fragment)
    }
}
