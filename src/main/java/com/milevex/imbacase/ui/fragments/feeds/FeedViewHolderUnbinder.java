/*
 * Binds FeedViewHolder's views and click handlers, and undoes them. The constructor looks up six
 * required views and stores them on the target. It sets debounced click listeners on the text,
 * like button and top container that call the matching holder methods. It keeps those three views,
 * so unbind can clear their listeners along with the target's fields.
 */
package com.milevex.imbacase.ui.fragments.feeds;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.sunwell.studio.realcases.R;

public class FeedViewHolderUnbinder<T extends FeedViewHolder> implements Unbinder {
  protected T target;

  private View textView;

  private View likeView;

  private View topContainerView;

  public FeedViewHolderUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mImage = finder.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    // A required view that is missing makes the Finder throw with this description; the text view
    // serves both as the mText field and as the onTextClick source.
    view = finder.findRequiredView(source, R.id.text, "field 'mText' and method 'onTextClick'");
    target.mText = finder.castView(view, R.id.text, "field 'mText'", TextView.class);
    textView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextClick();
      }
    });
    target.mAuthor = finder.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthor'", TextView.class);
    target.mPostTime = finder.findRequiredViewAsType(source, R.id.post_time, "field 'mPostTime'", TextView.class);
    view = finder.findRequiredView(source, R.id.like_btn, "field 'mLikeBtn' and method 'onLikeClick'");
    target.mLikeBtn = finder.castView(view, R.id.like_btn, "field 'mLikeBtn'", TextView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick();
      }
    });
    target.mVideoPlay = finder.findRequiredView(source, R.id.video_play, "field 'mVideoPlay'");
    // The top container has no field on the holder, only a click handler, so it is kept here just
    // for unbind.
    view = finder.findRequiredView(source, R.id.top_container, "method 'onTopContainerClick'");
    topContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopContainerClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mImage = null;
    target.mText = null;
    target.mAuthor = null;
    target.mPostTime = null;
    target.mLikeBtn = null;
    target.mVideoPlay = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, which
    // reference the target.
    textView.setOnClickListener(null);
    textView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    topContainerView.setOnClickListener(null);
    topContainerView = null;

    this.target = null;
  }
}
