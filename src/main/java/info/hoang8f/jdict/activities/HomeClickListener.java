package info.hoang8f.jdict.activities;

import android.view.View;

final class HomeClickListener implements View.OnClickListener {
    final HomeActivity owner;

    private HomeClickListener(HomeActivity homeActivity) {
        this.owner = homeActivity;
    }

    HomeClickListener(HomeActivity homeActivity, byte unused) {
        this(homeActivity);
    }

    @Override
    public final void onClick(View v) {
        // Clicks do nothing while drawerLayout is null.
        if (owner.drawerLayout != null) {
            owner.drawerLayout.closeDrawers();
        }
    }
}
