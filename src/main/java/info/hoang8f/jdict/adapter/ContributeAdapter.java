/*
 * Feeds a RecyclerView of contributions and keeps them sorted in the order defined by Contribute's
 * compareTo. Every change to the list or to the user redraws all rows through
 * notifyDataSetChanged. onBindViewHolder passes each row a click listener that routes like,
 * dislike and row taps to a ContributeListener. It also passes whether a user is set, and that
 * flag decides if the vote controls appear.
 */
package info.hoang8f.jdict.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.auth.FirebaseUser;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.models.Contribute;

import java.util.ArrayList;
import java.util.Collections;

public final class ContributeAdapter extends RecyclerView.Adapter {
    /**
     * When null, rows are bound with voting off and the vote menu is hidden.
     */
    private FirebaseUser currentUser;
    ArrayList<Contribute> contributions;
    ContributeListener listener;

    public ContributeAdapter(FirebaseUser user) {
        this.contributions = new ArrayList<>();
        this.currentUser = user;
    }

    public void setUser(FirebaseUser user) {
        this.currentUser = user;
        // Rebinding every row lets the vote menu appear or disappear at once for the new user.
        notifyDataSetChanged();
    }

    public void setListener(ContributeListener listener) {
        this.listener = listener;
    }

    public void addContribution(Contribute contribute) {
        this.contributions.add(contribute);
        // The whole list is re-sorted on each add, so the new item lands in its sorted place.
        Collections.sort(contributions);
        notifyDataSetChanged();
    }

    public void setContributions(ArrayList<Contribute> contributions) {
        this.contributions.clear();
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not reach it.
        this.contributions.addAll(contributions);
        Collections.sort(this.contributions);
        notifyDataSetChanged();
    }

    public void removeContribution(Contribute contribute) {
        // Uses Contribute.equals and removes only the first match. If nothing matches, the list is
        // unchanged but rows are still redrawn.
        contributions.remove(contribute);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contributions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ContributeViewHolder contributeHolder = (ContributeViewHolder) holder;
        // With no listener set, null is passed to bind, which removes any click handling from the
        // row's controls.
        View.OnClickListener clickListener = null;
        if (this.listener != null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.iv_like_action:
                        case R.id.tv_like_counter:
                            // The item is looked up by getAdapterPosition when the tap happens,
                            // not by the bound position, so it follows the row if the list has
                            // changed since binding.
                            listener.onLikeClick(contributions.get(contributeHolder.getAdapterPosition()));
                            break;
                        case R.id.iv_dislike_action:
                        case R.id.tv_dislike_counter:
                            listener.onDislikeClick(contributions.get(contributeHolder.getAdapterPosition()));
                            break;
                        default:
                            // Any other view id, such as the row itself, counts as a tap on the
                            // whole contribution.
                            listener.onContributeClick(contributions.get(contributeHolder.getAdapterPosition()));
                    }
                }
            };
        }
        contributeHolder.bind(contributions.get(position), currentUser != null, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_contribute, parent, false);
        return new ContributeViewHolder(this, view);
    }
}
