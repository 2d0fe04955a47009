/*
 * Pages the user's transactions into a list: the base adapter asks fetchPage for each page from
 * the user API, keeps items ordered newest first by creation time, and tells rows apart by
 * transaction id.
 */
package com.milevex.imbacase.ui.fragments.transactions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milevex.imbacase.App;
import com.milevex.share.model.account.Transaction;
import com.milevex.share.callback.Callback;
import com.milevex.share.ui.paginatelist.PaginateAdapter;
import com.sunwell.studio.realcases.R;

import java.util.WeakHashMap;

class TransactionAdapter extends PaginateAdapter<TransactionViewHolder, Transaction> {

    private WeakHashMap<TransactionViewHolder, Boolean> holders = new WeakHashMap<>();

    @Override
    protected boolean areItemsTheSame(Transaction oldItem, Transaction newItem) {
        // Identity is the transaction id alone; a null id on the old item makes this call throw.
        return oldItem.getId().equals(newItem.getId());
    }

    @Override
    protected boolean areContentsTheSame(Transaction oldItem, Transaction newItem) {
        // Contents count as equal whenever the ids match, with no field-by-field check.
        return areItemsTheSame(oldItem, newItem);
    }

    // Newest transactions first
    @Override
    protected int compareItems(Transaction o1, Transaction o2) {
        // Negating the ascending comparison reverses it: a 10:00 entry against a 09:00 one
        // compares positive, becomes negative, and so sorts first.
        return -o1.getCreatedAt().compareTo(o2.getCreatedAt());
    }

    TransactionAdapter(Context context, int pageSize) {
        super(Transaction.class, context, pageSize);
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.fragment_transactions_item,
                parent, false);
        TransactionViewHolder vh = new TransactionViewHolder(v);
        this.holders.put(vh, false);
        return vh;
    }

    @Override
    protected void fetchPage(final int limit, final int offset, Callback callback) {
        // The user API takes the offset before the limit, the reverse of this method's parameters.
        App.getAppComponent().
            getUserApi().getTransactions(offset, limit, callback);
    }

}
