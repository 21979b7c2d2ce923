package com.cyvevo.bookland.mvc.controller.dialogfragments;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cyvevo.bookland.models.Money;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The least top-up that lets a balance buy an item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopUpShortfallTest {

    @Test
    public void theShortfallCoversThePriceToTheCent() {
        // 9.95 - 5.00 is 4.9499... in binary; the top-up must still be 4.95
        assertEquals(4.95, BaseTopUpbalanceDialog.getBalanceFundsLackAmount(new Money(9.95, "USD"), new Money(5.00, "USD")), 0.0);
    }
}
