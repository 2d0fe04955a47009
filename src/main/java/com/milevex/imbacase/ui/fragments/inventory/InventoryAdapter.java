/*
 * Drives a paged, sorted list of inventory Items for a RecyclerView. Pages come from the item API
 * through fetchPage, and the base PaginateAdapter keeps them in a sorted list ordered by
 * compareItems. Each bound row shows two per-item flags, checked and loading. Both flags live in
 * sparse arrays keyed by item id, and each flag change notifies the affected row so that it is
 * rebound.
 */
package com.milevex.imbacase.ui.fragments.inventory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milevex.imbacase.App;
import com.milevex.share.callback.Callback;
import com.milevex.share.trade.item.Item;
import com.milevex.share.ui.paginatelist.PaginateAdapter;
import com.sunwell.studio.realcases.R;

import java.util.ArrayList;
import java.util.List;

class InventoryAdapter
        extends PaginateAdapter {
    /**
     * Keyed by item id, not adapter position, so the flags stay with their items when rows are
     * inserted or removed.
     */
    private SparseBooleanArray checkedIds = new SparseBooleanArray();
    /**
     * Uses the same id keying as checkedIds, and an entry marks an item whose row shows its
     * loading state; unmarked ids are deleted rather than stored as false.
     */
    private SparseBooleanArray loadingIds = new SparseBooleanArray();

    InventoryAdapter(Context context, int pageSize) {
        super(Item.class, context, pageSize);
    }

    @Override
    public InventoryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_inventory_item, parent,
                        false);
        return new InventoryItemViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both flags are set on every bind, true or false, so a recycled holder does not keep
        // another item's checked or loading look.
        super.onBindViewHolder(holder, position);
        InventoryItemViewHolder vh = (InventoryItemViewHolder) holder;
        vh.setItemActivated(isChecked(position));
        vh.setLoading(isMarked(position));
    }

    // Newest items first
    @Override
    protected int compareItems(Object oldObject, Object newObject) {
        Item oldItem = (Item)oldObject;
        Item newItem = (Item)newObject;
        // Negating compareTo reverses the date order: if the first item was created earlier,
        // compareTo is negative, the result is positive, and the later item sorts ahead of it.
        return -(oldItem.getCreatedDate().compareTo(newItem.getCreatedDate()));
    }

    @Override
    protected boolean areContentsTheSame(Object oldObject, Object newObject) {
        Item oldItem = (Item) oldObject;
        Item newItem = (Item) newObject;
        // Only order status and status are compared, so a change to any other field of the same
        // item does not count as changed content.
        return areItemsTheSame(oldItem, newItem) &&
                oldItem.getOrderStatus() == newItem.getOrderStatus() &&
                oldItem.getStatus() == newItem.getStatus();
    }

    @Override
    protected boolean areItemsTheSame(Object oldObject, Object newObject) {

        Item oldItem = (Item) oldObject;
        Item newItem = (Item) newObject;
        if (oldItem.getId() == newItem.getId()) return true;
        return false;
    }

    @Override
    protected void fetchPage(int limit, int offset, Callback callback) {
        // limit and offset go straight to loadItems, and the base class's callback is handed on
        // unchanged.
        App.getAppComponent()
                .getItemApi()
                .loadItems(limit, offset, callback);
    }

    private boolean isChecked(int position) {
        return checkedIds.get(((Item) getItem(position)).getId(), false);
    }
    void toggleChecked(int position) {
        int id = ((Item) getItem(position)).getId();
        // Unchecking deletes the key instead of storing false, so checkedIds holds only checked
        // ids and its size() is the count that getCheckedCount returns.
        if (checkedIds.get(id, false)) {
            checkedIds.delete(id);
        } else {
            checkedIds.put(id, true);
        }
        notifyItemChanged(position);
    }
    void checkAll(){
        // Only unchecked rows are toggled, so this only adds checks, and each toggle notifies its
        // own row.
        for (int i=0; i<getItemCount(); i++) {
            if (!isChecked(i)) {
                toggleChecked(i);
            }
        }
    }
    void clearChecked() {
        // Any row may have been checked, so the whole list is rebound.
        checkedIds.clear();
        notifyDataSetChanged();
    }
    int getCheckedCount() { return checkedIds.size(); }
    private List<Integer> getCheckedKeys() {
        List<Integer> keys = new ArrayList<>(checkedIds.size());
        // Keys are item ids; itemsForIds returns the checked items in position order.
        for (int i=0; i < checkedIds.size(); i++) {
            keys.add(checkedIds.keyAt(i));
        }
        return keys;
    }
    List<Item> getCheckedItems(){
        return itemsForIds(getCheckedKeys());
    }

    boolean isItemLoading(Item item) {
        return loadingIds.get(item.getId(), false);
    }
    private boolean isMarked(int position) {
        return isItemLoading((Item) getItem(position));
    }
    void setItemLoading(Item item, boolean marked) {
        // The position is used only to refresh the row; the flag itself is stored by id.
        int position = getItemPosition(item);
        setMarked(position, item.getId(), marked);
    }
    private void setMarked(int position, int id, boolean marked) {
        if (!marked) {
            loadingIds.delete(id);
        } else {
            loadingIds.put(id, true);
        }
        notifyItemChanged(position);
    }
    List<Item> itemsForIds(List<Integer> ids) {
        List<Item> list = new ArrayList<>();
        // Walks the sorted list, so the result is in list order whatever the order of ids. Ids
        // with no item in the list add nothing, and contains does a linear scan for each item.
        for (int i = 0; i < getSortedList().size(); i++) {
            Item item = (Item) getSortedList().get(i);
            if (ids.contains(item.getId())) {
                list.add(item);
            }
        }
        return list;
    }
}
