/*
 * Base fragment for a paged list backed by a PaginateAdapter, with pull-to-refresh, an empty-state
 * text and a retry action after failed loads. The adapter is made once in onCreate and outlives
 * each view. onCreateView inflates the layout, attaches the adapter and registers a data observer
 * and load and refresh listeners, and onDestroyView removes them again. Load and refresh results
 * drive the empty state, the refresh spinner and at most one pending retryTask. onResume and
 * onPause resume and pause loading of further pages, and subclasses supply the adapter and the
 * empty-text resource.
 */
package com.milevex.imbacase.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milevex.imbacase.util.ErrorFormatter;
import com.milevex.share.Tasks;
import com.milevex.share.callback.Callback;
import com.milevex.share.callback.Listener;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.ui.paginatelist.PaginateAdapter;
import com.milevex.share.ui.paginatelist.PaginateList;
import com.milevex.share.ui.paginatelist.PaginateViewHolder;
import com.sunwell.studio.realcases.R;

import java.util.List;

public abstract class PaginateListFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private PaginateList paginateList;
    private TextView emptyText;
    private ViewGroup listContainer;
    private PaginateAdapter<? extends PaginateViewHolder<T>, T> adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Both listeners are created per view in subscribeObservers and removed in onDestroyView,
     * because the adapter lives longer than the view they touch.
     */
    private Callback<List<T>> loadObserver;
    private Callback<List<T>> refreshObserver;
    private RecyclerView.AdapterDataObserver dataObserver;
    /**
     * The single pending retry action, if any; every load or refresh result cancels it through
     * clearRetry before doing anything else.
     */
    private Tasks.Task retryTask;

    protected PaginateList getPaginateList() {
        return paginateList;
    }

    protected ViewGroup getListContainer() {
        return listContainer;
    }

    protected PaginateAdapter<? extends PaginateViewHolder<T>, T> getAdapter() {
        return adapter;
    }

    protected abstract PaginateAdapter<? extends PaginateViewHolder<T>, T> createAdapter();

    protected abstract int getEmptyTextResId();

    /**
     * Default page size of 25; subclasses may override it.
     */
    protected int getPageSize() {
        return 25;
    }

    /**
     * Passed to paginateList.setLoadingThreshold in onCreateView; subclasses may override the
     * default of 5.
     */
    protected int getLoadingThreshold() {
        return 5;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so on the first attach adapter is still null and is
        // skipped; the context is only passed on when this instance already made its adapter.
        if (adapter != null) {
            adapter.setContext(context);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made here rather than in onCreateView, so its items survive the view
        // being destroyed and recreated.
        adapter = createAdapter();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_paginate_list, container, false);
        // bindViews must come first, since every later step uses the fields it fills.
        bindViews(root);
        paginateList.setLoadingThreshold(getLoadingThreshold());
        paginateList.setAdapter(adapter);
        bindAdapter();
        subscribeObservers();
        setupRefresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.resumeLoadMore();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.pauseLoadMore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter outlives the view, so every listener and observer registered in onCreateView
        // is removed here; otherwise the adapter would keep calling into views that are gone.
        // Nulling refreshLayout and emptyText also makes late callbacks skip their view work.
        adapter.removeLoadListener(loadObserver);
        loadObserver = null;
        adapter.removeRefreshListener(refreshObserver);
        refreshObserver = null;
        adapter.unregisterAdapterDataObserver(dataObserver);
        dataObserver = null;
        emptyText = null;
        refreshLayout.setOnRefreshListener(null);
        refreshLayout = null;
        paginateList.setAdapter(null);
        clearRetry();
    }

    private void bindViews(final View root) {
        paginateList = (PaginateList) root.findViewById(R.id.list_view);
        emptyText = (TextView) root.findViewById(R.id.empty_text);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        listContainer = (ViewGroup) root.findViewById(R.id.list_container);
    }

    private void bindAdapter() {
        emptyText.setText(getEmptyTextResId());
        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyState();
            }

            @Override
            public void onItemRangeInserted(final int positionStart, final int itemCount) {
                updateEmptyState();
            }

            @Override
            public void onItemRangeRemoved(final int positionStart, final int itemCount) {
                updateEmptyState();
            }
        };
        adapter.registerAdapterDataObserver(dataObserver);
    }

    private void setupRefresh() {
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
    }

    private void subscribeObservers() {
        loadObserver = new Listener<List<T>>() {
            @Override
            public void onSuccess(final List<T> data) {
                clearRetry();
                updateEmptyState();
            }

            @Override
            public void onError(final ApiException exception) {
                clearRetry();
                errorHandler.handleError(exception);
                // Loading of further pages is paused after a failure so the list does not keep
                // asking for the failed page until the user retries.
                adapter.pauseLoadMore();

                if (isViewActive()) {
                    // run resumes loading and asks for the next page again; cancel also resumes
                    // loading, so a retry dropped by clearRetry, for example after a later success
                    // or in onDestroyView, does not leave loading paused.
                    retryTask = new Tasks.BaseTask() {
                        @Override
                        public void run() {
                            adapter.resumeLoadMore();
                            adapter.loadNextPage();
                        }

                        @Override
                        public void cancel() {
                            adapter.resumeLoadMore();
                            super.cancel();
                        }
                    };
                    showRetry(retryTask, ErrorFormatter.format(exception, getContext()), getString(R.string.retry));
                }
            }
        };
        adapter.addLoadListener(loadObserver);

        refreshObserver = new Listener<List<T>>() {
            @Override
            public void onSuccess(final List<T> data) {
                clearRetry();
                // refreshLayout is null once onDestroyView has run, so a refresh result that
                // arrives later touches no views; on error it also skips the error handling and
                // retry.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(final ApiException exception) {
                clearRetry();
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                    errorHandler.handleError(exception);
                    if (isViewActive()) {
                        retryTask = new Tasks.BaseTask() {
                            @Override
                            public void run() {
                                // The retry turns the spinner back on by hand, because onRefresh
                                // only starts adapter.refresh.
                                refreshLayout.setRefreshing(true);
                                onRefresh();
                            }
                        };
                        showRetry(retryTask, ErrorFormatter.format(exception, getContext()), getString(R.string.retry));
                    }
                }
            }
        };
        adapter.addRefreshListener(refreshObserver);
    }

    @Override
    public void onRefresh() {
        adapter.refresh();
    }

    private void updateEmptyState() {
        // The empty text shows only when there are no items and the adapter has loaded everything;
        // during the first load the count is 0 but not everything is loaded, so the list stays
        // visible.
        toggleEmptyState(adapter.getItemCount() == 0 && adapter.hasLoadedAllItems());
    }


    private void toggleEmptyState(final boolean empty) {
        setViewVisible(paginateList, !empty);
        setViewVisible(emptyText, empty);
    }

    private void setViewVisible(final View view, final boolean visible) {
        // The null check covers emptyText, which onDestroyView clears, so a late update does
        // nothing.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void clearRetry() {
        if (retryTask != null) {
            retryTask.cancel();
            retryTask = null;
        }
    }
}
