/*
 * Abstract base for video attachments, holding the thumbnail shared by every provider subclass.
 */
package com.milevex.share.trade.post.attachment.video;

import com.milevex.share.trade.post.attachment.Attachment;
import com.google.gson.annotations.SerializedName;

public abstract class VideoAttachment extends Attachment {

    @SerializedName("thumbnail")
    private String thumbnail;

    public String getThumbnail() {
        return thumbnail;
    }
}
