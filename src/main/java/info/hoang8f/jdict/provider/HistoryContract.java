/*
 * Defines the content URI and MIME types for history rows: the URI is the provider authority plus
 * the segment "history", and getUriForId appends a row id, so id 12 gives …/history/12.
 */
package info.hoang8f.jdict.provider;

import android.content.ContentUris;
import android.net.Uri;

public final class HistoryContract implements BaseProviderColumns {

    public static final Uri CONTENT_URI =
            ProviderUris.AUTHORITY_URI.buildUpon().appendPath("history").build();

    public static final String CONTENT_TYPE_DIR =
            "vnd.android.cursor.dir/" + CONTENT_URI + "/history";

    public static final String CONTENT_TYPE_ITEM =
            "vnd.android.cursor.item/" + CONTENT_URI + "/history";

    public static Uri getUriForId(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }
}
