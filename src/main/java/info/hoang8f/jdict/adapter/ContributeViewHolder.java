/*
 * Holds the views of one contribution row and fills them from a Contribute. ContributeAdapter
 * creates it, and on each bind supplies the item, whether voting is allowed, and one click
 * listener that is shared by the row and its four vote controls.
 */
package info.hoang8f.jdict.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.models.Contribute;

public final class ContributeViewHolder extends RecyclerView.ViewHolder {
    final ContributeAdapter adapter;
    private TextView userText, contentText, likeCounterText, dislikeCounterText, publishTimeText;
    private ImageView likeAction, dislikeAction;
    private LinearLayout voteMenu;

    public ContributeViewHolder(ContributeAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        userText = (TextView) itemView.findViewById(R.id.tv_contribute_user);
        contentText = (TextView) itemView.findViewById(R.id.tv_contribute_content);
        likeCounterText = (TextView) itemView.findViewById(R.id.tv_like_counter);
        dislikeCounterText = (TextView) itemView.findViewById(R.id.tv_dislike_counter);
        publishTimeText = (TextView) itemView.findViewById(R.id.tv_publish_time);
        likeAction = (ImageView) itemView.findViewById(R.id.iv_like_action);
        dislikeAction = (ImageView) itemView.findViewById(R.id.iv_dislike_action);
        voteMenu = (LinearLayout) itemView.findViewById(R.id.ll_vote_menu);
    }

    /**
     * A null item leaves the row showing whatever it was last bound to. The user line shows the
     * item's note, and the counters are wrapped in parentheses, so 5 upvotes reads "(5)". The time
     * is relative to now, rounded to minutes.
     */
    public void bind(Contribute item, boolean allowVote, View.OnClickListener clickListener) {
        if (item != null) {
            userText.setText(item.getNote());
            contentText.setText(item.getTranslation());
            likeCounterText.setText("(" + item.getUpvote() + ")");
            dislikeCounterText.setText("(" + item.getDownvote() + ")");
            publishTimeText.setText(DateUtils.getRelativeTimeSpanString(item.getDate().getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
            // The same listener goes on the row and on both icons and counters, and the adapter's
            // switch tells them apart by view id.
            if (allowVote) {
                voteMenu.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(clickListener);
                likeCounterText.setOnClickListener(clickListener);
                likeAction.setOnClickListener(clickListener);
                dislikeAction.setOnClickListener(clickListener);
                dislikeCounterText.setOnClickListener(clickListener);
            } else {
                voteMenu.setVisibility(View.GONE);
            }
            // Both branches set the background because rows are recycled; without the else, a
            // reused row would keep the highlight of a marked item.
            if (item.isMarked()) {
                itemView.setBackgroundDrawable(itemView.getContext().getResources().getDrawable(R.drawable.menu_row_background));
            } else {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
