/*
 * Each setPurchaseListener call connects to BillingService and routes what it reports to the
 * single stored listener: purchases go to onEvent and error codes to onState. Every delivery is
 * posted to the main looper, so the listener runs on the UI thread whatever thread the service
 * calls back on. Each post reads the listener field when it runs, so a listener set in the
 * meantime receives it. Purchases the user already owns, returned by connect, go through the same
 * path right after connecting.
 */
package app.vpn.core.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import app.listener.EventListener;
import billing.BillingService;

/**
 * Passes the billing service's purchases and errors to the purchase listener on the main thread.
 */
public class BillingManager {
    private static BillingManager instance = null;

    /**
     * True while a purchase runs; the listener clears it.
     */
    public boolean purchasing = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EventListener listener = null;

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Keeps the listener and tells it of each purchase the user already owns.
     */
    public void setPurchaseListener(EventListener purchaseListener) {
        this.listener = purchaseListener;
        List<String[]> owned = BillingService.connect(new BillingService.PurchaseCallback() {
            @Override
            public void onPurchase(String productId, String orderStatus) {
                deliverPurchase(productId, orderStatus);
            }

            @Override
            public void onError(final int code) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onState(code);
                        }
                    }
                });
            }
        });
        // Each owned entry is read as product id at index 0 and order status at index 1.
        for (String[] purchase : owned) {
            deliverPurchase(purchase[0], purchase[1]);
        }
    }

    /**
     * Shared by live and already-owned purchases, so both reach the listener the same way and on
     * the main thread.
     */
    private void deliverPurchase(final String productId, final String orderStatus) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEvent(productId, orderStatus);
                }
            }
        });
    }
}
