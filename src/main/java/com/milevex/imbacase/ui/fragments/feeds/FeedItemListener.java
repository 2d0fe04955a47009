/*
 * Callback for clicks on a feed post row; each method gets the post and the holder that showed it.
 */
package com.milevex.imbacase.ui.fragments.feeds;

import com.milevex.share.trade.post.Post;

interface FeedItemListener {
    void onTopContainerClick(Post item, FeedViewHolder holder);
    void onTextClick(Post item, FeedViewHolder holder);
    void onLikeClick(Post item, FeedViewHolder holder);

}
