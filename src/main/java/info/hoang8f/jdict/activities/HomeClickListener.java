/*
 * Click handler that closes every open drawer in HomeActivity's drawer layout, and does nothing
 * while that layout is null.
 */
package info.hoang8f.jdict.activities;

import android.view.View;

final class HomeClickListener implements View.OnClickListener {
    final HomeActivity owner;

    HomeClickListener(HomeActivity homeActivity) {
        this.owner = homeActivity;
    }

    @Override
    public final void onClick(View v) {
        if (owner.drawerLayout != null) {
            owner.drawerLayout.closeDrawers();
        }
    }
}
