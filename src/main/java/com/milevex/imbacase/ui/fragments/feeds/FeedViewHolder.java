/*
 * View holder for post rows in the feed. ButterKnife binds the annotated views in the constructor,
 * and bind stores the post and fills the views with values from FeedItemHelper. Clicks on the like
 * button, top container and text go to the FeedItemListener together with the current post.
 */
package com.milevex.imbacase.ui.fragments.feeds;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milevex.share.trade.post.Post;
import com.milevex.share.ui.paginatelist.PaginateViewHolder;
import com.squareup.picasso.Picasso;
import com.sunwell.studio.realcases.R;

class FeedViewHolder extends PaginateViewHolder<Post> {
    @BindView(R.id.image) ImageView mImage;
    @BindView(R.id.text) TextView mText;
    @BindView(R.id.author_name) TextView mAuthor;
    @BindView(R.id.post_time) TextView mPostTime;
    @BindView(R.id.like_btn) TextView mLikeBtn;
    @BindView(R.id.video_play) View mVideoPlay;

    private Post item;
    private FeedItemListener listener;

    FeedViewHolder(final View itemView) {
        super(itemView);
        // Must run before bind, since bindItem uses every annotated view.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(final Post item, final Context context) {
        this.item = item;

        bindItem();
    }

    void setListener(final FeedItemListener listener) {
        this.listener = listener;
    }

    /**
     * Every view is set on each call, including clearing the text and resetting visibility,
     * because a holder is reused for different posts.
     */
    void bindItem() {
        final Context context = itemView.getContext();
        // The URL comes from getImageUrl, which uses the image attachment first and falls back to
        // the video thumbnail.
        Picasso.with(context)
                .load(FeedItemHelper.getImageUrl(item))
                .into(mImage);

        if (FeedItemHelper.hasText(item)) {
            mText.setText(FeedItemHelper.getText(item));
            mText.setVisibility(View.VISIBLE);
        } else {
            mText.setText("");
            mText.setVisibility(View.GONE);
        }

        mAuthor.setText(FeedItemHelper.getAuthorName(item));
        mPostTime.setText(FeedItemHelper.getPostTimeText(item, context));

        bindLikes(item);
        bindLikeIcon(item);

        mVideoPlay.setVisibility(FeedItemHelper.hasVideo(item) ? View.VISIBLE : View.GONE);
    }

    private void bindLikes(final Post item) {
        mLikeBtn.setText(FeedItemHelper.getLikeCountText(item));
    }

    private void bindLikeIcon(final Post item) {
        // The filled icon marks a post the current user liked; the icon goes on the left, with no
        // drawable on the other three sides.
        mLikeBtn.setCompoundDrawablesWithIntrinsicBounds(item.isUserPostLike()
                ? R.drawable.ic_like_filled
                : R.drawable.ic_like, 0, 0, 0);
    }

    @OnClick(R.id.like_btn)
    void onLikeClick() {
        // Clicks before setListener has been called are ignored; the same holds for the other two
        // click handlers.
        if (listener != null) {
            listener.onLikeClick(item, this);
        }
    }

    @OnClick(R.id.top_container)
    void onTopContainerClick() {
        if (listener != null) {
            listener.onTopContainerClick(item, this);
        }
    }

    @OnClick(R.id.text)
    void onTextClick() {
        if (listener != null) {
            listener.onTextClick(item, this);
        }
    }
}
