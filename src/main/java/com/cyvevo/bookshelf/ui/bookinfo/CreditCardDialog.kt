/*
 * Shows a dialog that the user cannot dismiss with back or an outside tap, listing the purchase's
 * saved credit cards plus one last row for paying with another card. onCreate reads the cards from
 * the target fragment's model, onCreateDialog hands them to CardAdapter, and a row tap either
 * selects a card by index or asks for another card, while Cancel cancels the purchase. Each card
 * row's delete icon opens a confirmation, and on OK the card is deleted from the model by position
 * and updateList reloads the adapter from the model. Each use of targetFragment casts it to
 * BookInfoFragment, so the target must be one.
 */
package com.cyvevo.bookshelf.ui.bookinfo

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.ui.store.purchase.CreditCard
import com.cyvevo.dialog.ConfirmDialogFragment
import com.cyvevo.util.Utils
import java.util.Locale

class CreditCardDialog : DialogFragment() {
    /**
     * Created in onCreateDialog, so updateList must not run before the dialog is built.
     */
    lateinit var cardAdapter: CardAdapter
    /**
     * Snapshot taken in onCreate; the row click handler compares the tapped index with its size to
     * tell a card row from the trailing row.
     */
    lateinit var cards: List<CreditCard>

    class CardAdapter(private val ctx : Context, private var cards : Array<CreditCard>, private val creditCardDialog: CreditCardDialog)
        : ArrayAdapter<CreditCard>(ctx, R.layout.credit_card_item, R.id.title, cards)
    {
        class CardViewHolder(val title : TextView, val logo : ImageView, val deleteButton : ImageView)

        // Replaces the array that getCount and getView index; callers follow with
        // notifyDataSetChanged, as updateList does.
        fun setCards(cards: Array<CreditCard>) {
            this.cards = cards
        }

        // One extra row for "pay with another card"
        override fun getCount() : Int {
            return cards.size + 1
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val holder: CardViewHolder
            var logoResourceId: Int
            // Recycled rows keep their holder in the tag, so findViewById runs only when a row is
            // first inflated.
            if (view == null) {
                val vi = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                view = vi.inflate(R.layout.credit_card_item, null)
                holder = CardViewHolder(view.findViewById<TextView>(R.id.title)!!,
                        view.findViewById<ImageView>(R.id.imageViewLogo)!!,
                        view.findViewById<ImageView>(R.id.deleteImageView)!!)
                view.tag = holder
            } else {
                holder = view.tag as CardViewHolder
            }
            val card : CreditCard?
            if (position < cards.size) {
                card = cards[position]
                holder.title.text = card?.card_number
                holder.deleteButton.visibility = View.VISIBLE
            } else {
                holder.title.text = context.resources.getText(R.string.pay_with_another_card)
                holder.deleteButton.visibility = View.GONE
                card = null
            }
            // Brand matching ignores case, so "VISA" gets the Visa logo; a null card (the extra
            // row) or any other brand gets the generic card icon.
            logoResourceId = when (card?.brand?.lowercase(Locale.getDefault())) {
                "visa" -> R.drawable.card_visa
                "mastercard" -> R.drawable.card_master
                else -> R.drawable.credit_card
            }
            holder.logo.setImageDrawable(Utils.getBitmapDrawableFromResourceId(ctx.resources, logoResourceId))
            if (position < cards.size)
                // The listener captures this row's position, which the confirm callback passes to
                // deleteCard as the card index.
                holder.deleteButton.setOnClickListener { showConfirmCardDeleteDialog(creditCardDialog, position) }
            // Only the first row shows its top divider; INVISIBLE on the others still keeps the
            // divider's space, so rows stay the same height.
            view!!.findViewById<View>(R.id.top_divider)?.visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
            return view
        }

        private fun showConfirmCardDeleteDialog(dialog: CreditCardDialog, position : Int) {
            // The context is cast to FragmentActivity for ConfirmDialogFragment, so the adapter
            // must be built with an activity, as onCreateDialog does with requireActivity.
            val ctx = ctx as FragmentActivity
            ConfirmDialogFragment.showDialog(ctx, 0, ctx.getString(R.string.attention),
                    ctx.getString(R.string.delete_card), ctx.getString(android.R.string.ok),
                    ctx.getString(android.R.string.cancel), null,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, which: Int) {
                            // Only the OK button deletes; after the deletion the list is redrawn
                            // from the model's current cards.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                (dialog.targetFragment as BookInfoFragment).model.deleteCard(position)
                                dialog.updateList()
                            }
                        }
                    }
            )
        }
    }

    /**
     * Re-reads the cards from the model, using an empty array when there is no purchase or no card
     * list, then redraws the rows.
     */
    fun updateList() {
        cardAdapter.setCards((targetFragment as BookInfoFragment).model.getPurchase()?.creditCards?.toTypedArray() ?: emptyArray())
        cardAdapter.notifyDataSetChanged()
    }

    override
    fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = MaterialAlertDialogBuilder(requireActivity(), R.style.SelectDialog)
        cardAdapter = CardAdapter(requireActivity(), cards.toTypedArray(), this)
        builder.setTitle(R.string.select_card)
                .setAdapter(cardAdapter) { di: DialogInterface, i: Int ->
                    di.dismiss()
                    // An index inside the card snapshot selects that card; the trailing index,
                    // equal to cards.size, pays with another card.
                    if(i < cards.size) {
                        (targetFragment as BookInfoFragment).model.selectCreditCard(i)
                    } else {
                        (targetFragment as BookInfoFragment).model.payWithOtherCreditCard()
                    }
                }
                .setPositiveButton(android.R.string.cancel) { di: DialogInterface, _ ->
                    di.dismiss()
                    (targetFragment as BookInfoFragment).model.cancelPurchase()
                }
        return builder.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing purchase or card list gives an empty list, leaving only the other-card row.
        cards = (targetFragment as BookInfoFragment).model.getPurchase()?.creditCards ?: emptyList()
    }

    companion object {
        fun newInstance() : CreditCardDialog {
            return CreditCardDialog().apply {
                // With back and outside taps disabled, the dialog closes only through a row or
                // Cancel, and both of them call the model.
                isCancelable = false
            }
        }
    }
}
