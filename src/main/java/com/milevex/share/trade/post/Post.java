/*
 * Gson-read blog post with its author, like state and attachments, whose concrete classes
 * TradeGson's Attachment selector picks. like and unlike change the local count and flag together.
 */
package com.milevex.share.trade.post;

import com.milevex.share.trade.TradeGson;
import com.milevex.share.trade.post.attachment.Attachment;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.DateTime;

public class Post {

    @SerializedName("author")
    private PostAuthor author;

    @SerializedName("id")
    private int id;

    @SerializedName("published_at")
    private String publishedAt;

    @SerializedName("liked_count")
    private int likedCount;

    @SerializedName("user_post_like")
    private boolean userPostLike;

    @SerializedName("attachments")
    private List<? extends Attachment> attachments;

    public int getId() {
        return id;
    }

    public DateTime getPublishedDate() {
        return TradeGson.parseDateTime(publishedAt);
    }

    public int getLikedCount() {
        return likedCount;
    }

    public boolean isUserPostLike() {
        return userPostLike;
    }

    public List<? extends Attachment> getAttachments() {
        return attachments;
    }

    public PostAuthor getAuthor() {
        return author;
    }

    public void like() {
        // Guarded so repeated calls count once: likedCount 5 with userPostLike false becomes 6
        // after two like calls.
        if (!userPostLike) {
            userPostLike = true;
            likedCount++;
        }
    }

    public void unlike() {
        if (userPostLike) {
            // Only decrements while liked, so 6 returns to 5 and stays there on further calls.
            likedCount--;
            userPostLike = false;
        }
    }

    /**
     * These setters overwrite each value on its own, unlike like and unlike, which keep the two in
     * step.
     */
    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public void setUserPostLike(boolean userPostLike) {
        this.userPostLike = userPostLike;
    }
}
