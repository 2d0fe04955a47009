/*
 * Shows the transactions list screen: the shared paginated list fragment supplies paging and the
 * empty state, and this class gives it a title, an empty message and a TransactionAdapter.
 */
package com.milevex.imbacase.ui.fragments.transactions;

import com.milevex.imbacase.ui.fragments.PaginateListFragment;
import com.milevex.share.model.account.Transaction;
import com.milevex.share.ui.paginatelist.PaginateAdapter;
import com.milevex.share.ui.paginatelist.PaginateViewHolder;
import com.sunwell.studio.realcases.R;

public class TransactionsFragment extends PaginateListFragment<Transaction> {

    public static TransactionsFragment newInstance() {
        return new TransactionsFragment();
    }

    @Override
    public int getTitleResId() {
        return R.string.transactions_fragment_title;
    }

    @Override
    protected PaginateAdapter<? extends PaginateViewHolder<Transaction>, Transaction> createAdapter()
    {
        // The adapter uses the fragment's page size as its page limit and the host activity as its
        // context.
        return new TransactionAdapter(this.getActivity(), this.getPageSize());
    }

    @Override
    protected int getEmptyTextResId() {
        return R.string.empty_transactions_message;
    }

}
