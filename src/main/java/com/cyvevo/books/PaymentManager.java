/*
 * Maps a book price in a given currency to the cheapest store price tier whose price, scaled by
 * 0.8, still covers it. getPaymentObj builds the static tier list on first use through initList,
 * picks the column for the currency, and walks the tiers in order, returning the first match.
 * Tiers are listed in ascending price in every currency column, so the first match is the lowest
 * qualifying tier. A price above every scaled tier yields a fresh store_0.99 tier instead.
 */
package com.cyvevo.books;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentManager {
    /**
     * Shared by all calls and starts empty, so the first getPaymentObj call fills it. Each Payment
     * returned from the search is one of these same instances, not a copy.
     */
    private static ArrayList<Payment> listOfPayments = new ArrayList<Payment>();
    /**
     * currency must not be null, because toUpperCase is called on it. Matching ignores case, and
     * any code other than UAH, EUR or RUB uses the USD column.
     */
    public static Payment getPaymentObj(Double priceBook, String currency) {
        if(listOfPayments == null || listOfPayments.isEmpty()){
            initList();
        }

        // Fallback when no tier qualifies, for example a USD price above 299.99 * 0.8 = 239.992.
        // It is a new object with the same values as the first tier.
        Payment currPayment = new Payment("store_0.99", 0.99, 1.09, 26.99, 99.0);
        // Every branch sets 0.8, so a tier fits only if 80 percent of its price reaches the book
        // price.
        double limit;
        switch (currency.toUpperCase()) {
            case "UAH":
                limit = 0.8;
                // Example in UAH with priceBook 50: 26.99 * 0.8 = 21.592 and 54.99 * 0.8 = 43.992
                // are too low, while 79.99 * 0.8 = 63.992 fits, so store_2.99 is returned.
                for (Payment payment : listOfPayments) {
                    if(payment.priceUAH * limit >= priceBook){
                        currPayment =  payment;
                        break;
                    }
                }
                break;
            case "EUR":
                limit = 0.8;
                for (Payment payment : listOfPayments) {
                    if(payment.priceEUR * limit >= priceBook){
                        currPayment =  payment;
                        break;
                    }
                }

                break;
            case "RUB":
                limit = 0.80;
                for (Payment payment : listOfPayments) {
                    if(payment.priceRUB * limit >= priceBook){
                        currPayment =  payment;
                        break;
                    }
                }
                break;

            // Example in USD with priceBook 2.0: 0.792 and 1.592 fall short, while 2.99 * 0.8 =
            // 2.392 fits, giving store_2.99.
            default:
                limit = 0.8;
                for (Payment payment : listOfPayments) {
                    if(payment.priceUSD * limit >= priceBook){
                        currPayment =  payment;
                        break;
                    }
                }
                break;
        }
        return currPayment;
    }

    private static void initList() {
        // Entries must stay in ascending price in all four columns for the first-match search to
        // find the lowest tier.
        listOfPayments = new ArrayList<Payment>();
        listOfPayments.add(new Payment("store_0.99",  0.99,  1.09, 26.99, 99.0 ));
        listOfPayments.add(new Payment("store_1.99",  1.99,  1.99, 54.99, 179.0));
        listOfPayments.add(new Payment("store_2.99",  2.99,  2.99, 79.99, 269.0));
        listOfPayments.add(new Payment("store_3.99",  3.99,  3.99, 109.99, 349.0));
        listOfPayments.add(new Payment("store_4.99",  4.99,  4.99, 134.99, 439.0));
        listOfPayments.add(new Payment("store_5.99",  5.99,  5.99, 164.99, 499.0));
        listOfPayments.add(new Payment("store_6.99",  6.99,  6.99, 189.99, 599.0));
        listOfPayments.add(new Payment("store_7.99",  7.99,  7.99, 214.99, 699.0));
        listOfPayments.add(new Payment("store_8.99",  8.99,  8.99, 244.99, 790.0));
        listOfPayments.add(new Payment("store_9.99",  9.99,  9.99, 274.99, 890.0));
        listOfPayments.add(new Payment("store_10.99",  10.99,  10.99, 299.99, 990.0));
        listOfPayments.add(new Payment("store_11.99",  11.99,  11.99, 319.99, 1090.0));
        listOfPayments.add(new Payment("store_12.99",  12.99,  12.99, 344.99, 1099.0));
        listOfPayments.add(new Payment("store_13.99",  13.99,  13.99, 374.99, 1199.0));
        listOfPayments.add(new Payment("store_14.99",  14.99,  14.99, 399.99, 1299.0));
        listOfPayments.add(new Payment("store_15.99",  15.99,  15.99, 429.99, 1390.0));
        listOfPayments.add(new Payment("store_16.99",  16.99,  16.99, 454.99, 1490.0));
        listOfPayments.add(new Payment("store_17.99",  17.99,  17.99, 479.99, 1590.0));
        listOfPayments.add(new Payment("store_18.99",  18.99,  18.99, 499.99, 1690.0));
        listOfPayments.add(new Payment("store_19.99",  19.99,  19.99, 529.99, 1699.0));
        listOfPayments.add(new Payment("store_20.99",  20.99,  20.99, 559.99, 1799.0));
        listOfPayments.add(new Payment("store_21.99",  21.99,  21.99, 579.99, 1899.0));
        listOfPayments.add(new Payment("store_22.99",  22.99,  22.99, 609.99, 1990.0));
        listOfPayments.add(new Payment("store_23.99",  23.99,  23.99, 629.99, 2090.0));
        listOfPayments.add(new Payment("store_24.99",  24.99,  24.99, 659.99, 2099.0));
        listOfPayments.add(new Payment("store_29.99",  29.99,  29.99, 799.99, 2599.0));
        listOfPayments.add(new Payment("store_34.99",  34.99,  33.99, 919.99, 2999.0));
        listOfPayments.add(new Payment("store_39.99",  39.99,  37.99, 1049.99, 3299.0));
        listOfPayments.add(new Payment("store_44.99",  44.99,  43.99, 1199.99, 3890.0));
        listOfPayments.add(new Payment("store_49.99",  49.99,  49.99, 1399.99, 4399.0));
        listOfPayments.add(new Payment("store_99.99",  99.99,  99.99, 2749.99, 8799.0));
        listOfPayments.add(new Payment("store_299.99", 299.99, 294.99,  8199.99, 26920.0));
    }

    /**
     * One store tier, holding its name and its price in each of the four currencies. getPaymentObj
     * reads the fields directly, not through the getters.
     */
    public static class Payment implements Serializable {
        String name;
        Double priceUSD;
        Double priceEUR;
        Double priceUAH;
        Double priceRUB;

        public Payment(String name, Double priceUSD, Double priceEUR, Double priceUAH, Double priceRUB) {
            this.name = name;
            this.priceUSD = priceUSD;
            this.priceEUR = priceEUR;
            this.priceUAH = priceUAH;
            this.priceRUB = priceRUB;
        }

        public Double getPriceUSD() {
            return priceUSD;
        }

        public Double getPriceEUR() {
            return priceEUR;
        }

        public Double getPriceUAH() {
            return priceUAH;
        }

        public Double getPriceRUB() {
            return priceRUB;
        }
    }
}
