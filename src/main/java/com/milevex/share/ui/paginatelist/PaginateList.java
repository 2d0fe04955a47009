/*
 * RecyclerView that attaches the Paginate library to any PaginateAdapter it is given, so scrolling
 * near the end asks that adapter for more items. The layout of the loading row comes from the
 * loadingItemLayout XML attribute. Each setAdapter call clears the old adapter's loading listener,
 * unbinds the old paginator and builds a new one for the new adapter; adapters of other types get
 * no new paginator.
 */
package com.milevex.share.ui.paginatelist;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.milevex.share.R;
import com.milevex.share.util.Utils;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemCreator;

public class PaginateList extends RecyclerView {

    private Paginate paginator;
    private PaginateAdapter.LoadingListener loadingListener;
    private int loadingThreshold;
    private int loadingItemLayout;

    public PaginateList(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The TypedArray is recycled in finally, so it is released even if reading fails; a
        // missing attribute gives layout id 0.
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attributeSet, R.styleable.PaginateList, 0, 0);

        try {
            loadingItemLayout = a.getResourceId(R.styleable.PaginateList_loadingItemLayout, 0);
        } finally {
            a.recycle();
        }

        // No adapter is set during construction, so this builds nothing; the threshold set next
        // only affects paginators built by later setAdapter calls.
        setupPaginator();
        setLoadingThreshold(25);

    }

    private void setupPaginator() {
        if (paginator != null) paginator.unbind();
        PaginateAdapter paginateAdapter = getPaginateAdapter();
        if (paginateAdapter != null) {
            paginator = Paginate.with(this, paginateAdapter)
                    .setLoadingTriggerThreshold(loadingThreshold)
                    .addLoadingListItem(true)
                    .setLoadingListItemCreator(createLoadingItemFactory())
                    .build();
            loadingListener = new PaginateAdapter.LoadingListener() {
                @Override
                public void onLoadingChanged(boolean hasMore) {
                    // It receives the adapter's loading flag from setLoading, so the Paginate
                    // loading row is shown only while a page request is in flight.
                    if (paginator != null)
                        paginator.setHasMoreDataToLoad(hasMore);
                }
            };
            paginateAdapter.setLoadingListener(loadingListener);
            // Seeds the loading row from the adapter's state: shown unless the adapter has loaded
            // all items or is paused.
            loadingListener.onLoadingChanged(!paginateAdapter.hasLoadedAllItems());
        }
    }

    /**
     * Changing the threshold does not rebuild the current paginator; it applies from the next
     * setAdapter call.
     */
    public void setLoadingThreshold(int loadingThreshold) {
        this.loadingThreshold = loadingThreshold;
    }

    public int getLoadingThreshold() {
        return loadingThreshold;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        PaginateAdapter paginateAdapter = getPaginateAdapter();
        if (paginateAdapter != null) {
            // The old adapter's listener is cleared so that it stops driving the paginator being
            // replaced.
            paginateAdapter.removeLoadingListener();
        }
        super.setAdapter(adapter);
        setupPaginator();
    }

    public PaginateAdapter getPaginateAdapter() {
        return Utils.castIfInstance(PaginateAdapter.class, getAdapter());
    }

    protected LoadingListItemCreator createLoadingItemFactory() {
        return new LoadingItemFactory(loadingItemLayout);
    }
}
