package info.hoang8f.jdict.fragment;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Fetch failures only reach Crashlytics. The dashboard is left unchanged.
 */
final class ResultFragment$2 implements OnFailureListener {
    final ResultFragment fragment;

    ResultFragment$2(ResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(Exception e) {
        Crashlytics.d().c.a(e);
    }
}
