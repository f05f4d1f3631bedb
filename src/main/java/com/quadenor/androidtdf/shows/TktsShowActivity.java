/*
 * Shows one show's details. onCreate binds the views, starts the map and asks for the show by the
 * "show_id" intent extra. onResponse then fills in the title, description, media pager, map
 * marker, ticket button and availability list, and connects a location client. onConnected uses
 * the device's last location to ask the Distance Matrix service for a transit duration, and makes
 * the map card open directions. Scrolling fades in the toolbar colour and moves the pager. The
 * toolbar menu saves the show or shares it with an image that a delayed runnable preloads after
 * each onResume.
 */
package com.quadenor.androidtdf.shows;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.nineoldandroids.view.ViewHelper;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.ShareShows;
import com.quadenor.androidtdf.applicationwide.TktsActivity;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.TktsSharedPreferences;
import com.quadenor.androidtdf.shows.fragments.TktsShowAccessibilityInfoFragment;
import com.quadenor.androidtdf.shows.fragments.TktsShowInformationFragment;
import com.quadenor.androidtdf.shows.fragments.TktsShowMediaFragment;
import com.quadenor.androidtdf.shows.objects.ShowAccessibilityInfoDataStruct;
import com.quadenor.androidtdf.shows.objects.ShowMediaObject;
import com.quadenor.androidtdf.shows.objects.ShowTimesDataStruct;
import com.quadenor.androidtdf.shows.objects.TktsShowDetailsDataStruct;
import com.quadenor.androidtdf.shows.queries.DirectionsMatrixApiQuery;
import com.quadenor.androidtdf.shows.queries.TktsShowQuery;
import com.quadenor.androidtdf.widget.CirclePageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the show query's success and error, for scroll events, for network
 * changes and for the location client's connection callbacks.
 */
public class TktsShowActivity extends TktsActivity implements Response.Listener<JSONObject>,
        ObservableScrollViewCallbacks,
        TktsApplication.NetworkConnectivityListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        Response.ErrorListener
{
    private static final String TAG = "TktsShowActivity";

    /**
     * Replaced in onResponse; until then it is built from an empty JSON object, so fields that
     * depend on the server response are not filled yet.
     */
    private TktsShowDetailsDataStruct details;
    public Toolbar mToolbar;
    /**
     * Empty until onResponse sets it, and onResume copies it back into the title view.
     */
    private String title = "";
    private int showId;
    private ViewPager pager;
    private CirclePageIndicator mIndicator;
    private TextView showDescription;
    private TextView showTypeAndGenre;
    private ObservableScrollView mScrollView;
    /**
     * Scroll distance over which the toolbar colour goes from transparent to opaque in
     * onScrollChanged.
     */
    private int mParallaxImageHeight;
    private CardView mapCardView;
    private GoogleMap map;
    View descriptionContainer; //View container which holds all the data. This is set AFTER we got the data from API. Otherwise it's hidden/invisiable.
    View loadingContentContainer; //View container which holds the ProgressBars. This is visible while we are getting the API data.
    private ProgressBar progressBar;
    private TextView showTitleTextView;

    private TextView showAddressTextView;
    private List<ShowAccessibilityInfoDataStruct> accessibilityInfoDataStructs;
    private View topSpacer;
    /**
     * Created only in onResponse, so it stays null if the show request fails; onDestroy checks for
     * that.
     */
    private GoogleApiClient mGoogleApiClient;
    private TextView transportationTextView;
    private Button mTicketAvailabilityButton;
    /**
     * Runs preLoadBitmap after a delay; created in the constructor, so it is bound to the thread
     * that builds the activity.
     */
    Handler mHandler;

    /**
     * Appended as the key parameter to both Distance Matrix URLs.
     */
    private static final String API_KEY = "YOUR_API_KEY";

    public TktsShowActivity()
    {
        accessibilityInfoDataStructs = new ArrayList<>();
        mHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_tkts_show );
        // This placeholder stands until onResponse replaces it with the fetched details. Code that
        // runs before then sees only this placeholder; onResponse shows the accessibility entry.
        details = new TktsShowDetailsDataStruct( this, new JSONObject() );

        // The launching intent must carry an int extra "show_id"; it keys the query, the saved
        // list and the favourite icon.
        showId = getIntent().getExtras().getInt( "show_id" );
        configureToolbar();

        pager = (ViewPager) findViewById( R.id.show_media_viewpager );
        mIndicator = (CirclePageIndicator) findViewById( R.id.indicator );
        topSpacer = findViewById( R.id.top_spacer );

        showDescription = (TextView) findViewById( R.id.tkts_show_description );
        showTypeAndGenre = (TextView) findViewById( R.id.tkts_show_type_n_genre );

        mScrollView = (ObservableScrollView) findViewById( R.id.tkts_show_scroll_view );
        mScrollView.setScrollViewCallbacks( this );
        // Read once so each scroll event divides by a fixed height.
        mParallaxImageHeight = getResources().getDimensionPixelSize( R.dimen.parallax_image_height );

        mapCardView = (CardView) findViewById( R.id.tkts_show_cardview );
        descriptionContainer = findViewById( R.id.tkts_show_content );
        loadingContentContainer = findViewById( R.id.tkts_show_loadingContent );
        // The content container stays hidden and this loading one shows until onResponse swaps
        // them.
        loadingContentContainer.setVisibility( View.VISIBLE ); //Start with Progress Bars

        progressBar = (ProgressBar) findViewById( R.id.progressBar );
        showTitleTextView = (TextView) findViewById( R.id.tkts_show_title );

        showAddressTextView = (TextView) findViewById( R.id.booth_address_text );
        transportationTextView = (TextView) findViewById( R.id.show_public_transportation_textview );
        mTicketAvailabilityButton = (Button) findViewById( R.id.ticket_availability );
        View accessibilityView = findViewById( R.id.show_accessibility );

        // The map arrives asynchronously, so map may still be null when onResponse runs;
        // onResponse then hides the map container instead of placing a marker.
        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.tkts_show_map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                // The map is only a static preview; taps on its card are handled by the listener
                // set in onConnected.
                map.getUiSettings().setAllGesturesEnabled(false);
            }
        });
        //this will calculate WHICH Accessibility Info CRAP WE NEED TO SHOW


        if( details.showAccessibilityInfo != null )
        {
            for( ShowAccessibilityInfoDataStruct info : details.showAccessibilityInfo )
            {
                if( info != null )
                {
                    accessibilityInfoDataStructs.add( info );
                }
            }
        }


        if( accessibilityInfoDataStructs.isEmpty() ) //no data ?! dont even need to show crap.
        {
            accessibilityView.setVisibility( View.GONE );
        }


        // Starts the request whose result arrives in onResponse or onErrorResponse; every later
        // part of the screen depends on it.
        TktsShowQuery.newQuery().setSuccessListener( TktsShowActivity.this ).setErrorListener( this ).performQuery( showId );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending preload so it does not run against a destroyed activity.
        mHandler.removeCallbacks(preLoadBitmap);
        // onConnected disconnects only once it has a location, so the client is released here too.
        if( mGoogleApiClient != null )
        {
            mGoogleApiClient.disconnect();
        }
    }

    private void configureToolbar()
    {
        mToolbar = (Toolbar) findViewById( R.id.toolbar );
        mToolbar.inflateMenu( R.menu.menu_tkts_show );
        setSupportActionBar( mToolbar );
        getSupportActionBar().setDisplayShowTitleEnabled( true );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        // Alpha 0 makes the toolbar fully transparent at the top of the page; onScrollChanged
        // raises the alpha as the user scrolls.
        mToolbar.setBackgroundColor( ScrollUtils.getColorWithAlpha( 0f, getResources().getColor( R.color.tkts_red ) ) );

        mToolbar.setNavigationOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View view )
            {

                onBackPressed();
            }

        } );
        // Menu taps go through this listener on the toolbar rather than through
        // onOptionsItemSelected.
        configureToolbarMenuItemClickListener();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The action bar title stays blank; the show title appears in showTitleTextView instead.
        getSupportActionBar().setTitle( "" ); //Blank it out

        showTitleTextView.setText( title ); //This is needed to re-set the text after we return from the Show Information

        if( progressBar.getIndeterminateDrawable() != null )
        {
            progressBar.getIndeterminateDrawable().setColorFilter( getResources().getColor( R.color.tkts_red ), PorterDuff.Mode.SRC_IN );
        }

        // Schedules the share-image preload one second after each resume; it does nothing until
        // onResponse has given the pager its adapter.
        mHandler.postDelayed(preLoadBitmap, 1000);
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        getMenuInflater().inflate( R.menu.menu_tkts_show, menu );

        // The saved list is looked up by showId, so the bell icon reflects the stored state each
        // time the menu is built.
        if( TktsSharedPreferences.hasShowInList( showId ) ) //Did we favorite this up ?
        {
            menu.findItem( R.id.tkts_favorite_this_show ).setIcon( R.drawable.icn_bell_pressed );
        }

        return super.onCreateOptionsMenu( menu );
    }

    private void configureToolbarMenuItemClickListener()
    {
        mToolbar.setOnMenuItemClickListener( new Toolbar.OnMenuItemClickListener()
        {

            @Override
            public boolean onMenuItemClick( MenuItem menuItem )
            {

                // The favourite entry toggles the show's membership in the saved list and swaps
                // the bell icon to match; unhandled ids return false.
                switch( menuItem.getItemId() )
                {

                    case R.id.tkts_share_show:
                    {

                        createChooser();
                        return true;
                    }
                    case R.id.tkts_favorite_this_show: {

                        //Need to check against our saved tktsShowStruct

                        if( TktsSharedPreferences.hasShowInList( showId ) )
                        {

                            // Removing and re-adding use the same showId, so a second tap undoes
                            // the first.
                            TktsSharedPreferences.removeShowFromMyList( showId );
                            menuItem.setIcon( R.drawable.icn_bell );
                            Toast.makeText( TktsShowActivity.this, "Removed from the list", Toast.LENGTH_SHORT ).show();
                        }
                        else
                        {

                            TktsSharedPreferences.addShowToMyList( showId );
                            menuItem.setIcon( R.drawable.icn_bell_pressed );
                            Toast.makeText( TktsShowActivity.this, "Added to your list", Toast.LENGTH_SHORT ).show();

                        }

                        return true;
                    }

                }
                return false;
            }

        } );
    }

    private void createChooser()
    {
        // The pager has no adapter when the show has no media
        Bitmap currentBmp = pager.getAdapter() instanceof TktsShowMediaViewPagerAdapter
                ? ( (TktsShowMediaViewPagerAdapter) pager.getAdapter() ).getImageBitmap() : null;
        // getImageBitmap is null until the Glide load finishes; getLocalBitmapUri then returns
        // null and the share goes out without an image.
        Uri bmpUri = getLocalBitmapUri( currentBmp );
        Intent shareIntent = new ShareShows( getPackageManager(), bmpUri, this.getApplicationContext(), this.title, details.TDFWebURL ).showChooser();
        startActivity( shareIntent );
    }

    /**
     * Writes the bitmap as a PNG named share_image_tkts.png in the public Downloads directory,
     * overwriting any earlier copy, and returns a file URI for sharing. Any failure, including a
     * null bitmap, is caught and printed, and null is returned.
     */
    public Uri getLocalBitmapUri( Bitmap bmp )
    {
        Uri bmpUri = null;
        try
        {
            // The parent directory is created first, so opening the output stream does not fail on
            // a missing folder.
            File file = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS ), "share_image_tkts.png" );
            file.getParentFile().mkdirs();
            try( FileOutputStream out = new FileOutputStream( file ) )
            {
                bmp.compress( Bitmap.CompressFormat.PNG, 90, out );
            }
            // Reached only after the stream has been closed by the try-with-resources block, so
            // the file is fully written.
            bmpUri = Uri.fromFile( file );
        } catch( Throwable e )
        {
            e.printStackTrace();

        }
        return bmpUri;
    }

    @Override
    public void onResponse( JSONObject response )
    {

        // Swapping the containers here reveals the content only once there is data to show.
        loadingContentContainer.setVisibility( View.GONE );
        descriptionContainer.setVisibility( View.VISIBLE );
        details = new TktsShowDetailsDataStruct( this, response );
        title = details.showTitle;
        showTitleTextView.setText( title );

        // For example, type "Play" and genre "Drama" give "Play: Drama".
        String typeAndGenre = String.format( "%s: %s", details.showType, details.showGenre );
        showTypeAndGenre.setText( typeAndGenre );


        showDescription.setText( details.showDescription.toString() );

        showAddressTextView.setText( details.getTheaterAddress() );
        // Uses the fetched details, so the accessibility entry now follows the real data rather
        // than the empty object read in onCreate.
        findViewById( R.id.show_accessibility ).setVisibility( details.showAccessibilityInfo.isEmpty() ? View.GONE : View.VISIBLE );


        // Must run before the size check and before the adapter is created, because getCount and
        // getItem read this same list.
        cleanseShowMediaObjectList( details.showMediaObjectList ); //Removes media entries that have no image URL
        if( details.showMediaObjectList.size() > 0 )
        {
            // With no media the pager gets no adapter; createChooser and preLoadBitmap both check
            // for this adapter type before using it.
            pager.setAdapter( new TktsShowMediaViewPagerAdapter( getSupportFragmentManager() ) );
            mIndicator.setViewPager( pager );
        }
        else
        {
            pager.setVisibility( View.GONE );
            mIndicator.setVisibility( View.GONE );
            topSpacer.setVisibility( View.VISIBLE );
        }

        // Depends on onMapReady having fired before the response; otherwise the map block is
        // hidden for this screen.
        if (map != null) {
            map.addMarker(new MarkerOptions()
                    .position(details.getTheaterLatLng())
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            // Zoom 17 frames the theatre at about street level.
            map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(details.getTheaterLatLng(), 17)));
        }
        else
        {
            View mapContainer = findViewById( R.id.tkts_show_map_container );
            if( mapContainer != null )
            {
                mapContainer.setVisibility( View.GONE );
            }
        }

        setTicketAvailableButton();

        // With no show times, a single entry carrying the show_no_shows text is added so the
        // availability section renders a row rather than nothing.
        if( details.showTimesObjectList.size() == 0 )
        {
            String noShows = getString( R.string.show_no_shows );
            ShowTimesDataStruct showTimes = new ShowTimesDataStruct("", -1, noShows,"", "", "" );
            details.showTimesObjectList.add( showTimes );
        }
        // Must follow the no-shows step above, because the section is built from
        // showTimesObjectList.
        populateAvailableSection( (LinearLayout) this.findViewById( R.id.ticket_info_layout ) );

        //Build the Google Api Client
        buildGoogleApiClient();
    }

    /**
     * Filters showMediaObjectList in place, so the adapter and its page count see only entries
     * with an image URL.
     */
    private void cleanseShowMediaObjectList( List<ShowMediaObject> showMediaObjectList )
    {
        // Removing an entry shifts the later ones down, so t is stepped back to look at the same
        // index again. For example, with URLs ["", "a", ""], index 0 is removed, t returns to 0
        // and "a" is kept, then index 1 is removed, leaving ["a"]. remove(mediaObject) drops the
        // first entry equal to mediaObject.
        for( int t = 0 ; t < showMediaObjectList.size(); t++ )
        {
            ShowMediaObject mediaObject = showMediaObjectList.get( t );
            if( mediaObject.imageUrl == null || mediaObject.imageUrl.isEmpty() )
            {
                showMediaObjectList.remove( mediaObject );
                t--;
            }
        }
    }


    private void populateAvailableSection( LinearLayout layout )
    {

        // Groups the show times by date; the section adds views in the order of sortedKeys.
        TKTSAvailability availableTktsShowTimes = new TKTSAvailability( this.details.showTimesObjectList );

        // Dividers go between dates, never before the first one.
        boolean isFirstDisplayed = false;
        // For three dates the layout gets date, divider, date, divider, date, which is five
        // children.
        for( String dateKey : availableTktsShowTimes.sortedKeys )
        {

            if( isFirstDisplayed )
            {
                addDividerToLayout( layout );
            }
            else isFirstDisplayed = true;

            AvailableDate date = availableTktsShowTimes.availableDates.get( dateKey );
            addAvailableDateToLayout( layout, date );

        }

        // No child views means no date was added, so the not-available row is shown.
        if( layout.getChildCount() == 0 )
        {
            // Reached when sortedKeys is empty, since only the loop adds views.
            addNotAvailableHeaderToLayout( layout );
        }

    }

    private void addNotAvailableHeaderToLayout( LinearLayout layout )
    {
        // Inflated with the layout as parent but not attached, so the row gets the parent's layout
        // params before addView.
        View notAvailHeader = LayoutInflater.from( this ).inflate( R.layout.ticket_not_availability_row, layout, false );
        layout.addView( notAvailHeader );
    }

    private void addAvailableDateToLayout( LinearLayout layout, AvailableDate date )
    {
        AvailableDateView view = new AvailableDateView( this );
        view.setAvailableDate( date );
        layout.addView( view );
    }

    private void addDividerToLayout( LinearLayout layout )
    {
        View dividedView = LayoutInflater.from( this ).inflate( R.layout.view_dotted_divider, layout, false );
        layout.addView( dividedView );
    }

    @Override
    public void onErrorResponse( VolleyError error )
    {

        // A dialog on a finishing activity would fail to show, so the error is dropped.
        if( isFinishing() )
        {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( "TKTS" );
        // The error text is appended only when Volley supplies a non-empty message.
        String message = !TextUtils.isEmpty( error.getMessage() ) ? "We are having difficulties completing your request. \n\nPlease try again later.\n\nError: " + error.getMessage() : "We are having difficulties completing your request. \n\nPlease try again later.";
        builder.setMessage( message );
        builder.setNeutralButton( "CLOSE", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                // Closing the dialog ends the activity, because the screen has nothing to show
                // without the details.
                finish();
            }
        } ).show();

    }

    /**
     * Called from onResponse, so onConnected can use details for the theatre position and address.
     */
    private void buildGoogleApiClient()
    {
        mGoogleApiClient = new GoogleApiClient.Builder( this )
                .addConnectionCallbacks( this )
                .addOnConnectionFailedListener( this )
                .addApi( LocationServices.API )
                .build();
        // The result arrives in onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
    }


    /**
     * Picks one of three labels in order: the server's not-available text, the booth message when
     * the buy URL is the string "null", or a buy-online link.
     */
    private void setTicketAvailableButton()
    {
        mTicketAvailabilityButton.setVisibility( View.VISIBLE );
        boolean isTicketNotAvailable = details.isTicketNotAvailable;
        String notAvailableText = details.notAvailableText;

        if( isTicketNotAvailable )
        {
            mTicketAvailabilityButton.setText( notAvailableText );
        }

        else if( details.ETKTSBuyURL.equals( "null" ) )
        {
            // The buy URL is compared with the literal text "null", so that string means there is
            // no online sale.
            mTicketAvailabilityButton.setText( R.string.show_available_at_booth );
        }

        else{
            // Only this branch sets a click listener, so the other two labels do nothing when
            // tapped.
            mTicketAvailabilityButton.setText( R.string.show_buy_online );
            mTicketAvailabilityButton.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View v )
                {
                    Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( details.ETKTSBuyURL ) );
                    startActivity( browserIntent );
                }
            } );
        }
    }


    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState )
    {
        super.onRestoreInstanceState( savedInstanceState );
        // Reapplies the toolbar colour and pager offset for the restored scroll position, since no
        // scroll event fires on restore.
        onScrollChanged( mScrollView.getCurrentScrollY(), false, false );
    }

    @Override
    public void onScrollChanged( int scrollY, boolean firstScroll, boolean dragging )
    {
        // Translate overlay and image
        int baseColor = getResources().getColor( R.color.tkts_red );
        // Capped at 1 so the toolbar stays opaque past the image. With a 300px image height,
        // scrollY 150 gives 0.5, and scrollY 600 gives 1.
        float alpha = Math.min( 1 , (float) scrollY / mParallaxImageHeight );
        mToolbar.setBackgroundColor( ScrollUtils.getColorWithAlpha( alpha, baseColor ) );
        // Moving the pager at half the scroll speed gives the parallax; integer division makes
        // scrollY 151 move it 75px.
        ViewHelper.setTranslationY( pager, scrollY / 2 );

    }

    @Override
    public void onDownMotionEvent()
    {
        //Do nothing
    }

    @Override
    public void onUpOrCancelMotionEvent( ScrollState scrollState )
    {
        //Do nothing
    }

    /**
     * Opens the accessibility fragment over the show container. It passes the list only when the
     * network is up and the list is not empty, otherwise the fragment gets an empty bundle.
     */
    public void onAccessibilityInfoClicked( View unused )
    {

        Bundle accessibilityBundles = new Bundle();
        //we need to pass in the accessibilityDataStructs

        if( hasNetwork && !details.showAccessibilityInfo.isEmpty() )
        {
            // Stored under "accessibility_info", the key the fragment has to read.
            accessibilityBundles.putParcelableArrayList( "accessibility_info", details.showAccessibilityInfo );
        }

        Fragment fragment = new TktsShowAccessibilityInfoFragment();
        fragment.setArguments( accessibilityBundles );

        // The back stack entry lets the back button return to the show page, where onResume puts
        // the title text back.
        getSupportFragmentManager().beginTransaction().replace( R.id.tkts_show_container, fragment, "AccessibilityInfoFragment" ).addToBackStack( "AccessibilityInfoFragment" ).commit();
        mTicketAvailabilityButton.setVisibility( View.GONE ); //Removes the BUY TICKET button

    }

    /**************************************************
     * Pager adapter for the show's media objects
     **************************************************/
    class TktsShowMediaViewPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * Serves one TktsShowMediaFragment per cleaned media entry and keeps the bitmap used for
         * sharing.
         */
        public TktsShowMediaViewPagerAdapter( FragmentManager fm )
        {
            super( fm );
        }

        /**
         * Weak keys let fragments that the manager releases be collected; the value is each
         * fragment's page index. Iteration follows hash order, not page order.
         */
        WeakHashMap<TktsShowMediaFragment, Integer> referenceMaps = new WeakHashMap<>();
        /**
         * Set by the Glide callback and read by getImageBitmap; null until that load completes.
         */
        Bitmap mBitmap;

        @Override
        public Fragment getItem( int i )
        {
            // Reads the activity's current details, so it relies on the list cleaned in
            // onResponse.
            ShowMediaObject data = TktsShowActivity.this.details.showMediaObjectList.get( i );
            TktsShowMediaFragment frag = new TktsShowMediaFragment();
            Bundle dataBundle = new Bundle();
            dataBundle.putParcelable( "media", data ); //Show

            frag.setArguments( dataBundle );
            // Records each created fragment so preloadBitmap can find an image fragment without
            // asking the fragment manager.
            referenceMaps.put( frag, i );
            return frag;
        }

        public void preloadBitmap()
        {
            // Only the first IMAGE fragment that the pager has created is loaded, and
            // only once. After a bitmap is stored, later calls do nothing.
            if (mBitmap == null) {
                for (TktsShowMediaFragment fragment : referenceMaps.keySet()) {
                    if (fragment.getMediaType() == ShowMediaObject.IMAGE) {
                        try {
                            // The load is asynchronous; this call returns before the bitmap
                            // exists, and later share attempts pick it up once onResourceReady has
                            // stored it.
                            Glide.with(TktsShowActivity.this)
                                    .asBitmap()
                                    .load(fragment.getMediaObject().imageUrl)
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            // The bitmap stays held until the adapter is dropped;
                                            // onLoadCleared does not clear it.
                                            mBitmap = bitmap;
                                        }

                                        @Override
                                        public void onLoadCleared(Drawable placeholder) {

                                        }
                                    });
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        return;
                    }
                }
            }
        }

        @Override
        public int getCount()
        {
            // Page count and getItem use the same list, so indexes stay in range.
            return TktsShowActivity.this.details.showMediaObjectList.size();
        }

        /**
         * Returns null until the preload has finished or when no image fragment has been created.
         */
        public Bitmap getImageBitmap()
        {
            return mBitmap;
        }
    }

    /**
     * Opens showFullPriceURL in whatever app handles that URI.
     */
    public void onFullPriceTicketClicked( View unusued )
    {
        String ticketURL = details.showFullPriceURL;
        Intent goToTheater = new Intent( Intent.ACTION_VIEW );
        goToTheater.setData( Uri.parse( ticketURL ) );
        startActivity( goToTheater );
    }

    /**
     * Passes the whole details object to the information fragment as a Parcelable under "details".
     */
    public void onShowInfoClicked( View unused )
    {
        Bundle dataBundle = new Bundle();
        // details has to be the fetched copy, so this click only makes sense after onResponse.
        dataBundle.putParcelable( "details", details );

        Fragment fragment = new TktsShowInformationFragment();
        fragment.setArguments( dataBundle );

        mTicketAvailabilityButton.setVisibility( View.GONE ); //Removes the BUY TICKET button

        // A null back stack name still records the transaction, so back returns to the show page.
        getSupportFragmentManager().beginTransaction().replace( R.id.tkts_show_container, fragment, "ShowInformationFragment" ).addToBackStack( null ).commit();

    }

    @Override
    public void onConnected( Bundle bundle ) {
        // Gives the last cached fix and can be null when location is off or no fix exists yet; in
        // that case the code shows a snackbar and skips the distance lookup.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        final ProgressBar progressBar = (ProgressBar)findViewById(R.id.distance_progress_bar);
        final TextView distanceTextView = (TextView)findViewById(R.id.show_public_transportation_textview);
        final View transportationContainer = findViewById( R.id.tkts_show_transportation_container );
        progressBar.setVisibility( View.VISIBLE);

        // The map card listener and the disconnect are set only in the else branch, so without a
        // location the card does not open directions and the client stays connected until
        // onDestroy.
        if( mLastLocation == null ) {
            Snackbar.make( mapCardView.getRootView(), "Please ensure you have Location enabled", Snackbar.LENGTH_SHORT ).show();
            progressBar.setVisibility( View.GONE );
        }
        else {
            final double latitude = mLastLocation.getLatitude();
            final double longitude = mLastLocation.getLongitude();

            String matrixURL;
            // A theatre position of exactly 0,0 means the coordinates are missing, so the address
            // text is sent as the destination instead.
            if (details.getTheaterLatLng().latitude == 0 && details.getTheaterLatLng().longitude == 0) {
                matrixURL = getDistanceMatrixURL(latitude, longitude, details.getSimpleTheaterAddress());
            } else {
                matrixURL = getDistanceMatrixURL(latitude, longitude, details.getTheaterLatLng().latitude, details.getTheaterLatLng().longitude);
            }

            // The response is handled in place. Any error, a missing result or a duration equal to
            // "null" hides the transportation row and shows "N/A".
            new DirectionsMatrixApiQuery(matrixURL )
                    .performQuery( new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response ) {

                            //Single destination, set index to 0 only
                            String[] data = getDistanceAndDuration( response );

                            Log.d( TAG, response.toString() );

                            // data[1] is the duration text; getDistanceAndDuration leaves it null
                            // when the response lacks the expected fields.
                            if( response.has( "error_message" ) || data == null || data[1] == null || data[1].equals( "null" ) )
                            {
                                distanceTextView.setText( "N/A" );
                                transportationContainer.setVisibility( View.GONE );
                            }

                            else
                            {
                                distanceTextView.setText( data[1] );
                            }

                            progressBar.setVisibility(View.GONE);
                            distanceTextView.setVisibility( View.VISIBLE );
                        }
                    }, 0 );

            // Captures the location read above, so directions always start from that fix even if
            // the device moves later.
            mapCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intentToGoogleMapDirections(
                            latitude,
                            longitude,
                            details.getTheaterLatLng().latitude,
                            details.getTheaterLatLng().longitude);
                }
            });
            //Stop listening to new requests now.
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Without a location client the distance row cannot be filled, so it is hidden when that
        // view exists.
        View transportationContainer = findViewById( R.id.tkts_show_transportation_container );

        if( transportationContainer != null )
        {
            transportationContainer.setVisibility( View.GONE );
        }

    }

    /**
     * Builds a transit Distance Matrix request from the device coordinates to the theatre
     * coordinates.
     */
    public String getDistanceMatrixURL( double latitude
            , double longitude
            , double theaterLatitude
            , double theaterLongitude )
    {
        // Doubles join through string concatenation, so 40.7 and -73.9 become "40.7,-73.9".
        return "https://maps.googleapis.com/maps/api/distancematrix/json?origins=" + latitude + "," + longitude + "&destinations=" + theaterLatitude + ","+theaterLongitude+"&mode=transit&key=" + API_KEY;
    }

    public String getDistanceMatrixURL( double latitude
            , double longitude
            , String addressString)
    {
        // Trims the address, drops commas and turns each whitespace character into '+', so " A
        // B,\nC " becomes "A+B+C".
        String modified = addressString.trim().replaceAll(",", "" ).replaceAll( "\\s", "+" ).replaceAll( "\n", "+" );
        return "https://maps.googleapis.com/maps/api/distancematrix/json?origins=" + latitude + "," + longitude + "&destinations=" + modified +"&mode=transit&key=" + API_KEY;

    }

    /**
     * Reads the first row's first element and returns {distance in miles, duration text}. If a
     * field is missing or the distance can't be parsed, it returns a two-slot array with nulls,
     * because the array is allocated before anything can throw.
     */
    public String[] getDistanceAndDuration( JSONObject response )
    {
        String[] data = null;

        //Get Directional Data.
        try
        {
            data = new String[2]; //0 = distance, 1=  duration
            JSONArray array = response.getJSONArray( "rows" );
            // One origin and one destination are sent, so only index 0 of rows and elements is
            // read.
            JSONObject distanceCalculations = array.getJSONObject( 0 ).getJSONArray( "elements" ).getJSONObject( 0 );

            //Distance
            JSONObject distance = distanceCalculations.getJSONObject( "distance" );
            String duration = distanceCalculations.getJSONObject( "duration" ).getString( "text" );
            String distanceString = distance.getString( "text" );
            String[] distanceParts=  distanceString.split(" ");

            NumberFormat localNumberFormat = NumberFormat.getNumberInstance( Locale.US );
            // The US number format reads the part before the first space, so "1,234.5 km" parses
            // as 1234.5.
            Number kilometres = localNumberFormat.parse(distanceParts[0]);
            // Multiplies the parsed distance by 0.62137 and formats it to two decimals, so "12.3
            // km" gives 7.642851 and then "7.64 miles".
            String miles = String.format( "%.2f", kilometres.doubleValue() * 0.62137 ) + " miles";

            //Breakdown the text.
            data[0] = miles;
            data[1] = duration; //30 minutes

        }
        catch (JSONException | ParseException e )
        {
            //Key does not exist do nothing.
        }

        return data;
    }

    public String getDirectionsUrl( double latitude
            , double longitude
            ,double theaterLatitude
            , double theaterLongitude )
    {
        String formattedDestination = "&daddr=" + theaterLatitude + ","+theaterLongitude;
        return "http://maps.google.com/maps?saddr=" + latitude + "," + longitude +formattedDestination;
    }

    /**
     * Hands the directions URL to whatever app handles it; the map card click listener calls this.
     */
    public void intentToGoogleMapDirections( double latitude
            , double longitude
            ,double theaterLatitude
            , double theaterLongitude )
    {
        String directionsUrl = getDirectionsUrl(
             latitude
            ,longitude
            ,theaterLatitude
            ,theaterLongitude );

        startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( directionsUrl ) ) );
    }

    /**
     * Posted from onResume and removed in onDestroy.
     */
    private final Runnable preLoadBitmap = new Runnable() {
        @Override
        public void run() {
            // The pager gets its adapter only after onResponse finds media, so an early run does
            // nothing; the next resume posts the runnable again.
            if (pager != null && pager.getAdapter() != null && pager.getAdapter() instanceof TktsShowMediaViewPagerAdapter) {
                ((TktsShowMediaViewPagerAdapter)pager.getAdapter()).preloadBitmap();
            }
        }
    };
}
