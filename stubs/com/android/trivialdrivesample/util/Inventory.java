// Stand-in for the Play billing helper (com.android.trivialdrivesample.util): a billing service, so a plain stand-in, not the real helper.
package com.android.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases);
    }
}
