package info.hoang8f.jdict.fragment;

import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import info.hoang8f.jdict.R;

/**
 * Runs when the remote config fetch completes, and reads views through fragment.rootView.
 */
final class ResultFragment$3 implements OnCompleteListener<Boolean> {
    final ResultFragment fragment;
    final FirebaseRemoteConfig remoteConfig;

    ResultFragment$3(ResultFragment fragment, FirebaseRemoteConfig remoteConfig) {
        this.fragment = fragment;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public final void onComplete(Task<Boolean> task) {
        try {
            if (task.isSuccessful()) {
                // recommend
                if (this.remoteConfig.a("riki_promotion_enable")) {
                    fragment.rootView.findViewById(R.id.tv_dashboard_recommend_course).setVisibility(View.VISIBLE);
                    fragment.rootView.findViewById(R.id.tv_dashboard_recommend_course).setOnClickListener(fragment.clickListener);
                } else {
                    fragment.rootView.findViewById(R.id.tv_dashboard_recommend_course).setVisibility(View.GONE);
                }
            } else {
                // getResult() throws for a failed task, which is caught below
                new StringBuilder("ResultF:").append(task.getResult());
            }
        } catch (Exception e) {
            // Every exception, including the one getResult throws for a failed task, is caught so
            // this listener never throws.
            Crashlytics.d().c.a(e);

        }
    }
}
