package com.milevex.share.trade;

import a.b.c_2;

import com.milevex.share.trade.item.Item;
import com.milevex.share.trade.item.PrizeType;
import com.milevex.share.trade.post.attachment.Attachment;
import com.milevex.share.trade.post.attachment.AttachmentType;
import com.milevex.share.trade.post.attachment.video.VideoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.a.a.e.j;

/**
 * Builds the Gson used for trade models and parses their timestamps.
 */
public class TradeGson {

    // Concrete classes are picked from the "type" field, and for videos from "provider"
    public static Gson createGson() {
        return new c_2()
                .a(Item.class, new a.b.f_2<Item>() {
                    @Override
                    public Class<? extends Item> a(JsonElement json) {
                        // Unrecognized type strings parse to UNKNOWN, so they still map to a
                        // concrete class.
                        return PrizeType.parse(json.getAsJsonObject().get("type").getAsString()).getItemClass();
                    }
                })
                .a(Attachment.class, new a.b.f_2<Attachment>() {
                    @Override
                    public Class<? extends Attachment> a(final JsonElement json) {
                        final AttachmentType attachmentType = AttachmentType.parse(json.getAsJsonObject().get("type").getAsString());
                        // Videos are split by provider because VideoAttachment is abstract; any
                        // other type maps directly to its class.
                        if (attachmentType == AttachmentType.VIDEO) {
                            return VideoProvider.parse(json.getAsJsonObject().get("provider").getAsString()).getVideoClass();
                        }
                        return attachmentType.getAttachmentClass();
                    }
                })
                .b();
    }

    public static org.a.a.e.b_2 getFormatter() {
        return j.c();
    }

    public static org.a.a.b_2 parseDateTime(final String dateString) {
        // A null string gives a null date instead of reaching the formatter.
        return dateString != null ? getFormatter().b(dateString) : null;
    }
}
