/*
 * Builds the fixed list of five onboarding pages, each pairing a drawable with a title. As a
 * no-argument Kotlin function object, its single INSTANCE can be handed to a lazy initializer,
 * which calls invoke once to obtain the list.
 */
package com.norretec.sortlypro.startup;

import com.norretec.sortlypro.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

final class WelcomeItemsProvider extends Lambda implements Function0 {
    public static final WelcomeItemsProvider INSTANCE = new WelcomeItemsProvider();

    WelcomeItemsProvider() {
        // The arity of zero matches Function0.
        super(0);
    }

    /**
     * Returns a new list on each call. List order is page order, and each title holds a "\n" so it
     * shows on two lines.
     */
    public final ArrayList<WelcomeItem> getWelcomeItems() {
        ArrayList<WelcomeItem> numberItems = new ArrayList();
        numberItems.add(new WelcomeItem(R.drawable.onboard_screen_1, "Business Inventory\nMade Simple"));
        numberItems.add(new WelcomeItem(R.drawable.onboard_screen_2, "Scan & Connect\nBarcodes or QR Labels"));
        numberItems.add(new WelcomeItem(R.drawable.onboard_screen_3, "Share with Your Team,\nEmployees & Customers"));
        numberItems.add(new WelcomeItem(R.drawable.onboard_screen_4, "Search,\nFilter & Export"));
        numberItems.add(new WelcomeItem(R.drawable.onboard_screen_5, "Track\nEvery Detail"));
        return numberItems;
    }

    @Override
    public Object invoke() {
        return getWelcomeItems();
    }
}
