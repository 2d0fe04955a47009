/*
 * Shows the paged list of feed posts, lets FeedAdapter build the rows, and receives their clicks
 * because this fragment is the adapter's FeedItemListener. A tap on a post's top area opens its
 * video when it is a YouTube one. A like tap flips the post's like state locally and redraws the
 * row at once, then asks PostService to like or unlike it. The reply either copies the server's
 * count and flag or undoes the local flip.
 */
package com.milevex.imbacase.ui.fragments.feeds;

import android.content.Intent;
import android.net.Uri;

import com.milevex.imbacase.App;
import com.milevex.imbacase.ui.fragments.PaginateListFragment;
import com.milevex.share.callback.Listener;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.trade.post.Post;
import com.milevex.share.trade.post.PostService;
import com.milevex.share.trade.post.attachment.video.VideoAttachment;
import com.milevex.share.trade.post.attachment.video.YoutubeVideo;
import com.milevex.share.ui.paginatelist.PaginateAdapter;
import com.milevex.share.ui.paginatelist.PaginateViewHolder;
import com.milevex.share.util.Utils;
import com.sunwell.studio.realcases.R;

public class FeedsFragment extends PaginateListFragment<Post> implements FeedItemListener {

    public static FeedsFragment newInstance() {
        return new FeedsFragment();
    }

    @Override
    public int getTitleResId() {
        return R.string.feeds_title;
    }

    @Override
    protected PaginateAdapter<? extends PaginateViewHolder<Post>, Post> createAdapter() {
        // Passes this fragment as the listener, so the row callbacks below come back here.
        return new FeedAdapter(getActivity(), getPageSize(), this);
    }

    @Override
    protected int getEmptyTextResId() {
        return R.string.empty_feeds_message;
    }


    @Override
    public void onTopContainerClick(Post post, FeedViewHolder holder) {
        // A post without video content gives null, and the tap then does nothing.
        VideoAttachment video = FeedItemHelper.findVideoContent(post);
        if (video != null)
            openVideo(video);
    }

    @Override
    public void onTextClick(Post post, FeedViewHolder holder) {
    }

    @Override
    public void onLikeClick(final Post post, final FeedViewHolder holder) {
        // The wanted state is the opposite of the current one, so a post the user already likes is
        // unliked; the same flag later picks the service call and the way to undo it.
        final boolean liking = !post.isUserPostLike();
        if (liking) {
            post.like();
        } else
            post.unlike();
        // The row is redrawn before the request, so the like state and count change at once
        // instead of after the round trip.
        holder.bindItem();

        Listener<Post> listener = new Listener<Post>() {
            @Override
            public void onSuccess(Post result) {
                // Server values overwrite the local guess and the row is redrawn, so the count
                // matches the server after success.
                post.setLikedCount(result.getLikedCount());
                post.setUserPostLike(result.isUserPostLike());
                holder.bindItem();
            }

            @Override
            public void onError(ApiException exception) {
                showApiError(exception);
                // Roll back the optimistic like state
                if (!liking)
                    post.like();
                else
                    post.unlike();
                holder.bindItem();
            }
        };
        if (liking)
            getPostService().likePost(post, listener);
        else
            getPostService().unlikePost(post, listener);
    }


    private void openVideo(VideoAttachment attachment) {
        YoutubeVideo video = Utils.castIfInstance(YoutubeVideo.class, attachment);
        if (video != null)
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + video.getId())));
    }

    private static PostService getPostService(){
        return App.getAppComponent().getPostService();
    }
}
