package com.billdesk.sdk;

import android.app.Activity;

/**
 * Stand-in for the BillDesk SDK's payment callback type (no registry serves that SDK): the app
 * hands one to PaymentOptions in the "callback" extra, and the gateway reports through it.
 */
public interface LibraryPaymentStatusProtocol {
    /**
     * @param status  the gateway's pipe-separated response
     * @param context the gateway's screen, which closes after reporting
     */
    void paymentStatus(String status, Activity context);
}
