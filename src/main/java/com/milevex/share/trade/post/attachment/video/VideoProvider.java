/*
 * Maps a video's provider string to the VideoAttachment subclass TradeGson builds.
 */
package com.milevex.share.trade.post.attachment.video;

import java.util.Locale;

public enum VideoProvider {
    YOUTUBE {
        @Override
        public Class<? extends VideoAttachment> getVideoClass() {
            return YoutubeVideo.class;
        }
    },
    UNKNOWN {
        @Override
        public Class<? extends VideoAttachment> getVideoClass() {
            return UnknownVideo.class;
        }
    };

    public static VideoProvider parse(final String provider) {
        VideoProvider result;
        try {
            // Matching is case-insensitive; a null or unknown provider is caught and gives
            // UNKNOWN, so UnknownVideo is the fallback class.
            result = VideoProvider.valueOf(provider.toUpperCase(Locale.US));
        } catch (final Exception e) {
            result = UNKNOWN;
        }

        return result;
    }

    public abstract Class<? extends VideoAttachment> getVideoClass();
}
