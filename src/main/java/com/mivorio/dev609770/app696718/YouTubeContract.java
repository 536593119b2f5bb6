package com.mivorio.dev609770.app696718;

import android.net.Uri;

/**
 * The provider's tables: Channels(_id, title, link, last_update) and Items(_id, channel_id, title,
 * video_id, description, pubdate, thumb, last_update).
 */
public final class YouTubeContract {

    public static final String AUTHORITY = "com.mivorio.dev609770.app696718.youtube";

    private YouTubeContract() {
    }

    public static final class Channels {
        public static final String TABLE = "channels";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }

    public static final class Items {
        public static final String TABLE = "items";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }
}
