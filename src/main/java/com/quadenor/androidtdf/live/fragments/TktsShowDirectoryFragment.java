/*
 * Shows an alphabetical directory of shows as a sectioned list with a header per first character
 * and a fast scroller. On resume, an empty adapter starts a TktsShowDirectoryQuery with the
 * adapter as its Volley listener. onResponse turns the JSON into show rows grouped under header
 * rows, and setupAdapter derives sorted section data, refreshes the list and fast scroller, and
 * passes show ids and titles to SearchController. Tapping a row opens TktsShowActivity for that
 * show id, and the bell icon adds or removes the show from the saved list in
 * TktsSharedPreferences. onViewCreated must run before any response arrives, because setupAdapter
 * uses the fast scroller that it installs.
 */
package com.quadenor.androidtdf.live.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.google.android.material.appbar.AppBarLayout;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.StringUtils;
import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;
import com.quadenor.androidtdf.live.TktsLiveActivity;
import com.quadenor.androidtdf.live.TktsShowDirectoryScrollListener;
import com.quadenor.androidtdf.live.customviews.CategoryCircle;
import com.quadenor.androidtdf.live.customviews.FastScroll;
import com.quadenor.androidtdf.live.objects.TktsShowDirectoryObject;
import com.quadenor.androidtdf.live.queries.TktsShowDirectoryQuery;
import com.quadenor.androidtdf.search.SearchController;
import com.quadenor.androidtdf.search.models.TktsSearchShowDetails;
import com.quadenor.androidtdf.shows.TktsShowActivity;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LayoutManager;
import com.tonicartos.superslim.LinearSLM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;

public class TktsShowDirectoryFragment extends Fragment {

	RecyclerView listView;
	TktsShowDirectoryAdapter adapter;
	FastScroll mFastScroll;
	LinearLayoutManager layoutManager;
    /**
     * Set in onAttach only when the host is a TktsLiveActivity; the search menu action reads its
     * search box.
     */
    TktsLiveActivity tktsLiveActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The title and app bar expansion are applied only when the host is a TktsLiveActivity, so
        // other hosts keep their own title.
        if(context instanceof TktsLiveActivity) {
            this.tktsLiveActivity = (TktsLiveActivity) context;
            tktsLiveActivity.setTitle("Show Directory");
            AppBarLayout appBarLayout = (AppBarLayout) tktsLiveActivity.findViewById(R.id.test_appbar_layout);
            if(appBarLayout != null)
                appBarLayout.setExpanded(true, true);
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutManager = new LinearLayoutManager(getActivity());
        // The adapter is created once per fragment instance, so its rows outlive view recreation
        // and onResume can tell from its item count whether data is already loaded.
        adapter = new TktsShowDirectoryAdapter();
        setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_show_directory, container, false);
		listView = (RecyclerView)view.findViewById(R.id.directory_recycler_view);
		 mFastScroll = (FastScroll) view.findViewById(R.id.fast_scroll);
		// Returning false leaves the event to the RecyclerView itself; the listener only tells the
		// fast scroller that a drag is under way.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						// mark the fast scroller as being dragged
						mFastScroll.setScrollState(RecyclerView.SCROLL_STATE_DRAGGING);
						break;
				}

				return false;
			}
		});
		// The list's scrolling is not passed on to nested-scrolling parents such as the app bar
		// layout.
		ViewCompat.setNestedScrollingEnabled(listView, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This SuperSLiM manager replaces the LinearLayoutManager built in onCreate and reads the
		// section layout params set in onBindViewHolder to place headers.
		LayoutManager layoutManager = new LayoutManager(getActivity());
		 listView.setLayoutManager(layoutManager);
		 listView.setAdapter(adapter);
		 listView.setHasFixedSize(true);
		 listView.addOnScrollListener(new TktsShowDirectoryScrollListener(mFastScroll));
		 mFastScroll.setRecyclerView(listView);
		 // The scroller must be given to the adapter before setupAdapter runs, because
		 // setupAdapter calls it without a null check.
		 adapter.setFastScroll(mFastScroll);
		 adapter.setupAdapter();
	}

	@Override
	public void onResume() {
		super.onResume();
        getActivity().setTitle("Show Directory");
        // The query runs only while there are no rows; otherwise a rebind is enough to refresh the
        // bell icons, which read the saved list on every bind.
        if(adapter.getItemCount() == 0) {
            TktsShowDirectoryQuery query = new TktsShowDirectoryQuery();
            query.performQuery(adapter, -1);
        } else {
            adapter.notifyDataSetChanged();
        }
        getActivity().invalidateOptionsMenu();

	}

    @Override
    public void onDetach() {
        super.onDetach();
        // Puts back the host's title, which onAttach and onResume replaced.
        getActivity().setTitle("TKTS Live");
    }

    /**
     * One entry in the flat adapter list: a header carries its initial and a null show, and a show
     * row carries a null header. sectionFirstPosition is the adapter index of the section's
     * header, and sectionManager alternates between 0 and 1 from one section to the next.
     */
    public class LineItem {
        String header;
        TktsShowDirectoryObject tktsShow;
        boolean isHeader;
        int sectionFirstPosition;
        int sectionManager;

        public LineItem(String header,
                        TktsShowDirectoryObject tktsShow,
                        boolean isHeader,
                        int sectionFirstPosition,
                        int sectionManager) {
            this.header = header;
            this.tktsShow = tktsShow;
            this.isHeader = isHeader;
            this.sectionFirstPosition = sectionFirstPosition;
            this.sectionManager = sectionManager;
        }

    }

	/**
	 * Serves as both the list adapter and the Volley listener that receives the directory JSON.
	 */
	private class TktsShowDirectoryAdapter extends RecyclerView.Adapter<TktsShowDirectoryAdapter.ViewHolder> implements Response.Listener<JSONArray>{
		
	    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	    	
	        private final String TAG = ViewHolder.class.getSimpleName();
			TextView showTitle;
            TextView headerTitle;
			ImageView addToMyListBtn;
			LinearLayout categoryLayout;
			View dividerLine;

	        /**
	         * Header holders bind only headerTitle, and row holders bind the other views, so each
	         * holder leaves the fields of the other type null.
	         */
	        public ViewHolder(View view, int viewType) {
	            super(view);
                if(viewType == TktsShowDirectoryAdapter.HEADER_SECTION) {
                    headerTitle = (TextView) view.findViewById(R.id.header_text);
                } else {
                    view.setOnClickListener(this);
                    showTitle = (TextView) view.findViewById(R.id.textview_directory_show_title);
                    showTitle.setOnClickListener(this);
                    addToMyListBtn = (ImageView) view.findViewById(R.id.imageview_list_row_favorite);
                    categoryLayout = (LinearLayout) view.findViewById(R.id.layout_show_category_container);
                    this.dividerLine = view.findViewById(R.id.divider_line);
                }
			}
			
			/**
			 * Click handler for show rows and their title TextViews
			 */
			@Override
			public void onClick(View view) {
				Log.d(TAG, "clicked");
				// Only row holders register this listener, so the LineItem at the holder's
				// position has a non-null show.
				final int position = getPosition();
				final TktsShowDirectoryObject show = mLineItems.get(position).tktsShow;
                Intent startActivityIntent = new Intent(getActivity(), TktsShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("show_id", show.showId);
                startActivityIntent.putExtras(bundle);
                startActivity(startActivityIntent);
			}
	        
			/**
			 * Listener for checkbox 
			 */
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				final int position = getAdapterPosition();
				final TktsShowDirectoryObject show = mLineItems.get(position).tktsShow;
				if(isChecked) {
					TktsSharedPreferences.addShowToMyList(show.showId);
					
					// show toast only if it's not the app's first launch
					if(!TktsSharedPreferences.getBoolean("FRESH_LAUNCH", true)) {
						// The toast appears only when FRESH_LAUNCH is stored as false; a missing
						// key reads as true and suppresses it.
						Toast.makeText(getActivity(), "Added to My List", Toast.LENGTH_SHORT)
						.show();
					}
					
				} else {
					TktsSharedPreferences.removeShowFromMyList(show.showId);
				}
			}
	    }
	    
		// entries are displayed grouped by first letter of show name
		
		List<TktsShowDirectoryObject> showDirObjects = new ArrayList<TktsShowDirectoryObject>();
	    /**
	     * Headers and show rows interleaved in display order; an index here is an adapter
	     * position.
	     */
	    List<LineItem> mLineItems = new ArrayList<LineItem>();
		FastScroll mFastScroll;

	    /**
	     * Maps each section initial to the showDirObjects index of the last show with that
	     * initial, because later puts overwrite earlier ones; header rows are not counted in these
	     * indices.
	     */
	    HashMap<String, Integer> initialMap = new HashMap<>();
	    Set<String> sectionLetters;
	    String[] sections;
	    /**
	     * sections and positionValues are sorted independently, so entry k of one matches entry k
	     * of the other only when the shows arrive ordered by initial.
	     */
	    Integer[] positionValues;


		
		/**
		 * View types returned by getItemViewType and handled by onCreateViewHolder.
		 */
		private static final int HEADER_SECTION = 0;
	    private static final int LIST_SECTION = 1;
	    
	    public TktsShowDirectoryAdapter() {
	    }
	    
	    public void setFastScroll(FastScroll scrollbar) {
	    	this.mFastScroll = scrollbar;
	    }
	    
		@Override
		public void onResponse(JSONArray response) {
			// Each response replaces the rows, so a second answer to an earlier query adds none twice.
			showDirObjects.clear();
			mLineItems.clear();
			initialMap.clear();
			// An entry that fails to parse is logged and skipped, so there can be fewer shows than
			// JSON entries.
			for (int i=0; i < response.length(); i++) {
				try {
					showDirObjects.add(new TktsShowDirectoryObject(response.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
           String lastSection = "";
           int sectionManager = -1;
            int headerCount = 0;
            int sectionFirstPosition = 0;
            for (int i = 0; i < showDirObjects.size(); i++) {
                TktsShowDirectoryObject show = showDirObjects.get(i);
                String initial = "";
                if(!StringUtils.isEmpty(show.title))
                    initial = String.valueOf(show.title.charAt(0));

                // For a one-character initial, only a digit parses, so titles such as "7 Days" are
                // grouped under "#".
                if(isNumeric(initial))
                    initial = "#";

                // Example with titles Annie, Aladdin, Cats: Annie opens section A with
                // sectionManager 0, its header at index 0 and its row at 1; Aladdin goes to index
                // 2 with first position 0; Cats opens section C with sectionManager 1 and first
                // position 2 + 1 = 3, header at 3 and row at 4. A header is added only when the
                // initial changes, so unordered input can give one letter several headers.
                if(!initial.equals(lastSection)) {
                    sectionManager = (sectionManager + 1) % 2;
                    sectionFirstPosition = i + headerCount;
                    ++headerCount;

                    LineItem lineItem = new LineItem(initial, null, true, sectionFirstPosition, sectionManager);
                    mLineItems.add(lineItem);
                    lastSection = initial;
                }
                LineItem lineItem = new LineItem(null, show, false, sectionFirstPosition, sectionManager);
                mLineItems.add(lineItem);
                // With the example above, the map ends as A→1 and C→2.
                initialMap.put(initial, i);
            }


            setupAdapter();
		}

        public void setupAdapter() {
            if(initialMap != null) {
                sectionLetters = initialMap.keySet();
                List sectionList = new ArrayList(sectionLetters);
                List positionList = new ArrayList(initialMap.values());

                // Natural String order places "#" before the letters, since '#' sorts below 'A'.
                Collections.sort(sectionList);
                Collections.sort(positionList);

                sections = new String[sectionList.size()];
                positionValues = new Integer[positionList.size()];

                sectionList.toArray(sections);
                positionList.toArray(positionValues);
                notifyDataSetChanged();
                // The total passed to the scroller includes header rows as well as shows.
                mFastScroll.setTotalTitles(mLineItems.size());
                // The set drops duplicate shows only as far as TktsSearchShowDetails defines
                // equals and hashCode.
                Set<TktsSearchShowDetails> showDetailsSet = new HashSet<>();
                for(int j = 0; j < mLineItems.size(); j++) {
                    LineItem item = mLineItems.get(j);
                    if(!item.isHeader) {
                        showDetailsSet.add(new TktsSearchShowDetails(item.tktsShow.showId, item.tktsShow.title));
                    }
                }

                // setupAdapter is also called from onViewCreated, so the searchable list is
                // replaced with whatever rows exist at that moment, which may be none.
                SearchController.init(getActivity(), null).setSearchables(new ArrayList<>(showDetailsSet));

            }
        }
        /**
         * Returns true when Double.parseDouble accepts the whole string.
         */
        public boolean isNumeric(String str) {
            try {
                double d = Double.parseDouble(str);
            } catch(NumberFormatException nfe) {
                return false;
            }
            return true;
        }

		@Override
		public TktsShowDirectoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v;
		      switch (viewType) {
		      // Set the view a Header Layout
		      case HEADER_SECTION: {
		        v = LayoutInflater.from(parent.getContext()).inflate(
		            R.layout.shows_list_header, parent, false);
		        return new TktsShowDirectoryAdapter.ViewHolder(v, HEADER_SECTION);
		      }
		      // Set the view a List Layout
		      case LIST_SECTION: {
		        v = LayoutInflater.from(parent.getContext()).inflate(
		            R.layout.show_directory_row, parent, false);
		        return new TktsShowDirectoryAdapter.ViewHolder(v, LIST_SECTION);
		      }
		      }
		    // Reached only for view types other than the two that getItemViewType returns.
		    return null;
		}

		@Override
		public void onBindViewHolder(TktsShowDirectoryAdapter.ViewHolder holder, int position) {
			final View itemView = holder.itemView;
		    final LineItem item = mLineItems.get(position);
		    // Every item is given the LinearSLM id and its section's first position, which
		    // SuperSLiM uses to attach each row to its header; headers also take the full width
		    // with automatic margins.
		    final GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(itemView
		        .getLayoutParams());
		    if (item.isHeader) {
		        lp.width = GridSLM.LayoutParams.MATCH_PARENT;
		        lp.headerStartMarginIsAuto = true;
		        lp.headerEndMarginIsAuto = true;
		        holder.headerTitle.setText(mLineItems.get(position).header);
		    } else {
		    	boolean showDivider = false;
		    	// Reading past the last item throws and is caught, so the last row has no divider;
		    	// a row followed by a header has none either, which keeps dividers inside a
		    	// section.
		    	try {
		    		showDivider = !this.mLineItems.get(position + 1).isHeader;
		    	} catch (Throwable e) {}
		        final TktsShowDirectoryObject show = item.tktsShow;
		        holder.showTitle.setText(show.title);
                holder.dividerLine.setVisibility(showDivider ? View.VISIBLE : View.GONE);
		        // The delimiters are separate characters, so both commas and spaces split the
		        // genre; for example "Musical, Comedy" yields tokens Musical and Comedy and the
		        // circles M and C.
		        StringTokenizer stringTokenizer = new StringTokenizer(show.genre, ", ");
		        List<String> categories = new ArrayList<>();

		        while(stringTokenizer.hasMoreTokens()) {
		        	String category = stringTokenizer.nextToken();
		        	categories.add(String.valueOf(category.charAt(0)));
		        }
		        // 2dp converted to pixels for the current display, used as right padding between
		        // category circles.
		        final int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						2,
						getResources().getDisplayMetrics());
				// A recycled holder still holds the circles from its previous show, so they are
				// cleared before new ones are added.
				holder.categoryLayout.removeAllViews();
				
				for(final String category : categories) {
		        	CategoryCircle categoryCircle = new CategoryCircle(getContext());
		        	categoryCircle.setCategory(category);
		        	categoryCircle.setPadding(0, 0, dp, 0);
					holder.categoryLayout.addView(categoryCircle);
		        }
                // The icon is set from the stored list on each bind, so a recycled holder never
                // shows the previous show's state.
                if (TktsSharedPreferences.hasShowInList(show.showId)) {
                    holder.addToMyListBtn.setImageResource(R.drawable.icn_bell_pressed);
                }  else {
                    holder.addToMyListBtn.setImageResource(R.drawable.icn_bell);
                }
				holder.addToMyListBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The stored list is checked again at click time, not taken from the bind,
						// so the toggle stays correct if the list changed after binding.
						if (TktsSharedPreferences.hasShowInList(show.showId)) {
							TktsSharedPreferences.removeShowFromMyList(show.showId);
							holder.addToMyListBtn.setImageResource(R.drawable.icn_bell);
							Toast.makeText(getActivity(), show.title + " was removed from your watchlist",
									Toast.LENGTH_SHORT).show();
						} else  {
							TktsSharedPreferences.addShowToMyList(show.showId);
							holder.addToMyListBtn.setImageResource(R.drawable.icn_bell_pressed);
							Toast.makeText(getActivity(), show.title + " was added to your watchlist",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

		    }

		    lp.setSlm(LinearSLM.ID);
		    lp.setFirstPosition(item.sectionFirstPosition);
		    itemView.setLayoutParams(lp);
		
		}

		@Override
		public int getItemViewType(int position) {
			return mLineItems.get(position).isHeader ? HEADER_SECTION
			        : LIST_SECTION;

		}

		@Override
		public int getItemCount() {
			return mLineItems.size();
		}
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_show_directory, menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_search) {
			// Search opens the activity's search box and consumes the event; the legend action
			// shows a dialog and then falls through to the superclass result.
			tktsLiveActivity.searchBox.animateSearchBoxForMenuItem(R.id.action_search, getActivity(), true);
			return true;
		} else if (item.getItemId() == R.id.action_legend) {
			final TktsLegendFragment tktsLegendFragment = new TktsLegendFragment();
			tktsLegendFragment.show(getChildFragmentManager(), TktsLegendFragment.TAG);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
}
