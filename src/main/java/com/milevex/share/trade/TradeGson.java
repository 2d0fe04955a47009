/*
 * Builds the Gson used for trade JSON and parses its date strings. Two gson-fire type selectors
 * are registered, so values declared as Item or Attachment are read into the concrete subclass
 * named by the JSON object's own fields. Date fields elsewhere stay raw strings and become Joda
 * DateTime values on demand through parseDateTime.
 */
package com.milevex.share.trade;

import io.gsonfire.GsonFireBuilder;
import io.gsonfire.TypeSelector;

import com.milevex.share.trade.item.Item;
import com.milevex.share.trade.item.PrizeType;
import com.milevex.share.trade.post.attachment.Attachment;
import com.milevex.share.trade.post.attachment.AttachmentType;
import com.milevex.share.trade.post.attachment.video.VideoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.DateTime;

public class TradeGson {

    // Concrete classes are picked from the "type" field, and for videos from "provider"
    public static Gson createGson() {
        return new GsonFireBuilder()
                .registerTypeSelector(Item.class, new TypeSelector<Item>() {
                    @Override
                    public Class<? extends Item> getClassForElement(JsonElement json) {
                        // PrizeType.parse maps unrecognised type strings to UNKNOWN, so an
                        // unexpected prize type is read as UnknownItem instead of failing.
                        return PrizeType.parse(json.getAsJsonObject().get("type").getAsString()).getItemClass();
                    }
                })
                .registerTypeSelector(Attachment.class, new TypeSelector<Attachment>() {
                    @Override
                    public Class<? extends Attachment> getClassForElement(final JsonElement json) {
                        final AttachmentType attachmentType = AttachmentType.parse(json.getAsJsonObject().get("type").getAsString());
                        if (attachmentType == AttachmentType.VIDEO) {
                            // Videos are split again by provider: type "video" with provider
                            // "youtube" yields YoutubeVideo, and any other provider gives
                            // UnknownVideo.
                            return VideoProvider.parse(json.getAsJsonObject().get("provider").getAsString()).getVideoClass();
                        }
                        return attachmentType.getAttachmentClass();
                    }
                })
                .createGson();
    }

    /**
     * Returns Joda's general ISO parser, which accepts a date with or without a time and offset.
     */
    public static DateTimeFormatter getFormatter() {
        return ISODateTimeFormat.dateTimeParser();
    }

    public static DateTime parseDateTime(final String dateString) {
        // A string Joda cannot parse makes parseDateTime throw IllegalArgumentException.
        return dateString != null ? getFormatter().parseDateTime(dateString) : null;
    }
}
