package com.dl.tank;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The channel between this code and the game: the game registers its listeners here and gives
 * the ids of its products.
 */
public class EventCenter {

    public interface Listener {
        void onEvent(int event, Hashtable data);
    }

    /**
     * Static and only ever added to: a listener stays registered for the whole process and is
     * called on every later event.
     */
    private static final List<Listener> listeners = new ArrayList<Listener>();
    private static String products;
    private static String ctrlProducts;

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void notifyListeners(int event, Hashtable data) {
        // Listeners run in the order they were added, on the caller's thread, and all receive the
        // same Hashtable.
        for (Listener listener : listeners) {
            listener.onEvent(event, data);
        }
    }

    /**
     * Both arguments are product ids joined by "&": all products, and the control products among
     * them.
     */
    public static void setProducts(String products, String ctrlProducts) {
        EventCenter.products = products;
        EventCenter.ctrlProducts = ctrlProducts;
    }

    /**
     * Returns the "&"-joined ids of all products, or null before they are given.
     */
    public static String getProducts() {
        return products;
    }

    /**
     * Returns 1 for a control product and 0 otherwise.
     */
    public static int isCtrlProduct(String productId) {
        // Before setProducts, or after it is given null, nothing is a control product.
        if (ctrlProducts != null) {
            // Each "&"-separated id must match exactly, case included: with "tank&gem", "gem"
            // gives 1, but "Gem" or "ge" gives 0.
            for (String id : ctrlProducts.split("&")) {
                if (id.equals(productId)) {
                    return 1;
                }
            }
        }
        return 0;
    }
}
