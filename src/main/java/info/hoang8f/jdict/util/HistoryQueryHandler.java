/*
 * A bare AsyncQueryHandler on the given ContentResolver that adds no behaviour or callbacks of its
 * own.
 */
package info.hoang8f.jdict.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

/**
 * Runs the history writes on a worker thread, in the order they are started.
 */
final class HistoryQueryHandler extends AsyncQueryHandler {
    HistoryQueryHandler(ContentResolver resolver) {
        super(resolver);
    }
}
