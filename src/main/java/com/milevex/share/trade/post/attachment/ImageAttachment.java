/*
 * Image attachment selected by AttachmentType.IMAGE, holding the Gson-read image url.
 */
package com.milevex.share.trade.post.attachment;

import com.google.gson.annotations.SerializedName;

public class ImageAttachment extends Attachment {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
