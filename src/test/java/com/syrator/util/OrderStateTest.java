package com.syrator.util;

import static org.junit.Assert.*;

import com.syrator.enums.OrderState;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;

/** The order states and their dates, as the order history shows them. */
public class OrderStateTest {

    @Test
    public void stateIsFoundByNameIgnoringCaseAndUnknownNamesThrow() {
        assertSame(OrderState.SHIPPED, OrderState.getOrderStateByName("shipped"));
        assertSame(OrderState.PAYMENT_PENDING, OrderState.getOrderStateByName("PAYMENT_PENDING"));
        try {
            OrderState.getOrderStateByName("Shipped!");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void utcDateIsShownInTheLocalZoneWithOrWithoutMarker() {
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            OrderStateDate d = new OrderStateDate("31,Jan 2017, 08:00 PM", Locale.ENGLISH);
            assertEquals("01", d.getDayOfMonth());
            assertEquals("February", d.getMonth());
            assertEquals("01:30 AM", d.getTime());
            OrderStateDate noMarker = new OrderStateDate("05,Mar 2017, 03:30", Locale.ENGLISH);
            assertEquals("05", noMarker.getDayOfMonth());
            assertEquals("09:00 AM", noMarker.getTime());
            assertEquals("09:00 AM", new OrderCompleteDate("05,March 2017, 03:30", Locale.ENGLISH).getTime());
            OrderCompleteDate c = new OrderCompleteDate("05,March 2017, 03:30PM", Locale.ENGLISH);
            assertEquals("09:00 PM", c.getTime());
        } finally {
            TimeZone.setDefault(before);
        }
    }
}
