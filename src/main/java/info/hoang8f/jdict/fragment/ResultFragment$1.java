package info.hoang8f.jdict.fragment;

import android.net.Uri;
import android.support.customtabs.c_2;
import android.support.v4.content.ContextCompat;
import android.view.View;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.activities.HomeActivity;
import info.hoang8f.jdict.activities.QuestionActivity;
import info.hoang8f.jdict.activities.TypingGuideActivity;

/**
 * This listener is shared by the dashboard items and the translate row, and it dispatches on the
 * view id.
 */
final class ResultFragment$1 implements View.OnClickListener {
    final ResultFragment fragment;

    ResultFragment$1(ResultFragment fragment) {
        this.fragment = fragment;
    }

    // Ham onClick(.) duoc chay khi component tuong ung duoc click
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // This does not translate anything here. It only switches HomeActivity to its kanji
            // tab, and it is skipped when the fragment is detached.
            case R.id.rl_google_translate: {
                HomeActivity homeActivity = ((HomeActivity) fragment.getActivity());
                if (homeActivity != null) {
                    homeActivity.showKanjiTab();
                }

                break;
            }
            // This view gets the listener only after the remote config flag enables it.
            case R.id.tv_dashboard_recommend_course: {
                new c_2().a()
                        .a(ContextCompat.c(fragment.getActivity(), R.color.colorPrimary))
                        .a(fragment.getActivity()).b()
                        .a(fragment.getActivity(),
                                Uri.parse("https://dictionary.example/courses?utm_source=android_app&utm_medium=suggest_course_icon&utm_campaign=mobile_seo"));
                break;
            }
            case R.id.tv_dashboard_kana_name: {
                new c_2().a()
                        .a(ContextCompat.c(fragment.getActivity(), R.color.colorPrimary))
                        .a(fragment.getActivity()).b()
                        .a(fragment.getActivity(),
                                Uri.parse("https://dictionary.example/kana?mobile=true&utm_source=android_app&utm_medium=kana_icon&utm_campaign=mobile_seo"));
                break;
            }
            case R.id.tv_dashboard_keyboard_guide: {
                TypingGuideActivity.start(fragment.getContext());
                break;
            }
            // This is the last case, so the missing break is harmless. A break is needed if
            // another case is added after it.
            case R.id.tv_dashboard_question: {
                QuestionActivity.start(fragment.getContext());
            }
        }
    }
}
