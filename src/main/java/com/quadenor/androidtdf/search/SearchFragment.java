/*
 * Shows the results of a show search as a list, or a no-results message that names the query,
 * inside the live activity. SearchController hands over the results and the query, and
 * toggleViews, run on resume and by the controller, picks the list or the message and switches the
 * toolbar to an up arrow. Tapping a row opens the show screen, and tapping its icon adds the show
 * to or removes it from the watchlist. Back, from the system or the toolbar, restores the drawer
 * icon and pops this fragment. The host is cast to TktsLiveActivity.
 */
package com.quadenor.androidtdf.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;
import com.quadenor.androidtdf.live.TktsLiveActivity;
import com.quadenor.androidtdf.search.models.TktsSearchShowDetails;
import com.quadenor.androidtdf.shows.TktsShowActivity;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

    RecyclerView mRecyclerView;
    View mEmptyView;
    private TextView mMessageView;
    private TktsShowsAdapter mSearchAdapter;
    /**
     * The adapter and the view holders read this field directly, so after setSearchResults swaps
     * the list they use the new one on their next bind or click.
     */
    ArrayList<TktsSearchShowDetails> searchResults = new ArrayList<>();
    /**
     * This text is inserted into the no-results message.
     */
    private String mSearchQuery = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_show_search, container, false);

        mMessageView = rootView.findViewById(R.id.textview_empty_list);
        mEmptyView = rootView.findViewById(R.id.empty_view_container);
        mRecyclerView = rootView.findViewById(R.id.tkts_search_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ((TextView) rootView.findViewById(R.id.textview_go_to_tkts_live)).setText(R.string.go_back);
        rootView.findViewById(R.id.textview_go_to_tkts_live).setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        });



        // Turns the drawer icon back on before popping, because this fragment switched it to an up
        // arrow.
        OnBackPressedCallback InnerCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                TktsLiveActivity liveActivity = (TktsLiveActivity) getActivity();
                liveActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);
                getFragmentManager().popBackStackImmediate();
            }
        };

        // With this fragment as lifecycle owner, the callback handles Back only while the fragment
        // is at least started, and the dispatcher removes it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, InnerCallback);

        mEmptyView.setVisibility(View.GONE);

        // The adapter is created here, but it is attached to the list only in toggleViews, and
        // only when there are results.
        mSearchAdapter = new TktsShowsAdapter();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ActionBarDrawerToggle drawerToggle = ((TktsLiveActivity) getActivity()).mDrawerToggle;
        drawerToggle.setHomeAsUpIndicator(R.drawable.icn_up_arrow);
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setToolbarNavigationClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        });

        mSearchAdapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        super.onResume();
        toggleViews();
    }

    /**
     * Needs the view to exist, because it touches the list and message views. Example: with zero
     * results and the query "xyz", the message resource is formatted with "xyz" and the whole text
     * is then parsed as HTML.
     */
    public void toggleViews() {
        if (searchResults != null && searchResults.size() > 0) {
            mRecyclerView.setAdapter(mSearchAdapter);
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mSearchAdapter.notifyDataSetChanged();
            ActionBarDrawerToggle drawerToggle = ((TktsLiveActivity) getActivity()).mDrawerToggle;
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerToggle.setHomeAsUpIndicator(R.drawable.icn_up_arrow);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mMessageView.setText(Html.fromHtml(getString(R.string.search_no_results, mSearchQuery)));
        }
    }

    /**
     * Only notifies the adapter. Whether the list or the message is shown is decided by
     * toggleViews.
     */
    public void setSearchResults(ArrayList<TktsSearchShowDetails> searchResults) {
        this.searchResults = searchResults;
        if(mSearchAdapter != null) {
            mSearchAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public class TktsShowsAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        public TktsShowsAdapter() {
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_search_row, parent, false);
            return new ItemViewHolder(v);

        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {

            TktsSearchShowDetails show = searchResults.get(position);

            if (show != null) {

                holder.title.setText(show.getShowName());

                holder.myListToggle.setImageDrawable(TktsApplication.getIcon(getContext(), show.getIcon()));

            }
        }

        @Override
        public int getItemCount() {
            return searchResults.size();
        }
    }

    /**
     * This is an inner class, so a click reads the fragment's current searchResults.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView myListToggle;
        TextView title;


        public ItemViewHolder(View itemView) {
            super(itemView);
            myListToggle = itemView.findViewById(R.id.imageview_list_row_favorite);
            title = itemView.findViewById(R.id.list_row_show_title);

            itemView.setOnClickListener(this);
            myListToggle.setOnClickListener(this);
            itemView.setClickable(true);
        }

        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();
            TktsSearchShowDetails show = searchResults.get(position);

            // A tap on the icon toggles watchlist membership and sets the icon to the pressed or
            // plain bell. Any other tap on the row opens the show screen with the show's id under
            // "show_id".
            if (v.getId() == R.id.imageview_list_row_favorite) {
                if (TktsSharedPreferences.hasShowInList(show.getShowId())) {

                    TktsSharedPreferences.removeShowFromMyList(show.getShowId());
                    myListToggle.setImageResource(R.drawable.icn_bell);

                    Toast.makeText(getActivity(), show.getShowName() + " was removed from watchlist", Toast.LENGTH_SHORT).show();
                } else {
                    TktsSharedPreferences.addShowToMyList(show.getShowId());

                    myListToggle.setImageResource(R.drawable.icn_bell_pressed);

                    Toast.makeText(getActivity(), show.getShowName() + " was added to watchlist", Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent(getActivity(), TktsShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("show_id", show.getShowId());
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }
    }

    /**
     * The query is only stored here. It is shown the next time toggleViews finds no results.
     */
    public void setSearchQuery(String query) {
        this.mSearchQuery = query;
    }
}
