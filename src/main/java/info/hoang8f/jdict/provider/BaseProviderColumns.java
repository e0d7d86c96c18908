/*
 * Shared base for provider contracts, giving each the standard _ID and _COUNT column names.
 */
package info.hoang8f.jdict.provider;

import android.provider.BaseColumns;

public interface BaseProviderColumns extends BaseColumns {
}
