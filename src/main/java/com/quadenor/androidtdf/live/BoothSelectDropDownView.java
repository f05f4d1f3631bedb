/*
 * A RelativeLayout that shows the selected booth in a header and, when tapped, expands to show a
 * booth list, section titles and two international options, animated with bounds and fade
 * transitions. It implements the adapter's ViewActions. The list therefore reads titles from
 * TktsApplication.sTicketBoothsInfo, statuses from the waitTimes map and the current selection
 * from selectedBoothId. Each constructor calls init, which inflates the layout, binds child views,
 * seeds the selection from TktsApplication.currentBoothIndex, then wires the adapter, listeners
 * and transitions. The isExpanded and isTransitioning flags gate expand and collapse, so a request
 * made while a transition runs is ignored.
 */
package com.quadenor.androidtdf.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.objects.TktsBooth;

import java.util.HashMap;

public class BoothSelectDropDownView extends RelativeLayout implements BoothSelectAdapter.ViewActions {
    /**
     * Shared by the collapse transition and the shadow fade so the two finish together; the expand
     * transition keeps the framework's default duration.
     */
    private static final long COLLAPSE_TRANSITION_DURATION = 250; // milliseconds

    public interface OnItemClickListener {
        /**
         * Receives a booth index, converted from the adapter's booth id in setOnItemClickListener.
         */
        public void onItemClick(final int boothIndex);
    }

    private TextView selectedBoothTitleTV;
    private TextView selectedBoothStatusTV;
    private LinearLayout dropDownContainer;
    private RecyclerView recyclerView;
    private View dropDownHeader;
    private View emptyDropDownSpace;
    private RelativeLayout londonTkts;
    private RelativeLayout japanTkts;
    private TextView newYorkTitle;
    private TextView internationalTitle;
    private ImageView chevronIV;

    private ObjectAnimator shadowFadeOutAnimator;
    private TransitionSet collapseTransitionSet;
    private TransitionSet expandTransitionSet;

    private BoothSelectAdapter adapter;

    /**
     * Holds a booth id, not an index.
     */
    private int selectedBoothId;
    private boolean isExpanded;
    /**
     * Set true and false by the transition listener; while true, both expandDropDown and
     * collapseDropDown do nothing.
     */
    private boolean isTransitioning;

    /**
     * Status text keyed by booth id; a booth with no entry shows an empty status.
     */
    private HashMap<Integer, String> waitTimes = new HashMap<>();

    public BoothSelectDropDownView(final Context context) {
        super(context);
        init();
    }

    public BoothSelectDropDownView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoothSelectDropDownView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BoothSelectDropDownView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Attaches the layout's views as children of this view, which must happen before bindViews
        // can find them.
        inflate(getContext(), R.layout.view_booth_select_drop_down, this);

        bindViews();

        selectedBoothId = TktsBooth.getBoothIdFromIndex(TktsApplication.currentBoothIndex);
        adapter = new BoothSelectAdapter(this);
        setupViews();
        // Runs after bindViews because the transitions and the shadow animator target
        // dropDownContainer and emptyDropDownSpace.
        setupTransitionSets();
    }

    private void setupViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        emptyDropDownSpace.setOnClickListener(emptyDropDownSpaceClickListener);
        // At this point waitTimes is still empty, so the header shows the title with an empty
        // status.
        setSelectedBooth(selectedBoothId);
        dropDownHeader.setOnClickListener(dropDownHeaderClickListener);
    }

    private void bindViews() {
        dropDownContainer = findViewById(R.id.drop_down_container);
        emptyDropDownSpace = findViewById(R.id.empty_drop_down_space);
        recyclerView = findViewById(R.id.recycler_view_booth_list);
        newYorkTitle = findViewById(R.id.new_york_title);
        internationalTitle = findViewById(R.id.international_title);
        japanTkts = findViewById(R.id.japan_tkts);
        // The text, background and tag are only set when the option layout contains a
        // cell_booth_title view.
        setInternationalOptionText(japanTkts, R.string.japan);
        londonTkts = findViewById(R.id.london_tkts);
        setInternationalOptionText(londonTkts, R.string.london);
        selectedBoothTitleTV = findViewById(R.id.selected_booth_title);
        selectedBoothStatusTV = findViewById(R.id.selected_booth_status);
        chevronIV = findViewById(R.id.chevron_image);
        dropDownHeader = findViewById(R.id.drop_down_header);
    }

    private void setInternationalOptionText(final RelativeLayout parent, final int internationalStringRes) {
        final TextView boothTitleTV = parent.findViewById(R.id.cell_booth_title);
        if (boothTitleTV != null) {
            parent.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.booth_drop_down_selector));
            boothTitleTV.setText(internationalStringRes);
            parent.setTag(R.id.international_tag_id, internationalStringRes);
        }
    }

    public void setBoothStateWithId(String status, int booth_id) {
        // The status is stored even for booths that are not selected, so it appears later in the
        // list or in the header once that booth is chosen.
        waitTimes.put(booth_id, status);

        if (selectedBoothId == booth_id) {
            // Only the header changes here; list rows pick up the new status when the next expand
            // rebinds them.
            selectedBoothStatusTV.setText(status);
        }
    }

    private void beginDelayedExpandTransition() {
        TransitionManager.beginDelayedTransition(this, expandTransitionSet);
    }

    private void beginDelayedCollapseTransition() {
        // The shadow fades out separately, alongside the collapse transition.
        shadowFadeOutAnimator.start();
        // Unlike expand, which animates this whole view, the collapse transition is scoped to
        // dropDownContainer.
        TransitionManager.beginDelayedTransition(dropDownContainer, collapseTransitionSet);
    }

    private void setupTransitionSets() {
        // Fades the shadow out, then hides it and restores its alpha.
        shadowFadeOutAnimator = ObjectAnimator.ofFloat(emptyDropDownSpace, View.ALPHA, 0);
        shadowFadeOutAnimator.setDuration(COLLAPSE_TRANSITION_DURATION);
        shadowFadeOutAnimator.setInterpolator(new AccelerateInterpolator());
        shadowFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // The shadow is hidden first and then its alpha is restored to 1, so the next
                // expand shows it at full opacity.
                emptyDropDownSpace.setVisibility(GONE);
                emptyDropDownSpace.setAlpha(1);
            }
        });

        expandTransitionSet = createTransitionSet();

        collapseTransitionSet = createTransitionSet();
        collapseTransitionSet.setDuration(COLLAPSE_TRANSITION_DURATION);
    }

    private TransitionSet createTransitionSet() {
        final ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.addTarget(dropDownContainer);
        final Fade fade = new Fade();
        fade.addTarget(emptyDropDownSpace);

        final TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition(changeBounds);
        transitionSet.addTransition(fade);
        transitionSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // This listener is the only thing that sets or clears isTransitioning.
        transitionSet.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(final Transition transition) {
                super.onTransitionStart(transition);
                isTransitioning = true;
            }

            @Override
            public void onTransitionEnd(final Transition transition) {
                super.onTransitionEnd(transition);
                isTransitioning = false;
            }
        });
        return transitionSet;
    }

    public void expandDropDown() {
        if (!isExpanded && !isTransitioning) {
            // The transition has to begin before the visibility changes, so the framework records
            // the start state and animates to the new layout.
            beginDelayedExpandTransition();
            // Rebinds every row so statuses and the selected row are current each time the list
            // opens.
            adapter.notifyDataSetChanged();
            emptyDropDownSpace.setVisibility(VISIBLE);
            recyclerView.setVisibility(VISIBLE);
            newYorkTitle.setVisibility(VISIBLE);
            internationalTitle.setVisibility(VISIBLE);
            japanTkts.setVisibility(VISIBLE);
            londonTkts.setVisibility(VISIBLE);
            chevronIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icn_expand_less_up));

            isExpanded = true;
        }
    }

    @Override
    public void collapseDropDown() {
        if (isExpanded && !isTransitioning) {
            // emptyDropDownSpace is not set GONE here; the shadow animator hides it when its fade
            // ends.
            beginDelayedCollapseTransition();
            recyclerView.setVisibility(GONE);
            newYorkTitle.setVisibility(GONE);
            internationalTitle.setVisibility(GONE);
            japanTkts.setVisibility(GONE);
            londonTkts.setVisibility(GONE);

            chevronIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icn_expand_more_down));

            isExpanded = false;
        }
    }

    @Override
    public void setSelectedBooth(final int boothId) {
        // Only the header is updated; the adapter's click handler refreshes the affected rows
        // itself.
        selectedBoothTitleTV.setText(getBoothTitle(boothId));
        selectedBoothStatusTV.setText(getBoothStatus(boothId));
        this.selectedBoothId = boothId;
    }

    @Override
    public String getBoothStatus(final int boothId) {
        if (waitTimes.containsKey(boothId)) {
            return waitTimes.get(boothId);
        }

        return "";
    }

    @Override
    public int getSelectedBooth() {
        return selectedBoothId;
    }

    @Override
    public String getBoothTitle(final int boothId) {
        final TktsBooth booth = TktsApplication.sTicketBoothsInfo.get(boothId);
        // A booth id missing from the map gives an empty title.
        return booth != null ? booth.getFullName() : "";
    }

    private final View.OnClickListener dropDownHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Toggles the list, subject to the same isTransitioning guard inside each call.
            if (isExpanded) {
                collapseDropDown();
            } else {
                expandDropDown();
            }
        }
    };

    private final View.OnClickListener emptyDropDownSpaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            collapseDropDown();
        }
    };

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        // Replaces any earlier adapter listener. If onItemClickListener is null, the wrapper is
        // still installed but does nothing.
        adapter.setItemClickListener(new BoothSelectAdapter.ItemClickListener() {
            @Override
            public void onClick(final int boothId) {
                if (onItemClickListener != null) {
                    // Converts the adapter's booth id back into the booth index that callers of
                    // this view work with.
                    final int boothIndex = TktsBooth.getBoothIndexFromId(boothId);
                    onItemClickListener.onItemClick(boothIndex);
                }
            }
        });
    }

    public void setInternationalClickListener(final OnClickListener listener) {
        // Both options share one listener, which can tell them apart by the clicked view or by the
        // string resource id stored under international_tag_id.
        japanTkts.setOnClickListener(listener);
        londonTkts.setOnClickListener(listener);
    }

    /**
     * Empty implementations of every callback, so subclasses override only the events they need.
     */
    class TransitionListenerAdapter implements Transition.TransitionListener {

        @Override
        public void onTransitionStart(final Transition transition) {
        }

        @Override
        public void onTransitionEnd(final Transition transition) {
        }

        @Override
        public void onTransitionCancel(final Transition transition) {
        }

        @Override
        public void onTransitionPause(final Transition transition) {
        }

        @Override
        public void onTransitionResume(final Transition transition) {
        }
    }
}
