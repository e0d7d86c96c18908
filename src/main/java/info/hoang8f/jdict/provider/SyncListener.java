/*
 * Receives the database key chosen for a synced record, with its created and sync timestamps.
 */
package info.hoang8f.jdict.provider;

public interface SyncListener {
    void onSynced(String syncId, String createdAt, String syncAt);
}
