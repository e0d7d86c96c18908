/*
 * Defines the content URI and MIME types for note rows, using the path segment "ic_menu_note"
 * under the provider authority; no per-id URI helper is given.
 */
package info.hoang8f.jdict.provider;

import android.net.Uri;

public final class NoteContract implements BaseProviderColumns {

    public static final Uri CONTENT_URI
            = ProviderUris.AUTHORITY_URI.buildUpon().appendPath("ic_menu_note").build();

    public static final String CONTENT_TYPE_DIR
            = "vnd.android.cursor.dir/" + CONTENT_URI + "/ic_menu_note";

    public static final String CONTENT_TYPE_ITEM
            = "vnd.android.cursor.item/" + CONTENT_URI + "/ic_menu_note";
}
