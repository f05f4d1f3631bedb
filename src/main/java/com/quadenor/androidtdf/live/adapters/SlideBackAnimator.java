/*
 * Replaces RecyclerView's default add and change animations with custom sequences for list rows
 * that have a swipeable text panel and a bell container beside it. While the tutorial flag is on,
 * an added row rises into place, then its text and bell slide right together and back, and the end
 * of that last step reports the add finished and turns the tutorial off. A change flagged by the
 * row's swipeable_text tag slides the text back from half open, plays the bell, then returns both
 * to rest before reporting the change finished. Running sequences are kept in maps keyed by
 * holder, so a new add or change on the same holder first ends the old one.
 */
package com.quadenor.androidtdf.live.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;
import com.quadenor.androidtdf.applicationwide.animation.TktsAnimUtils;
import com.quadenor.androidtdf.live.adapters.TktsShowsLiveListAdapter.ImageListViewHolder;

import java.util.HashMap;
import java.util.Map;

public class SlideBackAnimator extends DefaultItemAnimator {

    /**
     * Base step length in milliseconds: the favoriting slide's first phase lasts this long, and
     * each tutorial step lasts a multiple of this plus 200 per row position.
     */
    private static final int ANIMATION_LENGTH = 300;
    private static final DecelerateInterpolator DECCELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    /**
     * A tension of 4 makes the tutorial steps overshoot their end value further than the default
     * tension of 2 before settling.
     */
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);

    /**
     * Called when a favoriting slide's last step ends, before the change is reported finished.
     */
    private ItemTouchAdapter.DirtyHacker dirtyHacker;

    /**
     * Running bell-slide sets keyed by the old holder. The entry stays until the set's last step
     * ends, so a later change on the same holder can end it first.
     */
    Map<ViewHolder, AnimatorSet> slideAnimationsMap = new HashMap<>();
    /**
     * Running tutorial sets keyed by the added holder; the entry is removed when the set's last
     * step ends.
     */
    Map<ViewHolder, AnimatorSet> tutorialAnimatorMap = new HashMap<>();
    private int lastAddAnimatedItem = -2;

    public SlideBackAnimator(ItemTouchAdapter.DirtyHacker dirtyHacker) {
        this.dirtyHacker = dirtyHacker;
    }

    /**
     * In the tutorial case this builds three phases on the row and returns false, because the set
     * is started here rather than queued for runPendingAnimations; any other holder gets the
     * default add animation.
     */
    @Override
    public boolean animateAdd(final ViewHolder holder) {
        if (isAnimAddApplicable(holder)) {
            // Ending a set still running on this holder dispatches its finish first, so two sets
            // never drive the same views at once.
            cancelCurrentAnimationIfExists(holder);

            // This value is used as each step's duration, not as a start delay, so lower rows move
            // more slowly: position 2 gives 2 × (300 + 200) = 1000 ms per step, and position 0
            // gives 0 ms.
            int delay = holder.getAdapterPosition() * (ANIMATION_LENGTH + 200);

            TktsShowsLiveListAdapter.ImageListViewHolder tktsHolder = (TktsShowsLiveListAdapter.ImageListViewHolder) holder;

            RelativeLayout swipeableText = tktsHolder.swipeableText;
            final ViewGroup bellContainer = tktsHolder.bellContainer;
            int swipeableTextWidth = swipeableText.getMeasuredWidth();
            // A quarter of the text panel's measured width, e.g. a 400 px panel gives 100 px of
            // slide.
            float translation = swipeableTextWidth * 0.25f;

            // The row rises from one full row height below its place; the start of this step is
            // what reports the add as begun.
            ObjectAnimator slideupAnim = ObjectAnimator.ofFloat(holder.itemView, "translationY", holder.itemView.getMeasuredHeight(), 0);
            slideupAnim.setDuration(delay);
            slideupAnim.setInterpolator(OVERSHOOT_INTERPOLATOR);
            slideupAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    dispatchAddStarting(holder);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    slideupAnim.removeAllListeners();
                }
            });

            ObjectAnimator swipeSlideAnim = ObjectAnimator.ofFloat(swipeableText, "translationX", 0, translation);
            swipeSlideAnim.setDuration(delay);
            swipeSlideAnim.setInterpolator(OVERSHOOT_INTERPOLATOR);

            // The bell container rests one text-panel width to the left (−400 for a 400 px panel)
            // and moves by the same 100 px as the text, so the two stay edge to edge.
            ObjectAnimator bellContainerSlideAnim = ObjectAnimator.ofFloat(bellContainer, "translationX", -swipeableTextWidth, translation - swipeableTextWidth);
            bellContainerSlideAnim.setDuration(delay);
            bellContainerSlideAnim.setInterpolator(OVERSHOOT_INTERPOLATOR);
            bellContainerSlideAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    bellContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bellContainerSlideAnim.removeAllListeners();
                }
            });

            // The return phase mirrors the slide, taking the text back to 0 and the bell back to
            // −width, decelerating instead of overshooting.
            ObjectAnimator swipeBackAnim = ObjectAnimator.ofFloat(swipeableText, "translationX", translation, 0);
            swipeBackAnim.setDuration(delay);
            swipeBackAnim.setInterpolator(DECCELERATE_INTERPOLATOR);

            ObjectAnimator bellOriginalPosAnim = ObjectAnimator.ofFloat(bellContainer, "translationX", translation - swipeableTextWidth, -swipeableTextWidth);
            bellOriginalPosAnim.setDuration(delay);
            bellOriginalPosAnim.setInterpolator(DECCELERATE_INTERPOLATOR);
            bellOriginalPosAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    // This is the last step of the tutorial set, so the add is reported finished
                    // and the map entry cleared here.
                    tutorialAnimatorMap.remove(holder);
                    bellOriginalPosAnim.removeAllListeners();
                    dispatchAllAddsDone(holder);
                }
            });

            // Resulting order: slideupAnim first, then text and bell slide together, then both
            // return together; each phase waits for the one before it.
            AnimatorSet bellSlideSet = new AnimatorSet();
            bellSlideSet.play(swipeSlideAnim).with(bellContainerSlideAnim);

            AnimatorSet slideUpSet = new AnimatorSet();
            slideUpSet.play(slideupAnim).before(bellSlideSet);

            AnimatorSet tutorialSet = new AnimatorSet();
            tutorialSet.play(swipeBackAnim).with(bellOriginalPosAnim).after(slideUpSet);

            tutorialSet.start();
            // The set is stored after starting; its end listener removes it, so while it runs a
            // later add or change on this holder can end it.
            tutorialAnimatorMap.put(holder, tutorialSet);

            return false;
        } else {
            return super.animateAdd(holder);
        }
    }

    /**
     * Turning the tutorial off sends later adds to the default animation; when several rows
     * animate at once, the first to finish turns it off while the others keep running.
     */
    private void dispatchAllAddsDone(ViewHolder holder) {
        dispatchAddFinished(holder);
        dispatchAnimationsFinished();
        TktsApplication.disableTutorial();
    }

    /**
     * The null check on swipeableText keeps the cast and the width reads in animateAdd from
     * failing on rows without the panel.
     */
    private boolean isAnimAddApplicable(ViewHolder holder) {
        return TktsApplication.isTutorialEnabled()
                && holder instanceof TktsShowsLiveListAdapter.ImageListViewHolder
                && ((ImageListViewHolder) holder).swipeableText != null;
    }

    /**
     * Clears any interpolator on the row's ViewPropertyAnimator, then lets DefaultItemAnimator end
     * what it has pending or running for the holder, so default moves do not fight the custom
     * slide.
     */
    private void resetAnimation(ViewHolder holder) {
        holder.itemView.animate().setInterpolator(null);
        endAnimation(holder);
    }

    /**
     * A favoriting change is animated on the old holder only and returns false because its set
     * starts at once; any other change gets the default cross-fade.
     */
    @Override
    public boolean animateChange(ViewHolder oldHolder, final ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        cancelCurrentAnimationIfExists(oldHolder);

        if (isCalledByFavoriting(oldHolder, newHolder)) {
            resetAnimation(oldHolder);
            if (oldHolder instanceof TktsShowsLiveListAdapter.ImageListViewHolder) {
                animateSilding((ImageListViewHolder) oldHolder, newHolder);
            }

            return false;
        }

        return super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY);
    }

    /**
     * A change in banner visibility between the two holders makes this false, so that change gets
     * the default animation even when the tag is true.
     */
    private boolean isCalledByFavoriting(ViewHolder oldHolder, final ViewHolder newHolder) {
        return oldHolder.itemView.getTag(R.id.swipeable_text) != null
                && oldHolder.itemView.getTag(R.id.swipeable_text).equals(true)
                && oldHolder instanceof TktsShowsLiveListAdapter.ImageListViewHolder
                && newHolder instanceof TktsShowsLiveListAdapter.ImageListViewHolder
                && ((ImageListViewHolder) oldHolder).showBanner.getVisibility() == ((ImageListViewHolder) newHolder).showBanner.getVisibility();
    }

    private void cancelCurrentAnimationIfExists(ViewHolder item) {
        // end, not cancel: every step still to come runs to its end value, so the last step's
        // end listener dispatches the add or change as finished and removes the map entry.
        if (slideAnimationsMap.containsKey(item)) {
            slideAnimationsMap.get(item).end();
        }
        if (tutorialAnimatorMap.containsKey(item)) {
            tutorialAnimatorMap.get(item).end();
        }
    }

    /**
     * With a 400 px text panel and a 120 px bell container, translation is 200 and revealRadius
     * 60. The text goes 200 → 60 while the bell goes 80 → −60 in 300 ms, then the text goes 60 → 0
     * and the bell −60 → −120 in 100 ms. A partially swiped row skips the first slide and plays
     * only the bell before the return.
     */
    private void animateSilding(final ImageListViewHolder oldHolder, final ViewHolder newHolder) {
        AnimatorSet bellSet = new AnimatorSet();

        RelativeLayout swipeableText = oldHolder.swipeableText;
        float translation = swipeableText.getWidth() * 0.5f;
        float revealRadius = swipeableText.getWidth() * 0.15f;
        final ViewGroup bellContainer = oldHolder.bellContainer;
        float distance = bellContainer.getWidth();

        int duration = ANIMATION_LENGTH;

        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(swipeableText, "translationX", translation, revealRadius);
        slideAnim.setDuration(duration);
        slideAnim.setInterpolator(ACCELERATE_INTERPOLATOR);

        ObjectAnimator bellContainerSlideAnim = ObjectAnimator.ofFloat(bellContainer, "translationX", translation - distance, revealRadius - distance);
        bellContainerSlideAnim.setDuration(duration);
        bellContainerSlideAnim.setInterpolator(ACCELERATE_INTERPOLATOR);
        bellContainerSlideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                // The change start is dispatched from whichever step opens the sequence: this
                // slide when the row is not partially swiped, the bell animation otherwise.
                if (!oldHolder.partiallySwiped()) {
                    dispatchChangeStarting(oldHolder, true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bellContainerSlideAnim.removeAllListeners();
            }
        });

        Animator bellAnim = TktsAnimUtils.playBellAnimation(oldHolder.myListToggle, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (oldHolder.partiallySwiped()) {
                    dispatchChangeStarting(oldHolder, true);
                }
                // The icon follows whether the show is stored in the list at the moment the bell
                // starts.
                updateBellIcon(oldHolder, TktsSharedPreferences.hasShowInList(oldHolder.tktsShow.showId));
            }
        });
        bellAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bellAnim.removeAllListeners();
            }
        });

        ObjectAnimator swipeBackAnim = ObjectAnimator.ofFloat(swipeableText, "translationX", revealRadius, 0);
        swipeBackAnim.setDuration(100);
        swipeBackAnim.setInterpolator(DECCELERATE_INTERPOLATOR);

        ObjectAnimator bellOriginalPosAnim = ObjectAnimator.ofFloat(bellContainer, "translationX", revealRadius - distance, -distance);
        bellOriginalPosAnim.setDuration(100);
        bellOriginalPosAnim.setInterpolator(DECCELERATE_INTERPOLATOR);
        bellOriginalPosAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // Clearing the tag means a later change on this row is not taken for favoriting
                // unless the tag is set to true again.
                oldHolder.itemView.setTag(R.id.swipeable_text, false);
                dirtyHacker.hack();
                // Removed before the check below, which returns early while the holder is still in
                // the map.
                slideAnimationsMap.remove(oldHolder);
                bellOriginalPosAnim.removeAllListeners();
                dispatchChangeFinishedIfAllAnimationsEnded(oldHolder, newHolder);
            }
        });

        AnimatorSet mainSet = new AnimatorSet();

        // partiallySwiped is read here once to pick the shape of the set; the listeners read it
        // again when their steps start.
        if (oldHolder.partiallySwiped()) {
            bellSet.play(bellAnim);
        } else {
            bellSet.play(slideAnim).with(bellContainerSlideAnim).before(bellAnim);
        }

        // In both shapes the return is ordered after the whole bell set, so it begins only once
        // the bell animation has ended.
        mainSet.play(swipeBackAnim).with(bellOriginalPosAnim).after(bellSet);

        mainSet.start();
        slideAnimationsMap.put(oldHolder, mainSet);
    }

    private void updateBellIcon(ImageListViewHolder tktsHolder, boolean isOn) {
        if (isOn) {
            tktsHolder.myListToggle.setImageResource(R.drawable.icn_bell_pressed);
        } else {
            tktsHolder.myListToggle.setImageResource(R.drawable.icn_bell);
        }
    }

    /**
     * The change is reported finished only once no favoriting set for the old holder remains in
     * the map; the new holder is dispatched as the new item (false) and the old holder as the old
     * item (true).
     */
    private void dispatchChangeFinishedIfAllAnimationsEnded(ImageListViewHolder oldHolder, ViewHolder newHolder) {
        if (slideAnimationsMap.containsKey(oldHolder)) {
            return;
        }

        dispatchAnimationsFinished();

        if (newHolder != null) {
            super.dispatchChangeFinished(newHolder, false);
        }
        if (oldHolder != null) {
            // The holder is kept non-recyclable while its change is dispatched as finished, and
            // that hold is given back afterwards, so it does not stay non-recyclable.
            oldHolder.setIsRecyclable(false);
            super.dispatchChangeFinished(oldHolder, true);
            oldHolder.setIsRecyclable(true);
        }
    }
}
