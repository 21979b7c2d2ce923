/*
 * Shows home panels, one per DataLocation, as RecyclerView rows, and each row hosts a fragment in
 * its own container. setWidgets replaces the list and redraws all rows. onBindViewHolder hands
 * each non-null entry to HomeViewHolder.bind, which adds a fragment through the activity's
 * fragment manager and wires the row's drag handle to touchHelper. onViewMoved reorders the list
 * after a drag and saves the new order. onViewRecycled removes a row's fragment so that a later
 * bind can add a fresh one.
 */
package com.cyvevo.bookshelf.ui.home

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.data.library.DataLocation
import com.cyvevo.bookshelf.ui.home.device.HomeDeviceFragment
import com.cyvevo.bookviewer.menu.adapters.DragHelper

class HomeFragmentsAdapter(val activity: HomeActivity) :
    RecyclerView.Adapter<HomeFragmentsAdapter.HomeViewHolder>(),
    DragHelper.DragActionCompletionContract {

    private var widgets: List<DataLocation?>? = null

    /**
     * A null list leaves no rows, because getItemCount then returns 0.
     */
    fun setWidgets(widgets: List<DataLocation?>?) {
        this.widgets = widgets
        notifyDataSetChanged()
    }

    /**
     * Set from outside. While it is null, a touch on a drag handle starts nothing but is still
     * consumed.
     */
    var touchHelper : ItemTouchHelper ? = null

    /**
     * Works on the list given to setWidgets in place, removing and then inserting. For example,
     * moving 0 to 2 in [A, B, C] first gives [B, C], then [B, C, A]. The new order is then saved.
     */
    override fun onViewMoved(fromPosition: Int, toPosition: Int) {
        val dataLocation = widgets?.get(fromPosition)!!
        (widgets as ArrayList<DataLocation>).removeAt(fromPosition)
        (widgets as ArrayList<DataLocation>).add(toPosition, dataLocation,)
        notifyItemMoved(fromPosition, toPosition)
        HomeActivity.saveWidgets(widgets as ArrayList<DataLocation>)
    }

    inner class HomeViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        // Found once: the bind below gives the container another id.
        private val frame = view.findViewById<FrameLayout>(R.id.widget_container)
        var fragment: Fragment? = null

        fun bind(dataLocation: DataLocation, holder : HomeViewHolder) {
            if (frame != null) {
                // Give each container its own id so the fragment attaches to this row's frame
                frame.id = layoutPosition + 1000
                val fragment = when (dataLocation.type) {
                    DataLocation.SourceType.graph_store_device_products -> {
                        HomeDeviceFragment.newInstance(dataLocation)
                    }
                    else -> HomeFragment.newInstance(dataLocation)
                }
                // Kept so that onViewRecycled can remove exactly this fragment.
                this.fragment = fragment
                activity.supportFragmentManager.beginTransaction().add(
                    frame.id, fragment, "fragment_collection_$layoutPosition"
                ).commit()
                // Only ACTION_DOWN starts a drag, but returning true consumes every touch on the
                // handle.
                holder.itemView.findViewById<View>(R.id.drag_layout)!!.setOnTouchListener { _: View?, event: MotionEvent ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        touchHelper?.startDrag(holder)
                    }
                    true
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.home_widget_holder, parent, false)
        return HomeViewHolder(view)
    }

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        widgets?.also {
            // For a null list or a null entry, bind is skipped and the row gets no fragment.
            it[position]?.let { location -> holder.bind(location, holder) }
        }
    }

    override fun onViewRecycled(holder: HomeViewHolder) {
        // The row's panel goes with the row, so that a row bound again shows its new place's panel.
        holder.fragment?.let { activity.supportFragmentManager.beginTransaction().remove(it).commit() }
        holder.fragment = null
    }

    override fun getItemCount(): Int = widgets?.size ?: 0
}
