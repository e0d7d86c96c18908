package info.hoang8f.jdict.adapter;

import info.hoang8f.jdict.models.Contribute;

/**
 * Callbacks from contribution rows; each receives the clicked item.
 */
public interface ContributeListener {

    void onLikeClick(Contribute item);

    void onDislikeClick(Contribute item);

    void onContributeClick(Contribute item);
}
