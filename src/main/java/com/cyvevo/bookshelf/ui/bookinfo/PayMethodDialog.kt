/*
 * Shows a dialog that the user cannot dismiss with back or an outside tap, listing the payment
 * methods passed to newInstance, and reports the choice to the target fragment's model.
 * newInstance stores the list in the arguments bundle, onCreate reads it back into methods, and
 * onCreateDialog wraps it in MethodAdapter, whose rows show each method's title and a logo. A row
 * tap passes its index to selectPayMethod, and Cancel calls cancelPurchase on the target, which
 * must be a BookInfoFragment.
 */
package com.cyvevo.bookshelf.ui.bookinfo

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.ui.store.purchase.PMResp
import com.cyvevo.util.Utils

class PayMethodDialog : DialogFragment() {

    /**
     * One row per method with no extra rows, so each row position is also the method's index in
     * methods.
     */
    class MethodAdapter(private val ctx : Context, private val methods : Array<PMResp>)
        : ArrayAdapter<PMResp>(ctx, R.layout.pay_method_item, R.id.title, methods)
    {
        class MethodViewHolder(val title : TextView, val logo : ImageView)

        override fun getCount() : Int {
            return methods.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // getItem reads the array passed to the ArrayAdapter constructor, the same one that
            // getCount measures.
            val method : PMResp? = getItem(position)
            var view = convertView
            val holder: MethodViewHolder
            // Recycled rows reuse the holder stored in their tag, so views are looked up only once
            // per inflated row.
            if (view == null) {
                val vi = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
                view = vi!!.inflate(R.layout.pay_method_item, null)
                holder = MethodViewHolder(view.findViewById(R.id.title)!!,
                                            view.findViewById(R.id.imageViewLogo)!!)
                view.tag = holder
            } else {
                holder = view.tag as MethodViewHolder
            }
            holder.title.text = method?.title
            // The logo is chosen by the method code: the two known codes map to their logos, and
            // any other code, or a null method, gets the generic card icon.
            val logoResourceId = when(method?.method) {
                "multisafepay_paypal" -> R.drawable.paypal
                "multisafepay_sofort" -> R.drawable.klarna
                else -> R.drawable.credit_card
            }
            holder.logo.setImageDrawable(Utils.getBitmapDrawableFromResourceId(ctx.resources, logoResourceId))
            // Only the first row shows its top divider; the !! requires the row layout to contain
            // one.
            view!!.findViewById<View>(R.id.top_divider)!!.visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
            return view
        }
    }

    override
    fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = MaterialAlertDialogBuilder(requireActivity(), R.style.SelectDialog)
        builder.setTitle(R.string.select_pay_method)
                .setAdapter(MethodAdapter(requireActivity(), methods.toTypedArray())) {
                    // i is the tapped row position, which equals the method's index in methods.
                    di, i ->
                    di.dismiss()
                    (targetFragment as BookInfoFragment).model.selectPayMethod(i)
                }
                .setPositiveButton(android.R.string.cancel) { di, _ ->
                    di.dismiss()
                    (targetFragment as BookInfoFragment).model.cancelPurchase()
                }
        return builder.create()
    }

    /**
     * Set in onCreate, which runs before onCreateDialog reads it.
     */
    lateinit var methods : List<PMResp>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list comes from the arguments set in newInstance, as the serializable list it put.
        @Suppress("UNCHECKED_CAST")
        methods = requireArguments().getSerializable("methods") as ArrayList<PMResp>
    }

    companion object {
        fun newInstance(methods : List<PMResp>): PayMethodDialog {
            val dlg = PayMethodDialog()
            val bundle = Bundle()
            // The list is copied into an ArrayList because putSerializable needs a Serializable
            // value; the PMResp elements must also be Serializable for the bundle to be saved.
            bundle.putSerializable("methods", ArrayList(methods))
            dlg.arguments = bundle
            // Back and outside taps do not close the dialog, so it ends through a row or Cancel,
            // and both of them notify the model.
            dlg.isCancelable = false
            return dlg
        }
    }
}
