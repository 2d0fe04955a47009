/*
 * Static helpers that pull display values out of a Post for FeedViewHolder. findContent scans a
 * post's attachments in order and returns the first one of the requested class, or null. The
 * type-specific lookups build on it, and getImageUrl prefers an image attachment's URL over a
 * video's thumbnail.
 */
package com.milevex.imbacase.ui.fragments.feeds;

import android.content.Context;

import com.milevex.share.trade.post.Post;
import com.milevex.share.trade.post.attachment.Attachment;
import com.milevex.share.trade.post.attachment.ImageAttachment;
import com.milevex.share.trade.post.attachment.TextAttachment;
import com.milevex.share.trade.post.attachment.video.VideoAttachment;
import com.milevex.share.util.Utils;

class FeedItemHelper {
    static String getImageUrl(final Post item) {
        // Stays null when the post has neither an image nor a video attachment.
        String url = null;
        final ImageAttachment image = findImageContent(item);
        if (image != null) {
            url = image.getUrl();
        } else {
            final VideoAttachment video = findVideoContent(item);
            if (video != null) {
                url = video.getThumbnail();
            }
        }
        return url;
    }

    static String getText(Post item) {
        final TextAttachment text = findTextContent(item);
        // A post without a text attachment gives an empty string, not null.
        return text != null ? text.getText() : "";
    }

    static String getLikeCountText(final Post item) {
        return "" + item.getLikedCount();
    }

    static String getPostTimeText(final Post item, final Context context) {
        // Formats the published date relative to the current time with joda-time-android's
        // DateUtils.
        return net.danlew.android.joda.DateUtils.getRelativeTimeSpanString(context, item.getPublishedDate()).toString();
    }

    static String getAuthorName(final Post item) {
        return item.getAuthor().getName();
    }

    static boolean hasVideo(final Post item) {
        return findVideoContent(item) != null;
    }

    static boolean hasText(final Post item) {
        return findTextContent(item) != null;
    }

    static TextAttachment findTextContent(final Post item) {
        return findContent(TextAttachment.class, item);
    }

    static ImageAttachment findImageContent(final Post item) {
        return findContent(ImageAttachment.class, item);
    }

    static VideoAttachment findVideoContent(final Post item) {
        return findContent(VideoAttachment.class, item);
    }

    /**
     * The loop stops at the first non-null result of castIfInstance, so with several attachments
     * of one type only the first counts; an empty attachment list gives null.
     */
    static <T> T findContent(final Class<T> clazz, final Post item) {
        T result = null;
        for (Attachment attachment : item.getAttachments()) {
            result = Utils.castIfInstance(clazz, attachment);
            if (result != null) {
                break;
            }
        }
        return result;
    }
}
