/*
 * Video attachment for the YOUTUBE provider, adding a string id to the inherited thumbnail.
 */
package com.milevex.share.trade.post.attachment.video;

import com.google.gson.annotations.SerializedName;

public class YoutubeVideo extends VideoAttachment {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
