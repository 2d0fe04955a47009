/*
 * RecyclerView adapter that keeps its items in a SortedList and fetches them page by page through
 * the Paginate library's callbacks. When the list scrolls near its end, Paginate calls onLoadMore,
 * which marks the adapter as loading, asks the subclass's fetchPage for pageSize items starting at
 * the current count, and merges the result into the sorted list. A short page stops further
 * loading. Subclasses define fetching, ordering and identity, and the SortedList callback turns
 * its changes into RecyclerView notifications. Outcomes of loads and refreshes are also passed on
 * to two registered listener lists.
 */
package com.milevex.share.ui.paginatelist;

import android.content.Context;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;

import com.milevex.share.callback.Callback;
import com.milevex.share.callback.Listener;
import com.milevex.share.exception2.ApiException;
import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.List;

public abstract class PaginateAdapter<TVH extends PaginateViewHolder<T>, T> extends RecyclerView.Adapter implements Paginate.Callbacks {

    private Context context;
    private SortedList<T> sortedList;
    /**
     * Cleared once a page returns fewer items than requested; nothing here sets it back to true.
     */
    private boolean hasMore = true;
    private boolean loading;
    private boolean refreshing;
    private int pageSize;
    private Class<T> itemClass;
    private LoadingListener loadingListener;
    /**
     * Listeners are called in order of registration; a callback added twice is called twice and
     * removed one copy at a time.
     */
    private ArrayList<Callback<List<T>>> loadListeners = new ArrayList<>();
    private ArrayList<Callback<List<T>>> refreshListeners = new ArrayList<>();


    public interface LoadingListener {
        void onLoadingChanged(boolean loading);
    }

    public PaginateAdapter(Class<T> itemClass, Context context, int pageSize) {
        this.pageSize = pageSize;
        this.itemClass = itemClass;
        setContext(context);
        // The sorted list must exist before any item count or position is queried.
        setupSortedList();
    }

    private void setupSortedList() {
        // itemClass is required because SortedList allocates its backing array of T from the
        // class.
        sortedList = new SortedList<>(itemClass, new SortedList.Callback<T>() {

            @Override
            public int compare(T item1, T item2) {
                return compareItems(item1, item2);
            }

            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onChanged(int position, int count) {
                notifyItemRangeChanged(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {

            }

            @Override
            public boolean areContentsTheSame(T item1, T item2) {
                return PaginateAdapter.this.areContentsTheSame(item1, item2);
            }

            @Override
            public boolean areItemsTheSame(T item1, T item2) {
                return PaginateAdapter.this.areItemsTheSame(item1, item2);
            }

        });
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Unchecked cast: it relies on the subclass creating only TVH holders for item rows.
        bindItem((TVH) holder, pos);
    }

    public void bindItem(TVH viewHolder, int position) {
        viewHolder.bind(getItem(position), getContext());
    }

    @Override
    public int getItemCount() {
        return sortedList.size();
    }

    public T getItem(int position) {
        // Positions out of range give null instead of throwing, so bind implementations must
        // accept a null item.
        try {
            return sortedList.get(position);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public int getItemPosition(T item) {
        // Returns SortedList.INVALID_POSITION (-1) when the item is not in the list.
        return sortedList.indexOf(item);
    }

    /**
     * Items are merged, not swapped in: SortedList.add replaces an entry only when it compares
     * equal and areItemsTheSame holds, so old items with no match stay. Batching groups the adds
     * into fewer notifications.
     */
    public void replaceItems(List<T> items) {
        sortedList.beginBatchedUpdates();
        for (T item : items) {
            sortedList.add(item);
        }
        sortedList.endBatchedUpdates();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    public void pauseLoadMore() {
        // Only changes what hasLoadedAllItems() reports. loadNextPage itself does not check this flag.
        this.refreshing = true;
    }

    public void resumeLoadMore() {
        this.refreshing = false;
    }

    public void refresh() {
        // Re-fetches as many items as are shown, starting at offset 0; with 40 items loaded this
        // asks for limit 40, offset 0, and with none loaded, limit 0. Loading is not flagged
        // during a refresh.
        fetchPage(sortedList.size(), 0, new Listener<List<T>>() {
            @Override
            public void onSuccess(List<T> records) {
                replaceItems(records);
                notifyRefreshSuccess(records);
            }

            @Override
            public void onError(ApiException error) {
                notifyRefreshError(error);
            }
        });
    }


    public void loadNextPage() {
        setLoading(true);

        int limit = pageSize;

        // The offset is the current item count: with pageSize 20 and 40 items shown, it requests
        // limit 20 at offset 40, and a reply of 15 items clears hasMore.
        fetchPage(limit, getItemCount(), new Listener<List<T>>() {
            @Override
            public void onSuccess(List<T> records) {
                if (records.size() < limit) {
                    hasMore = false;
                }

                setLoading(false);
                replaceItems(records);

                notifyLoadSuccess(records);
            }

            @Override
            public void onError(ApiException error) {
                // hasMore is left unchanged, so a later scroll can request the same page again.
                setLoading(false);
                replaceItems(new ArrayList<>());
                notifyLoadError(error);
            }
        });
    }

    /**
     * Until the callback gets onSuccess or onError, a page load keeps isLoading true and Paginate
     * requests no other page. Results update the adapter, so they must arrive on the main thread.
     */
    protected abstract void fetchPage(int limit, int offset, Callback<List<T>> callback);

    /**
     * See {@link SortedList.Callback#compare(Object, Object)}
     */
    protected abstract int compareItems(T item1, T item2);

    /**
     * See {@link SortedList.Callback#areItemsTheSame(Object, Object)}
     */
    protected abstract boolean areItemsTheSame(T item1, T item2);

    /**
     * See {@link SortedList.Callback#areContentsTheSame(Object, Object)}
     */
    protected abstract boolean areContentsTheSame(T item1, T item2);

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void removeLoadingListener() {
        this.loadingListener = null;
    }

    /**
     * Every change is passed to the single registered listener, if one is set.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
        if (loadingListener != null) {
            loadingListener.onLoadingChanged(this.loading);
        }
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // True after a short page or while pauseLoadMore is in effect; Paginate calls onLoadMore
        // only while this is false.
        return !hasMore || refreshing;
    }

    public void addLoadListener(Callback<List<T>> listener) {
        loadListeners.add(listener);
    }

    public void removeLoadListener(Callback<List<T>> listener) {
        loadListeners.remove(listener);
    }

    public void addRefreshListener(Callback<List<T>> listener) {
        refreshListeners.add(listener);
    }

    public void removeRefreshListener(Callback<List<T>> listener) {
        refreshListeners.remove(listener);
    }

    protected void notifyLoadSuccess(List<T> records) {
        for (Callback<List<T>> listener : loadListeners) {
            listener.onSuccess(records);
        }
    }

    protected void notifyLoadError(ApiException error) {
        for (Callback<List<T>> listener : loadListeners) {
            listener.onError(error);
        }
    }

    protected void notifyRefreshSuccess(List<T> records) {
        for (Callback<List<T>> listener : refreshListeners) {
            listener.onSuccess(records);
        }
    }

    protected void notifyRefreshError(ApiException error) {
        for (Callback<List<T>> listener : refreshListeners) {
            listener.onError(error);
        }
    }

    protected SortedList<T> getSortedList() {
        return sortedList;
    }
}
