/*
 * Gson-read description of a case: its items, its opening price and its boost settings. The item
 * list is filtered and sorted lazily, and each result is cached in a field after it is first
 * built. Both list getters are synchronized on the instance, and getSortedItems builds on the
 * filtered list, so null items never reach the sorted copy.
 */
package com.milevex.share.trade.boost;

import com.milevex.share.trade.item.TradeItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CaseInfo {

    @SerializedName("items")
    private ArrayList<? extends TradeItem> items;

    @SerializedName("open_case")
    private int openCase;

    @SerializedName("boost_info")
    private BoostConfig boostInfo;

    private ArrayList<? extends TradeItem> sortedItems;
    private ArrayList<TradeItem> filteredItems;

    // The raw case price is stored in hundredths; the boost price is added when requested and enabled
    public float getPrice(boolean includeBoost) {
        // Example: open_case 500 with an enabled boost priced at 150 gives 5.0 + 1.5 = 6.5.
        float price = (float)openCase / 100;
        // boostInfo is read only when the boost is requested.
        if (includeBoost && boostInfo.isEnabled()) {
            price += getBoostInfo().getPrice();
        }

        return price;
    }

    public BoostConfig getBoostInfo() {
        return boostInfo;
    }

    public synchronized ArrayList<? extends TradeItem> getFilteredItems() {
        // Built once; while items is null the method keeps returning null and retries on each
        // call.
        if (filteredItems == null && items != null) {
            filteredItems = new ArrayList<>();
            for (final TradeItem item: items) {
                if (item != null) {
                    filteredItems.add(item);
                }
            }
        }

        return filteredItems;
    }

    // Sorted by price ascending, items without a price first
    public synchronized ArrayList<? extends TradeItem> getSortedItems() {
        if (sortedItems == null && getFilteredItems() != null) {
            // Sorts a copy, so the filtered list keeps the server order; prices 3.0, null and 1.5
            // become null, 1.5, 3.0.
            sortedItems = new ArrayList<>(getFilteredItems());
            Collections.sort(sortedItems, new Comparator() {
                @Override
                public int compare(final Object o1, final Object o2) {
                    return compareItems((TradeItem) o1, (TradeItem) o2);
                }

                public int compareItems(final TradeItem item1, final TradeItem item2) {
                    final Float v1;
                    if (item1 != null) {
                        v1 = item1.getPrice();
                    }
                    else {
                        v1 = null;
                    }

                    final Float v2;
                    if (item2 != null) {
                        v2 = item2.getPrice();
                    }
                    else {
                        v2 = null;
                    }

                    if (v1 == null && v2 != null) {
                        return -1;
                    }
                    if (v1 != null && v2 == null) {
                        return 1;
                    }
                    if (v1 == null && v2 == null) {
                        return 0;
                    }

                    // Float.compare gives a total order, placing NaN after every other value.
                    return Float.compare(v1, v2);
                }
            });
        }
        return sortedItems;
    }

    public int getItemCount() {
        // Counts only non-null items; a case without an items list counts 0.
        return getFilteredItems() == null ? 0 : getFilteredItems().size();
    }
}
