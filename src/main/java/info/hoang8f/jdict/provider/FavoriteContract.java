/*
 * Defines the content URI and MIME types for favorite rows: the URI is the provider authority plus
 * the segment "favorite", and getUriForId appends a row id, so id 5 gives …/favorite/5.
 */
package info.hoang8f.jdict.provider;

import android.content.ContentUris;
import android.net.Uri;

public final class FavoriteContract implements BaseProviderColumns {
    public static final Uri CONTENT_URI
            = ProviderUris.AUTHORITY_URI.buildUpon().appendPath("favorite").build();

    public static final String CONTENT_TYPE_DIR
            = "vnd.android.cursor.dir/" + CONTENT_URI + "/favorite";

    public static final String CONTENT_TYPE_ITEM
            = "vnd.android.cursor.item/" + CONTENT_URI + "/favorite";

    public static Uri getUriForId(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }
}
