/*
 * Maps an attachment's type string to its Attachment subclass for TradeGson.
 */
package com.milevex.share.trade.post.attachment;

import com.milevex.share.trade.post.attachment.video.VideoAttachment;

import java.util.Locale;

public enum AttachmentType {
    VIDEO {
        @Override
        public Class<? extends Attachment> getAttachmentClass() {
            // An abstract class; TradeGson resolves VIDEO through VideoProvider and does not read
            // this value.
            return VideoAttachment.class;
        }
    },
    IMAGE {
        @Override
        public Class<? extends Attachment> getAttachmentClass() {
            return ImageAttachment.class;
        }
    },
    TEXT {
        @Override
        public Class<? extends Attachment> getAttachmentClass() {
            return TextAttachment.class;
        }
    },
    UNKNOWN {
        @Override
        public Class<? extends Attachment> getAttachmentClass() {
            return UnknownAttachment.class;
        }
    };

    public static AttachmentType parse(final String value) {
        AttachmentType result;
        try {
            // Matching ignores case. A null value throws inside the try and, like any unrecognised
            // name, becomes UNKNOWN, so the result is never null.
            result = AttachmentType.valueOf(value.toUpperCase(Locale.US));
        } catch (final Exception e) {
            result = UNKNOWN;
        }

        return result;
    }

    public abstract Class<? extends Attachment> getAttachmentClass();
}
