package info.hoang8f.jdict.provider;

import android.net.Uri;

public final class ProviderUris {
    /**
     * The provider's authority, also registered in the manifest.
     */
    static final String AUTHORITY = "info.hoang8f.jdict.provider";

    /**
     * Base content URI that each contract appends its own path to.
     */
    static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
}
