/*
 * Stands in for the store's billing service, which is not part of this project. It answers no
 * purchases: only a test's own call to addPurchase adds one, and reportError reports a failed
 * purchase. Nothing in the app calls either.
 */

package billing;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the store's billing service, which is not part of this project. It answers no
 * purchases: only a test's own call to addPurchase adds one, and reportError reports a failed
 * purchase. Nothing in the app calls either.
 */
public class BillingService {

    /**
     * Told of each purchase and each error.
     */
    public interface PurchaseCallback {
        void onPurchase(String productId, String orderStatus);

        void onError(int code);
    }

    private static final List<String[]> purchases = new ArrayList<String[]>();
    private static PurchaseCallback callback = null;

    /**
     * Registers the callback and answers the purchases the user owns, as {productId, orderStatus}.
     */
    public static synchronized List<String[]> connect(PurchaseCallback purchaseCallback) {
        callback = purchaseCallback;
        return new ArrayList<String[]>(purchases);
    }

    /**
     * For tests: the user buys productId; the registered callback is told.
     */
    public static void addPurchase(String productId, String orderStatus) {
        PurchaseCallback current;
        synchronized (BillingService.class) {
            purchases.add(new String[]{productId, orderStatus});
            current = callback;
        }
        if (current != null) {
            current.onPurchase(productId, orderStatus);
        }
    }

    /**
     * For tests: a purchase fails with code; the registered callback is told.
     */
    public static void reportError(int code) {
        PurchaseCallback current;
        synchronized (BillingService.class) {
            current = callback;
        }
        if (current != null) {
            current.onError(code);
        }
    }

    /**
     * For tests: forgets all purchases and the callback.
     */
    public static synchronized void reset() {
        purchases.clear();
        callback = null;
    }
}
