/*
 * Defines the callback through which a top-up operation hands over its outcome, and the mutable
 * result object passed to it. The result pairs a CommunicationManager status with whatever details
 * its producer set, such as an order id, a 3DS URL, an exception, money amounts and currency data,
 * and any field left unset stays null.
 */
package com.cyvevo.bookland.mvc.controller.dialogfragments;

import com.cyvevo.bookland.models.CurrenciesResponse;
import com.cyvevo.bookland.models.Money;
import com.cyvevo.bookland.network.CommunicationManager;

/**
 * Definition of the callback that is
 * called after top up operations.
 * Also definition of the parameter
 * object that contains the result of the
 * operation
 */
interface TopUpCompletionListener {

    /**
     * Receives the filled result object, in which any field its producer did not set is null, so
     * readers should check before use.
     */
    void onTopUpComplete(TopUpResult result);

    /**
     * Class instances of which are used 
     * as parameters for the callback calls 
     */
    static class TopUpResult {
        private CommunicationManager.TopUpStatus status;
        private String orderId;
        private String auth3DSUrl;
        /**
         * Holds the error of the operation and is read and written through getException and
         * setException rather than under the field's name.
         */
        private Exception e;
        /**
         * Holds the account balance, kept apart from topUpMoney, the amount of this top-up.
         */
        private Money accountBalance;
        private Money topUpMoney;
        private CurrenciesResponse poCurrencies;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getAuth3DSUrl() {
            return auth3DSUrl;
        }

        public void setAuth3DSUrl(String auth3DSUrl) {
            this.auth3DSUrl = auth3DSUrl;
        }

        public Exception getException() {
            return e;
        }

        public CommunicationManager.TopUpStatus getStatus() {
            return status;
        }

        public Money getAccountBalance() {
            return accountBalance;
        }

        public Money getTopUpMoney() {
            return topUpMoney;
        }

        public void setException(Exception e) {
            this.e = e;
        }

        public void setStatus(CommunicationManager.TopUpStatus status) {
            this.status = status;
        }

        public void setAccountBalance(Money accountBalance) {
            this.accountBalance = accountBalance;
        }

        public void setTopUpMoney(Money topUpMoney) {
            this.topUpMoney = topUpMoney;
        }

        public void setPoCurrencies(CurrenciesResponse poCurrencies) {
            this.poCurrencies = poCurrencies;
        }
    }
}
