/*
 * Shows booths as pins on a map above a sliding panel whose pager holds one page per booth, and
 * keeps the selected page, the red pin and the global booth index in step. onCreate checks fine
 * location permission and may request it. The map is set up from onCreateView when permission is
 * already held, or from onRequestPermissionsResult once the user answers; it then loads every
 * booth as a pin and queries the selected booth. Tapping a pin moves the pager, and each page
 * selection queries that booth, so onResponse replaces boothInfo, which the panel callbacks and
 * the directions button read. Panel movement drives camera zoom, and Back collapses the panel
 * before it finishes the activity.
 */
package com.quadenor.androidtdf.hoursandlocation.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.android.volley.Response;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.TktsApplication;
import com.quadenor.androidtdf.applicationwide.analytics.TktsAnalytics;
import com.quadenor.androidtdf.applicationwide.objects.TktsBoothInfo;
import com.quadenor.androidtdf.hoursandlocation.LocationRequestBuilder;
import com.quadenor.androidtdf.hoursandlocation.TktsBoothInfoActivity;
import com.quadenor.androidtdf.hoursandlocation.customviews.TktsViewPager;
import com.quadenor.androidtdf.hoursandlocation.queries.TktsBoothInfoQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives single-booth JSON query results through onResponse and handles the activity's Back
 * presses; the GoogleApiClient callbacks have empty bodies.
 */
public class TktsSlidingInfoFragment extends DialogFragment
        implements Response.Listener<JSONObject>,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        TktsBoothInfoActivity.OnBackPressedListener {
    /**
     * These are pixel paddings used when fitting all pins; onCreateView switches to the low value
     * on screens of density 1.5 or less.
     */
    private static final int ALL_PIN_MAP_PADDING_HIGH_DENSITY = 300;
    private static final int ALL_PIN_MAP_PADDING_LOW_DENSITY = 100;
    private static final String TAG = TktsSlidingInfoFragment.class.getSimpleName();

    TktsViewPager pager;
    SlidingUpPanelLayout slidingUpPanelLayout;
    TktsBoothInfo boothInfo;
    BoothInfoPagerAdapter adapter;
    SupportMapFragment mapFragment;
    GoogleMap map;
    View contentView;
    FloatingActionButton locationInfoButton;
    FloatingActionButton myLocationButton;
    Location currentLocation;
    LatLng currentLatLng;
    private boolean hasLocationPermission;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to the location
     * request.
     */
    private static final int PERMISSION_REQUEST_ACCESS_LOCATION = 123;


    /*****
     * Padding around the map markers when zooming to fit all of them in the map view
     */
    private int allPinMapPadding = ALL_PIN_MAP_PADDING_HIGH_DENSITY;
    /*****
     * List of map marker objects which can be modified (color) to show selections
     */
    List<Marker> tktsMarkers;
    /*****
     * Builder object used to zoom in to fit all map markers within the map view
     */
    LatLngBounds.Builder latLngBoundsBuilder;
    /*****
     * Container for map bound
     */
    LatLngBounds latLngBounds = new LatLngBounds(new LatLng(0,0), new LatLng(0,0));
    /*************
     * The current page to center the camera on
     */
    int currentPage;

    /**
     * Holds 0 or 95, as set by the panel's expanded-state callback, so that onPageSelected can
     * apply the same title width to the newly shown page.
     */
    int mTitleMargin;

    /**
     * Started in onCreate and quit in onDestroy, so no fragment leaves its thread running.
     */
    HandlerThread thread;

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a TktsBoothInfoActivity and throws ClassCastException
        // for any other activity; registering here routes Back presses to onBackpressed.
        super.onAttach(activity);
        ((TktsBoothInfoActivity)activity).setOnBackPressedListener(this);
    }

    /******************
     * Called first to perform any logic
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts from a booth built from null, which stands until the first onResponse replaces
        // it.
        boothInfo = new TktsBoothInfo(null);
        tktsMarkers = new ArrayList<>();

        //Create background thread
        thread = new HandlerThread("BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // This call may start a permission request, so the answer arrives later in
        // onRequestPermissionsResult rather than here.
        if(checkForFineLocationPermission()) {
            createLocationBuilder(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        thread.quit();
    }

    /**
     * Looks up the best enabled provider for the high-accuracy, 60-interval criteria and asks
     * whether it is enabled, but only when hasPermission is true.
     */
    private void createLocationBuilder(boolean hasPermission) {
        LocationManager locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        if(hasPermission) {
            locationManager.isProviderEnabled(locationManager.getBestProvider(LocationRequestBuilder.getBuilder(LocationRequestBuilder.HIGH_ACCURACY, LocationRequestBuilder.REQUEST_INTERVAL_60_).getCriteria(), true));
        }
    }

    /**
     * Returns true at once when permission is held or the SDK is below M. Otherwise it asks for
     * the permission and returns false while the answer is pending; both rationale branches issue
     * the same request. The field is set on every path.
     */
    public boolean checkForFineLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                // The permission is requested whether or not a rationale should be shown
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)) {

                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSION_REQUEST_ACCESS_LOCATION);

                } else {

                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSION_REQUEST_ACCESS_LOCATION);

                }
                hasLocationPermission = false;
                return false;
            } else {
                hasLocationPermission = true;
                return true;
            }
        } else {
            hasLocationPermission = true;
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_ACCESS_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                hasLocationPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // A denial shows the rationale dialog, but the map is still initialised below,
                // just without the my-location layer.
                if(!hasLocationPermission) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.rationale_message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
                // This depends on mapFragment having been set in onCreateView. It covers the case
                // where onCreateView skipped initializeMap because permission was not yet granted.
                initializeMap();
                createLocationBuilder(hasLocationPermission);
            }
        }
    }

    /**
     * Map setup is asynchronous, so everything that needs the GoogleMap runs inside onMapReady,
     * and map stays null until then; the panel and response callbacks check for that.
     */
    private void initializeMap() {
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                if (hasLocationPermission) {
                    // setMyLocationEnabled throws SecurityException without a location permission,
                    // so this check returns early when neither fine nor coarse is granted, which
                    // also skips the listener, marker and query setup below.
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "Unable to get permissions for location!");
                        return;
                    }
                    map.setMyLocationEnabled(true);
                }

                // The map's own location button and toolbar are turned off; the fragment's
                // floating buttons are used instead.
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.getUiSettings().setMapToolbarEnabled(false);
                // The click listener and the all-booth marker query are set up before the
                // selected-booth query; both queries complete later in their own callbacks.
                initializeMapClickListener();
                initializeMarkers();

                new TktsBoothInfoQuery<JSONObject>().performQuery(TktsSlidingInfoFragment.this, TktsApplication.currentMapBooth);
            }

            private void initializeMarkers() {
                //Query to get booth information for initializing the markers
                new TktsBoothInfoQuery<JSONArray>().performQuery(new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Pin index i is meant to match pager position i and the global booth
                        // index, so the pin whose index equals currentMapBooth starts red and the
                        // others start black.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                TktsBoothInfo boothInfo = new TktsBoothInfo(response.getJSONObject(i));
                                latLngBoundsBuilder.include(boothInfo.coordinates);
                                tktsMarkers.add(map.addMarker(new MarkerOptions().position(boothInfo.coordinates).icon(BitmapDescriptorFactory.fromResource(i == TktsApplication.currentMapBooth ? R.drawable.icn_map_pin_red_tkts : R.drawable.icn_map_pin_black_tkts)).title(boothInfo.fullName)));
                            } catch (JSONException e) {
                                // An element that fails to parse is logged and skipped, and the
                                // loop continues with the next one.
                                e.printStackTrace();
                            }

                        }
                        // LatLngBounds.Builder.build throws IllegalStateException if no point was
                        // included, as happens with an empty response.
                        latLngBounds = latLngBoundsBuilder.build();
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, allPinMapPadding));
                    }
                }, -1);
            }

            private void initializeMapClickListener() {
                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        boolean success = false;
                        // Every pin is reset to black, and any pin whose position equals the
                        // tapped marker's is turned red and has its index sent to the pager.
                        for (int i = 0; i < tktsMarkers.size(); i++) {
                            tktsMarkers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icn_map_pin_black_tkts));
                            if (marker.getPosition().equals(tktsMarkers.get(i).getPosition())) {
                                pager.setCurrentItem(i, true, 3);
                                // The page-selected listener is invoked directly so that the booth
                                // query, the global index and the title margin update run from
                                // this tap.
                                pager.getOnPageChangeListener().onPageSelected(i);
                                tktsMarkers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icn_map_pin_red_tkts));
                                success = true;
                            }
                        }
                        // Anchors the panel 450 ms later, giving the pager scroll time to start
                        // first; the Handler posts to the thread running this click callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                            }

                        }, 450);
                        // Returning true consumes the tap and suppresses the map's default marker
                        // behaviour; false, when no pin matched, lets it run.
                        return success;
                    }


                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.sliding_booth_info_drawer, container, false);
        // density times 160 gives dpi; density 1.5 gives 240, which equals DENSITY_HIGH and
        // selects the 100 padding, while density 2.0 gives 320 and keeps 300.
        if((getResources().getDisplayMetrics().density * 160f) <= DisplayMetrics.DENSITY_HIGH) {
            allPinMapPadding = ALL_PIN_MAP_PADDING_LOW_DENSITY;
        }

        // A new builder is created with each view, so bounds come only from the pins added after
        // this point.
        latLngBoundsBuilder = new LatLngBounds.Builder();
        initializeViewPager();
        initializeSlidingUpPanel();
        initializeLocationInfoButton();
        // This must be set before initializeMap, which calls getMapAsync on it.
        mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);

        if(hasLocationPermission) {
            initializeMap();
        }

        return contentView;
    }

    private void initializeSlidingUpPanel() {
        slidingUpPanelLayout = (SlidingUpPanelLayout)contentView.findViewById(R.id.sliding_layout);
        // The anchored state sits at 60% of the panel's slide range.
        slidingUpPanelLayout.setAnchorPoint(0.6f);
        slidingUpPanelLayout.setMinFlingVelocity(10);
        slidingUpPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Zoom grows with the slide offset: at offset 0.3 it is about 10, and at the 0.6
                // anchor it is about 20.0.
                if(map != null)
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(boothInfo.coordinates, slideOffset * 33.3333f));
            }

            @Override
            public void onPanelCollapsed(View panel) {
                // Collapsing zooms back out to fit every pin; before the pins load, latLngBounds
                // is still the zero-size box at (0,0).
                if(map != null)
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, allPinMapPadding));

            }

            @Override
            public void onPanelExpanded(View panel) {

            }

            @Override
            public void onPanelAnchored(View panel) {
                // An anchored panel centres the current booth at zoom 18.
                if(map != null)
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(boothInfo.coordinates, 18f));

            }

            @Override
            public void onPanelHidden(View panel) {
                Log.d(TAG, "Pannel Hidden");
            }

            @Override
            public void onPanelExpandedStateY(View panel, boolean state) {
                // state true widens the title to 95, and false sets it to 0; the value is kept so
                // page changes can reapply it.
                if(!state) {
                    mTitleMargin = 0;
                    setMarginOnTitleText(0);
                } else {
                    mTitleMargin = 95;
                    setMarginOnTitleText(95);
                }
            }

            @Override
            public void onPanelCollapsedStateY(View panel, boolean state) {

            }


            @Override
            public void onPanelLayout(View panel, SlidingUpPanelLayout.PanelState newState) {
            }

            @Override
            public void onPanelShownExecuted(View panel, Interpolator panelToInterpolator, int overshoot) {

            }

            @Override
            public void onPanelHiddenExecuted(View panel, Interpolator panelToInterpolator, int overshoot) {

            }


        });
        slidingUpPanelLayout.setParallaxOffset(600);
    }

    private void setMarginOnTitleText(int margin) {
        // Finds the fragment for the current page in the adapter's mRefs. If no fragment is
        // recorded for that position, it logs and changes nothing.
        int current_item = pager.getCurrentItem();
        BoothInfoPagerFragment pagerFragment;
        pagerFragment = (BoothInfoPagerFragment) adapter.mRefs.get(current_item);
        if(pagerFragment == null) {
            Log.e(TAG, "THIS SHOULD NEVER HAPPEN!!! ALARM BELLS RINGING!!!");
            return;
        }
        pagerFragment.setTitleWidth(margin);
    }

    /*****
     * Set up the view pager and its adapter
     */
    private void initializeViewPager() {
        adapter = new BoothInfoPagerAdapter(getChildFragmentManager());

        pager = (TktsViewPager)contentView.findViewById(R.id.pager);
        // Keeps two pages on each side of the current one alive, so up to five booth pages can
        // hold fragments at once.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
        TktsViewPager.OnPageChangeListener listener = new TktsViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The global index is updated first, so the all-pin loader and later screens
                // colour or query the same booth.
                TktsApplication.currentMapBooth  = position;
                //Set the global variable current page
                currentPage = position;

                //Query for booth information on the selected page
                new TktsBoothInfoQuery<JSONObject>().performQuery(TktsSlidingInfoFragment.this, position);

                //Change color of map pins
                for (int i = 0; i < tktsMarkers.size(); i++) {
                    if (position == i) {
                        tktsMarkers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icn_map_pin_red_tkts));
                    } else {
                        tktsMarkers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icn_map_pin_black_tkts));
                    }
                }

                // The new page gets the same title width as the one it replaced.
                setMarginOnTitleText(mTitleMargin);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        pager.setOnPageChangeListener(listener);
        // The listener is attached before the pager moves to the globally stored booth.
        pager.setCurrentItem(TktsApplication.currentMapBooth);
    }

    private void initializeLocationInfoButton() {

        final Context context = getContext();
        locationInfoButton = (FloatingActionButton) contentView.findViewById(R.id.fab);
        locationInfoButton.setEnabled(true);
        locationInfoButton.setRippleColor(getResources().getColor(R.color.tkts_red));
        locationInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Maps API query to start google/native maps and display (start) directions from current location to booth
                if (boothInfo != null) {
                    // Builds a view intent for a directions URL to the current boothInfo
                    // coordinates.
                    Intent intent = getMapIntent(Uri.parse(getDirectionsUrl(boothInfo.coordinates.latitude, boothInfo.coordinates.longitude)));


                    try {
                        // getPackageInfo throws NameNotFoundException when the Google Maps app is
                        // absent; in that case the catch opens the intent with any app that can
                        // resolve it, and does nothing if none can.
                        if (getContext().getPackageManager().getPackageInfo("com.google.android.apps.maps", PackageManager.GET_ACTIVITIES) != null) {
                            intent.setPackage("com.google.android.apps.maps");
                            {
                                startActivity(intent);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        if (intent.resolveActivity(getContext().getPackageManager()) != null)
                            startActivity(intent);
                    }

                    // The analytics event is sent whichever way the intent was handled, tagged
                    // with the booth's short name.
                    TktsAnalytics.start(context)
                            .setCategory("Locations")
                            .setAction("Tap Get Directions")
                            .setData("booth", boothInfo.shortName)
                            .send();
                }
                // After the directions request, the same tap also toggles the panel: collapsed
                // goes to anchored, and any other state goes to collapsed.
                if(slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                } else {
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });
    }

    private Intent getMapIntent(Uri uri) {
        return new Intent(android.content.Intent.ACTION_VIEW, uri);
    }

    /******
     * Called when web request to get booth info is successful
     */
    @Override
    public void onResponse(JSONObject response) {
        // Replaces the booth that the panel callbacks and the directions button read. Unless the
        // panel is collapsed, the camera moves to the booth at zoom 20.
        boothInfo = new TktsBoothInfo(response);
        if(slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            if(map != null)
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(boothInfo.coordinates, 20f));
        }


    }

    /******
     * Spoofing onbackpressed of activity to be sure to collapse sliding panel
     */
    @Override
    public void onBackpressed()    {
        // The first Back press collapses an anchored or expanded panel; a press while it is
        // collapsed or hidden returns RESULT_OK and finishes the activity.
        if( (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) ||
                (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        }
        else {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /*****
     * Custom view pager adapter class
     */
    public class BoothInfoPagerAdapter extends FragmentPagerAdapter {
        /**
         * Maps each position to the fragment that getItem created for it, so the title width can
         * be set on the page being shown.
         */
        private SparseArray<Fragment> mRefs = new SparseArray<>();
        public BoothInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its position as the "current_position" argument and is recorded in
            // mRefs.
            Fragment fragment = new BoothInfoPagerFragment();
            Bundle args = new Bundle();
            args.putInt("current_position", position);
            fragment.setArguments(args);
            mRefs.append(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per entry in the global booth id list.
            return TktsApplication.sTicketBoothsId.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Drops the reference as the page is destroyed, so mRefs only holds pages that getItem
            // has created and that have not yet been destroyed.
            mRefs.remove(position);
        }
    }


    /**********
     * Generic getting google directions url to the given latitude and longitude
     */
    public String getDirectionsUrl(double latitude, double longitude) {
        StringBuilder builder = new StringBuilder();
        builder.append("http://maps.google.com/maps?daddr=");
        builder.append(latitude + ",");
        builder.append(longitude);
        return builder.toString();
    }

    public boolean hasLocationPermission() {
        // Below SDK 23 this always returns true; from 23 on it returns the value last set by the
        // permission check or the permission result.
        if(Build.VERSION.SDK_INT >= 23) {
            return hasLocationPermission;
        } else {
            return true;
        }
    }

    /**
     * The connection callbacks are implemented with empty bodies, so connection events cause no
     * change here.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
