/*
 * Maps the leading digits of a card number to a card brand and its logo. getCardType decides from
 * a two-digit prefix. getCardTypeList takes a single first digit and returns every brand still
 * possible while the number is being typed. getCardImageResource turns the two-digit brand into a
 * drawable id.
 */
package com.cyvevo.bookland.util;

import com.cyvevo.bookland.R;

import java.util.ArrayList;

public class CardUtils {

    public enum CardType { MAESTRO, MASTERCARD, VISA, UNDEFINED }
    
    public static CardType getCardType(int prefix) {
        // The ranges are 40–49 VISA, 51–55 MASTERCARD, and 50, 56–58 and 60–69 MAESTRO. Anything
        // else, such as 59 or 37, is UNDEFINED.
        if (prefix >= 40 && prefix < 50) {
            return CardType.VISA;
        } else if (prefix >= 51 && prefix <= 55) {
            return CardType.MASTERCARD;
        } else if (prefix == 50 ||
                (prefix >= 56 && prefix <= 58) ||
                (prefix >= 60 && prefix <= 69)) {
            return CardType.MAESTRO;
        } else {
            return CardType.UNDEFINED;
        }
    }

    public static ArrayList<CardType> getCardTypeList(int prefix) {
        ArrayList<CardType> cardList = new ArrayList<CardUtils.CardType>();
        // A first digit of 5 fits both Maestro (50, 56–58) and Mastercard (51–55), so both are
        // listed. Any value other than 4, 5 or 6 goes through the two-digit rules: 45 gives
        // [VISA], while 3 gives [UNDEFINED].
        if (prefix == 4) {
            cardList.add(CardType.VISA);
        } else if (prefix == 5) {
            cardList.add(CardType.MAESTRO);
            cardList.add(CardType.MASTERCARD);
        } else if (prefix == 6) {
            cardList.add(CardType.MAESTRO);
        } else {
            cardList.add(getCardType(prefix));
        }

        return cardList;
    }

    /**
     * Returns the card logo resource for the two-digit prefix, 0 if the card type is unknown
     */
    public static int getCardImageResource(int firstDoubleNumber) {

        CardType cardType = getCardType(firstDoubleNumber);

        switch (cardType) {
            case MAESTRO:
                return R.drawable.card_maestro;
            case MASTERCARD:
                return R.drawable.card_master;

            case VISA:
                return R.drawable.card_visa;
            default:
                return 0;
        }
    }
}
