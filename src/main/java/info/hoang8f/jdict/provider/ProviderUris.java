package info.hoang8f.jdict.provider;

import android.net.Uri;

public final class ProviderUris {
    /**
     * Base content URI that each contract appends its own path to.
     */
    static final Uri AUTHORITY_URI = Uri.parse("content://info.example.jdict");
}
