/*
 * Stand-in for Google Play's in-app billing (billing isn't rebuilt here). Nothing can be bought:
 * every purchase is answered as not made, so nothing is owned unless a test adds it to OWNED.
 */
package com.android.vending.billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class InAppBilling {

    public interface PurchaseListener {
        void onPurchaseFinished(boolean purchased);
    }

    /**
     * The products owned. Nothing in the app adds to it; only tests do.
     */
    public static final Set<String> OWNED = new HashSet<>();

    public static boolean isPurchased(String sku) {
        return OWNED.contains(sku);
    }

    public static void purchase(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseFinished(false);
    }
}
