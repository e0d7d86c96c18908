package info.hoang8f.jdict.fragment;

import android.view.View;

final class TranslateFragment$1
        implements View.OnClickListener {
    final TranslateFragment fragment;

    TranslateFragment$1(TranslateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Taps are ignored until onPageFinished sets pageLoaded.
        if (this.fragment.pageLoaded) {
            this.fragment.webView.loadUrl("javascript:getAdditional()");
        }
    }
}
