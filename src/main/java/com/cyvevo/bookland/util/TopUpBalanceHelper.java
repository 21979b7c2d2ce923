/*
 * Performs a balance top-up through the communication manager and waits for the outcome. There are
 * three entry points: a saved card binding (rebill), a new card (authCard), or the second step
 * after 3-D Secure. Each ends in the shared response check. A non-zero result is returned at once
 * as CARD_DECLINED, carrying the 3-D Secure data when it is needed. A zero result starts polling
 * the order status every 5 seconds for up to 300 seconds, so calls can block the thread for about
 * five minutes.
 */
package com.cyvevo.bookland.util;

import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.Card;
import com.cyvevo.bookland.models.Money;
import com.cyvevo.bookland.models.POPaymentResponse;
import com.cyvevo.bookland.models.PayOnlinePaymentData;
import com.cyvevo.bookland.mvc.model.AccountModel.AccountChangedException;
import com.cyvevo.bookland.network.CommunicationManager;
import com.cyvevo.bookland.network.CommunicationManager.TopUpStatus;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class TopUpBalanceHelper {

    public static TopUpStatus topUpBalance(Money amount, long bindingId) throws IOException, JSONException, AccountChangedException, InterruptedException {
        // A null card makes the private overload take the binding (rebill) path.
        return topUpBalance(amount, null, bindingId);
    }

    public static TopUpStatus topUpBalance(Money amount, Card card) throws IOException, JSONException, AccountChangedException, InterruptedException {
        // The card path; the binding id 0 is not used there.
        return topUpBalance(amount, card, 0);
    }

    public static TopUpStatus topUpBalance3DS(String pAReq, String orderId) throws IOException, InterruptedException, JSONException {
        CommunicationManager comManager = ManagersFactory.getCommunicationManager();
        // pAReq and orderId come from the CARD_DECLINED status an earlier call returned when 3-D
        // Secure was required.
        POPaymentResponse paymentResps = comManager.execute3DSTopUp(pAReq);
        return topUpBalance(paymentResps, orderId);
    }

    private static TopUpStatus topUpBalance(Money amount, Card card, long bindingId) throws IOException,
            JSONException, AccountChangedException, InterruptedException {
        CommunicationManager comManager = ManagersFactory.getCommunicationManager();
        PayOnlinePaymentData pData;
        POPaymentResponse paymentResp;
        if (card != null) {
            // The card's remember flag goes into the payment setup, so the card may be saved as a
            // binding for later rebills.
            pData = comManager.preparePayment(amount, card.isRemember());
            paymentResp = comManager.authCard(card, pData.getApiUrl());
        } else {
            pData = comManager.preparePayment(amount, bindingId);
            paymentResp = comManager.rebill(pData.getApiUrl());
        }

        // Both paths share the order id from the prepared payment, which the polling and any 3-D
        // Secure step rely on.
        return topUpBalance(paymentResp, pData.getOrderId());
    }

    /**
     * Checks the payment response and polls the payment status until it is final or the waiting time is over
     * @return CARD_DECLINED if card is declined
     */
    private static TopUpStatus topUpBalance(POPaymentResponse paymentResp, String orderId) {
        // Any non-zero result counts as a decline, whether or not 3-D Secure is required.
        if (paymentResp.getResult() != 0) {
            // The response is stored on the shared CARD_DECLINED constant. It is set to null in
            // the other branch so that data from an earlier 3-D Secure attempt is not left on it.
            TopUpStatus status = TopUpStatus.CARD_DECLINED;
            // we need to check if 3DS is required and must pass additional parameters to dialog
            if (paymentResp.is3DSAuthRequired()) {
                // The order id travels with the response so the caller can pass it back to
                // topUpBalance3DS.
                paymentResp.setOrderId(orderId);
                status.setResponse(paymentResp);
            } else {
                status.setResponse(null);
            }

            return status;
        }

        // actually payed
        CommunicationManager comManager = ManagersFactory.getCommunicationManager();

        TopUpStatus ret = TopUpStatus.UNDEFINED;

        // seconds waited so far, checked every 5 seconds up to 300
        int waitingTime = 0;
        // The first check comes only after a 5-second sleep. The 60th check brings waitingTime to
        // 300 and ends the loop. Any exception, including InterruptedException from the sleep, is
        // logged, recorded as UNDEFINED, and polling continues.
        while (true) {
            waitingTime += 5;
            try {
                TimeUnit.SECONDS.sleep(5);
                ret = comManager.getPaymentStatus(orderId);
            } catch (Exception e) {
                OSTLogger.e("get exception while checking payment status", e);
                // because it is undefined
                ret = TopUpStatus.UNDEFINED;
            }

            // Only SUCCEED and NOT_PAID end polling early. After the time runs out, the last
            // status read is returned, which may be UNDEFINED.
            if (ret == TopUpStatus.SUCCEED || ret == TopUpStatus.NOT_PAID ||
                    waitingTime >= 300) {
                break;
            }
        }

        return ret;
    }

}
