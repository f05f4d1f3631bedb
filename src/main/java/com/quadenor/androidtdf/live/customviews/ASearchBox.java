/*
 * A toolbar search box whose open state, held in fSearchOpen, gates all result and listener work.
 * openSearch and closeSearch change visibility, the keyboard, the result list and the callbacks,
 * while the text watcher refreshes results as the user types. Callers fill fSearchList,
 * fSearchFilter and fInitialResults before opening, because updateResults reads them on open and
 * on each keystroke; changing them later shows nothing until the next edit. The animate methods
 * wrap open and close with a fade or a horizontal grow.
 */
package com.quadenor.androidtdf.live.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quadenor.androidtdf.databinding.ViewSearchBoxBinding;
import com.quadenor.androidtdf.live.adapters.ASearchResultAdapter;
import com.quadenor.androidtdf.live.objects.ASearchResult;

import java.util.ArrayList;

/**
 * The toolbar search box. While open it lists fInitialResults (the history) for an empty box, and
 * the entries of fSearchList that fSearchFilter lets through as the user types. Enter searches the
 * text, a row reports its result, and a row's up arrow copies the row's text into the box.
 */
public class ASearchBox extends RelativeLayout {
    /**
     * Callers compare this request code in onActivityResult and pass the recognized phrase to
     * populateEditText.
     */
    public static final int VOICE_RECOGNITION_CODE = 1234;

    public SearchListener fSearchListener;
    public SearchFilter fSearchFilter;
    /**
     * Both lists are read, not copied, each time updateResults runs.
     */
    public ArrayList<ASearchResult> fInitialResults = new ArrayList<>();
    public ArrayList<ASearchResult> fSearchList = new ArrayList<>();

    private final ViewSearchBoxBinding fBinding;
    /**
     * This is the list instance handed to the adapter, so it is cleared and refilled in place and
     * never replaced.
     */
    private final ArrayList<ASearchResult> fResults = new ArrayList<>();
    private final ASearchResultAdapter fAdapter;
    /**
     * While false, typing still toggles the placeholder but changes no results and fires no
     * callbacks.
     */
    private boolean fSearchOpen;

    public interface SearchListener {
        void onSearchOpened();

        void onSearchCleared();

        void onSearchClosed();

        void onSearchTermChanged(String term);

        void onSearch(String query);

        void onResultClick(ASearchResult result);
    }

    public interface SearchFilter {
        boolean onFilter(ASearchResult result, String query);
    }

    /**
     * The last argument is a style resource whose attributes (background, padding) apply to the box.
     */
    public ASearchBox(Context context, AttributeSet attrs, int defStyleRes) {
        // The four-argument RelativeLayout constructor is what lets defStyleRes apply; the default
        // style attribute is 0.
        super(context, attrs, 0, defStyleRes);
        fBinding = ViewSearchBoxBinding.inflate(LayoutInflater.from(context), this, true);
        // Row clicks arrive with the row position, and up-arrow taps with position -1.
        fAdapter = new ASearchResultAdapter(context, fResults, (parent, view, position, id) -> {
            if (position == -1) {
                // The up arrow carries the row's title in its tag.
                setSearchString(String.valueOf(view.getTag()));
            } else if (position < fResults.size() && fSearchListener != null) {
                // The bounds check skips a position that no longer exists after fResults shrank.
                fSearchListener.onResultClick(fResults.get(position));
            }
        });
        fBinding.recyclerviewResults.setLayoutManager(new LinearLayoutManager(context));
        fBinding.recyclerviewResults.setAdapter(fAdapter);

        fBinding.edittextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The placeholder follows the text even while the box is closed, so it reappears
                // when closeSearch clears the box.
                fBinding.textviewPlaceholder.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
                // closeSearch sets fSearchOpen to false before it clears the text, so that
                // clearing returns here without refilling results or reporting a cleared search.
                if (!fSearchOpen) {
                    return;
                }
                // Results are refreshed before the listener hears of the change, so a listener
                // that reads the box sees the current list.
                updateResults();
                if (fSearchListener != null) {
                    // An empty box reports onSearchCleared and then onSearchTermChanged with "",
                    // in that order.
                    if (s.length() == 0) {
                        fSearchListener.onSearchCleared();
                    }
                    fSearchListener.onSearchTermChanged(s.toString());
                }
            }
        });
        // Any editor action, not only the search key, sends the whole current text to onSearch.
        fBinding.edittextSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (fSearchListener != null) {
                fSearchListener.onSearch(getSearchText());
            }
            // Returning true marks the action as handled.
            return true;
        });
        fBinding.materialMenuButton.setOnClickListener(v -> toggleSearch());
        // The mic stays hidden unless enableVoiceRecognition finds a recognizer.
        fBinding.imageviewMic.setVisibility(View.GONE);
    }

    public void setHint(String hint) {
        fBinding.edittextSearch.setHint(hint);
    }

    public void setPlaceholderText(String text) {
        fBinding.textviewPlaceholder.setText(text);
    }

    public void setSearchString(String text) {
        fBinding.edittextSearch.setText(text);
        // Moves the cursor to the end of the new text, e.g. "cats" leaves it at index 4.
        fBinding.edittextSearch.setSelection(text.length());
    }

    /**
     * Fills the box with a recognized phrase and opens it if it was closed.
     */
    public void populateEditText(String text) {
        // Opening first matters: with the box closed, setting the text would skip both the result
        // refresh and the callbacks.
        if (!fSearchOpen) {
            openSearch();
        }
        setSearchString(text);
    }

    private String getSearchText() {
        return fBinding.edittextSearch.getText().toString();
    }

    /**
     * Empties the shown results without touching the text or fSearchOpen.
     */
    public void hideResults() {
        fResults.clear();
        fAdapter.notifyDataSetChanged();
        fBinding.recyclerviewResults.setVisibility(View.GONE);
    }

    private void updateResults() {
        String query = getSearchText();
        fResults.clear();
        // With an empty query the history is shown and the filter is not consulted.
        if (query.isEmpty()) {
            fResults.addAll(fInitialResults);
        } else {
            for (ASearchResult result : fSearchList) {
                // A null filter lets every entry of fSearchList through once the query is
                // non-empty.
                if (fSearchFilter == null || fSearchFilter.onFilter(result, query)) {
                    fResults.add(result);
                }
            }
        }
        fAdapter.notifyDataSetChanged();
        // With no matching results the list is hidden, so no empty panel shows under the box.
        fBinding.recyclerviewResults.setVisibility(fResults.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens a closed box and closes an open one.
     */
    public void toggleSearch() {
        if (fSearchOpen) {
            closeSearch();
        } else {
            openSearch();
        }
    }

    /**
     * The state flag is set first, so the focus and keyboard steps, and updateResults, run with
     * the box counted as open.
     */
    private void openSearch() {
        fSearchOpen = true;
        setVisibility(View.VISIBLE);
        fBinding.edittextSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fBinding.edittextSearch, InputMethodManager.SHOW_IMPLICIT);
        // The text is usually empty at this point, so this shows fInitialResults.
        updateResults();
        if (fSearchListener != null) {
            fSearchListener.onSearchOpened();
        }
    }

    private void closeSearch() {
        // Remembered so that closing an already closed box still resets the view but does not
        // report onSearchClosed.
        boolean wasOpen = fSearchOpen;
        fSearchOpen = false;
        fBinding.edittextSearch.setText("");
        hideResults();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token, so it works whichever field holds focus.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        setVisibility(View.GONE);
        if (wasOpen && fSearchListener != null) {
            fSearchListener.onSearchClosed();
        }
    }

    /**
     * Fades the box in and opens it, or closes it.
     */
    public void animateSearchBox(Activity activity, boolean open) {
        if (open) {
            // Alpha goes to 0 before openSearch makes the box visible, so it never flashes at full
            // opacity before the fade.
            setAlpha(0f);
            openSearch();
            animate().alpha(1f).setDuration(200).start();
        } else {
            closeSearch();
        }
    }

    /**
     * As animateSearchBox, growing the box from the toolbar item that opened it.
     */
    public void animateSearchBoxForMenuItem(int menuItemId, Activity activity, boolean open) {
        // When the item is not found, or when closing, no grow animation is set up and only
        // animateSearchBox runs.
        View item = activity.findViewById(menuItemId);
        if (open && item != null) {
            int[] itemLocation = new int[2];
            int[] boxLocation = new int[2];
            item.getLocationInWindow(itemLocation);
            getLocationInWindow(boxLocation);
            // The pivot sits at the item's centre in box coordinates: an item at x 900 that is 96
            // px wide, over a box at x 0, gives pivot 948.
            setPivotX(itemLocation[0] - boxLocation[0] + item.getWidth() / 2f);
            setScaleX(0f);
            animate().scaleX(1f).setDuration(200).start();
        }
        animateSearchBox(activity, open);
    }

    /**
     * Shows the mic when a speech recognizer is installed; the recognized text comes back to the
     * activity's onActivityResult with VOICE_RECOGNITION_CODE.
     */
    public void enableVoiceRecognition(final Activity activity) {
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // If nothing handles speech recognition the mic stays hidden and no click listener is set.
        if (activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return;
        }
        fBinding.imageviewMic.setVisibility(View.VISIBLE);
        fBinding.imageviewMic.setOnClickListener(v -> activity.startActivityForResult(intent, VOICE_RECOGNITION_CODE));
    }
}
