/*
 * Text attachment selected by AttachmentType.TEXT, holding the Gson-read text.
 */
package com.milevex.share.trade.post.attachment;

import com.google.gson.annotations.SerializedName;

public class TextAttachment extends Attachment {

    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }
}
