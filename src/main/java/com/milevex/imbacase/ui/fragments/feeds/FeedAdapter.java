/*
 * Paged feed adapter that loads posts from the post service, keeps them newest first and mixes ad
 * rows in between. fetchPage passes limit and offset to the service. replaceItems adds the
 * received posts in one batched SortedList update and inserts a FeedAdItem each time the list size
 * reaches a multiple of four. getItemViewType returns 2 for ad items and 1 for posts, and
 * createItemViewHolder turns those into FeedAdViewHolder and FeedViewHolder.
 */
package com.milevex.imbacase.ui.fragments.feeds;

import android.content.Context;
import android.support.v7.util.SortedList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milevex.ads.adapter.AdAdapter;
import com.milevex.imbacase.App;
import com.milevex.share.callback.Callback;
import com.milevex.share.trade.post.Post;
import com.milevex.share.ui.paginatelist.PaginateAdapter;
import com.milevex.share.ui.paginatelist.PaginateViewHolder;
import com.sunwell.studio.realcases.R;

import java.util.List;

class FeedAdapter extends PaginateAdapter<PaginateViewHolder<Post>, Post> {
    private FeedItemListener listener;

    FeedAdapter(final Context context, final int pageSize, final FeedItemListener listener) {
        super(Post.class, context, pageSize);
        this.listener = listener;
    }

    @Override
    public PaginateViewHolder<Post> onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(final int position) {
        // createItemViewHolder must handle the same two values, or it throws for an unknown type.
        return FeedAdItem.class.isInstance(getItem(position)) ? 2 : 1;
    }

    public PaginateViewHolder<Post> createItemViewHolder(final ViewGroup parent, final int viewType) {
        final PaginateViewHolder<Post> holder;
        switch (viewType) {
            case 1:
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_feeds_item, parent, false);
                final FeedViewHolder feedViewHolder = new FeedViewHolder(view);
                holder = feedViewHolder;
                // Post rows get the adapter's listener for like, text and header clicks.
                feedViewHolder.setListener(listener);
                break;
            case 2:
                ViewGroup adContainer = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_feeds_ad_item, parent, false);
                // The ad row is the inflated container with the reporter's view as its first
                // child; FeedAdViewHolder.getAdView relies on that position.
                adContainer.addView(App.getAppComponent().getAdProvider().getReporter().createView(parent.getContext()));
                holder = new FeedAdViewHolder(adContainer);
                break;
            default:
                throw new IllegalArgumentException("Unknown viewType");
        }
        return holder;
    }

    @Override
    protected int compareItems(final Post lhs, final Post rhs) {
        // The result is negated, so the list is sorted in the reverse of the order compareTo gives.
        return -lhs.getPublishedDate().compareTo(rhs.getPublishedDate());
    }

    @Override
    protected boolean areContentsTheSame(final Post oldItem, final Post newItem) {
        // Entries count as unchanged only when the ids match and the like flag and like count are
        // equal, so other field changes are not reported as content changes.
        return areItemsTheSame(oldItem, newItem)
                && oldItem.isUserPostLike() == newItem.isUserPostLike()
                && oldItem.getLikedCount() == newItem.getLikedCount();
    }

    @Override
    protected boolean areItemsTheSame(final Post oldItem, final Post newItem) {
        return oldItem.getId() == newItem.getId();
    }

    @Override
    protected void fetchPage(final int limit, final int offset, final Callback callback) {
        // The callback receives the result or error of the page load.
        App.getAppComponent().getPostService().loadPosts(limit, offset, callback);
    }

    @Override
    public void replaceItems(List list) {
        SortedList<Post> sortedList = getSortedList();
        // Batching gathers all the adds into one set of change notifications, dispatched at
        // endBatchedUpdates.
        sortedList.beginBatchedUpdates();
        // Starting from an empty list, posts go in at sizes 0 to 3. At i=4 the size is 4, so an ad
        // is added first (size 5) and then the post (6). The next check passes at i=7, with size
        // 8. Ads count toward the size, and the first post of a call never gets one before it.
        for(int i = 0; i < list.size(); i++){
            Post post = (Post) list.get(i);
            AdAdapter adAdapter = getAdAdapter();
            // an ad item goes after every fourth entry, unless one is already there
            if (adAdapter != null && adAdapter.isEnabled() && sortedList.size() % 4 == 0 && i != 0) {
                // pred is the last entry in sorted order, the oldest one, not necessarily the post
                // just added. The new ad's date is one millisecond before pred's, so under the
                // newest-first order it sorts right after pred.
                Post pred = sortedList.get(sortedList.size() - 1);
                if (!FeedAdItem.class.isInstance(pred)) {
                    // The ad's id is the negated id of the post before it, for example post 42
                    // gives -42. So it does not match a post id in areItemsTheSame, as long as post
                    // ids are positive.
                    FeedAdItem item = new FeedAdItem(pred.getPublishedDate().minus(1L), - pred.getId());
                    item.setAdLoader(getAdAdapter());
                    sortedList.add(item);
                }
            }
            sortedList.add(post);
        }
        sortedList.endBatchedUpdates();
    }

    /**
     * Ads come from the app-wide ad provider's reporter; replaceItems adds no ads when this
     * returns null or is not enabled.
     */
    private AdAdapter getAdAdapter(){
        return App.getAppComponent().getAdProvider().getReporter();
    }


}
