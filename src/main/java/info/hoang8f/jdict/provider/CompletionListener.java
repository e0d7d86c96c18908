/*
 * Callback with no arguments, run once an asynchronous database operation has finished.
 */
package info.hoang8f.jdict.provider;

public interface CompletionListener {
    void onComplete();
}
