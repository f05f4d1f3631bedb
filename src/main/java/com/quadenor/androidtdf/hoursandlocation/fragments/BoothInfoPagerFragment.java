/*
 * Shows one ticket booth's details as a page inside a sliding panel, then adds a transit travel
 * time from the device to that booth. The booth info is requested by pager position once the view
 * exists, and the response fills the name, address, open or closed state, hours and line wait.
 * Location work runs through a Play services client that connects only after booth info has
 * arrived, since both the device location and the booth coordinates are needed to build the
 * distance query. When connected, the last known location and the booth coordinates form a
 * Distance Matrix URL, and the returned duration text is put into drivingTime. The client is
 * disconnected after each result and torn down in onStop, so every resume with permission can run
 * the lookup again.
 */
package com.quadenor.androidtdf.hoursandlocation.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.StringUtils;
import com.quadenor.androidtdf.applicationwide.objects.TktsBoothInfo;
import com.quadenor.androidtdf.hoursandlocation.customviews.TktsEveningHoursView;
import com.quadenor.androidtdf.hoursandlocation.customviews.TktsMatineeHoursView;
import com.quadenor.androidtdf.hoursandlocation.queries.TktsBoothInfoQuery;
import com.quadenor.androidtdf.shows.queries.DirectionsMatrixApiQuery;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoothInfoPagerFragment extends Fragment implements Response.Listener<JSONObject>, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    private final static String TAG = "BoothInfoPagerFragment";

    /**
     * Appended verbatim as the key query parameter in getDistanceMatrixURL.
     */
    private final static String API_KEY = "YOUR_API_KEY";

    /**
     * Set in onCreate from getParentFragment; the cast throws ClassCastException if the parent is
     * another fragment type. It supplies the location permission check and the panel whose state
     * the drag handle toggles.
     */
    private TktsSlidingInfoFragment parentFragment;
    private ViewGroup dragHandle;
    private TextView boothName;
    private TextView boothIsClosedText;
    private TextView boothAddressText;
    private LinearLayout lineWaitTimeContainer;
    private TextView boothLineWaitText;
    private TktsMatineeHoursView matineeHoursView;
    private TktsEveningHoursView eveningHoursView;
    /**
     * Receives only the duration text from a successful distance response; otherwise it keeps
     * whatever the layout gives it.
     */
    private TextView drivingTime;

    /**
     * Rebuilt by initApiClient whenever this fragment is no longer a registered callback, which is
     * the case after onStop unregisters it.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Holds the last known fix first, then any later update from the listener; later updates do
     * not start another query.
     */
    private Location currentLocation;

    /**
     * Pager position read from the arguments and passed to the booth info query.
     */
    private int currentBooth;
    /**
     * Null until the first booth response; initApiClient will not connect while it is null.
     */
    private TktsBoothInfo boothInfo;

    public BoothInfoPagerFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Bundle.getInt yields 0 when "current_position" is absent, so a missing argument loads
        // the booth at position 0.
        currentBooth = getArguments().getInt("current_position");

        parentFragment = (TktsSlidingInfoFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.booth_info_sliding_layout, null);

        dragHandle = (ViewGroup) rootView.findViewById(R.id.title_handle);
        dragHandle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Tapping the handle moves collapsed to anchored, anchored to collapsed, and
                // expanded to anchored; any other panel state leaves the tap with no effect.
                if(parentFragment.slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED)
                    parentFragment.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                else if(parentFragment.slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)
                    parentFragment.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                else if(parentFragment.slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
                    parentFragment.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            }
        });

        boothAddressText = (TextView) rootView.findViewById(R.id.booth_address_text);
        boothIsClosedText = (TextView) rootView.findViewById(R.id.booth_is_closed_text);
        lineWaitTimeContainer = (LinearLayout) rootView.findViewById(R.id.booth_line_wait_container);
        boothLineWaitText = (TextView) rootView.findViewById(R.id.booth_line_wait_text);

        matineeHoursView = (TktsMatineeHoursView) rootView.findViewById(R.id.booth_matinee_hours_view);
        eveningHoursView = (TktsEveningHoursView) rootView.findViewById(R.id.booth_evening_hours_view);

        boothName = (TextView) rootView.findViewById(R.id.booth_full_name);
        drivingTime = (TextView) rootView.findViewById(R.id.driving_time);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        TktsBoothInfoQuery<JSONObject> query = new TktsBoothInfoQuery<>();
        // The result arrives in this fragment's onResponse, which is why the class implements
        // Response.Listener.
        query.performQuery(this, currentBooth);

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // On the first resume boothInfo is usually still null, so this only builds the client; the
        // connect happens from onResponse.
        if(parentFragment.hasLocationPermission())
            initApiClient();
    }

    @Override
    public void onResponse(JSONObject response)
    {
        // The response can arrive after the view is destroyed; without this check the field views
        // would point at a discarded layout.
        if(getView() != null)
        {
            // Assigned before initApiClient so that its null check passes and the client connects.
            boothInfo = new TktsBoothInfo(response);

            if(parentFragment.hasLocationPermission())
                initApiClient();

            boothName.setText(boothInfo.fullName);
            boothAddressText.setText(boothInfo.getBoothAddress());
            // The closed notice and the wait-time row are shown in opposite states, so exactly one
            // of them is visible.
            boothIsClosedText.setVisibility(boothInfo.isBoothOpen() ? View.GONE : View.VISIBLE);
            lineWaitTimeContainer.setVisibility(boothInfo.isBoothOpen() ? View.VISIBLE : View.GONE);

            // Both hours views receive the same hours data, differing only in the column header
            // they are given.
            matineeHoursView.populateHours(boothInfo.columnZeroHeader, boothInfo.hoursOfOperation);
            eveningHoursView.populateHours(boothInfo.columnOneHeader, boothInfo.hoursOfOperation);

            String lineWaitTime = boothInfo.waitTime;
            // A non-empty wait time is shown trimmed; an empty one shows the no_line string
            // instead.
            if(!StringUtils.isEmpty(lineWaitTime))
            {
                lineWaitTime = lineWaitTime.trim();
                boothLineWaitText.setText(lineWaitTime);
            }
            else
            {
                boothLineWaitText.setText(getString(R.string.no_line));
            }

        }
    }

    private void initApiClient()
    {
        // After onStop has unregistered this fragment, isConnectionCallbacksRegistered is false,
        // so a new client with fresh callbacks replaces the old one.
        if(googleApiClient == null || !googleApiClient.isConnectionCallbacksRegistered(this))
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

        if(!googleApiClient.isConnected())
        {
            // Without booth coordinates onConnected could not build the query, so connecting waits
            // until onResponse calls this again.
            if (boothInfo == null)
                return;
            googleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        if(getView() != null) {

            // getLastLocation can return null when no fix has been recorded yet, which leads to
            // the snackbar branch below.
            currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, LocationRequest.create(), new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    currentLocation = location;
                }
            });

            // A missing location or booth record shows a long snackbar whose action opens the
            // system location settings.
            if (currentLocation == null || boothInfo == null) {

                Snackbar snackbar = Snackbar.make(getView(), "Please enable location services", Snackbar.LENGTH_LONG)
                        .setAction("Enable", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 12334);
                            }
                        })
                        .setActionTextColor(getResources().getColor(android.R.color.white));

                View snackbarView = snackbar.getView();
                // set the backgroud color of the snackbarView
                snackbarView.setBackgroundColor(getResources().getColor(R.color.tkts_red));
                snackbar.show();
            } else {
                // Origin is the device position and destination the booth coordinates, both as
                // latitude,longitude pairs.
                DirectionsMatrixApiQuery query = new DirectionsMatrixApiQuery(getDistanceMatrixURL(currentLocation.getLatitude(), currentLocation.getLongitude(), boothInfo.coordinates.latitude, boothInfo.coordinates.longitude));
                query.performQuery(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Parsed before the error check; when parsing fails part-way the array
                        // keeps null entries.
                        String[] distanceAndDuration = getDistanceAndDuration(response);

                        Log.d(TAG, response.toString());

                        if (!response.has("error_message")) {
                            // The distance must be present and neither field the literal "null";
                            // only the duration, element [1], is shown, for example "15 mins".
                            if (distanceAndDuration[0] != null && !distanceAndDuration[0].equals("null") && !distanceAndDuration[1].equals("null")) {
                                BoothInfoPagerFragment.this.drivingTime.setText(distanceAndDuration[1]);
                            }
                        }

                        // Disconnecting after each result lets the next resume or response
                        // reconnect and run the lookup again.
                        googleApiClient.disconnect();
                    }
                }, 0);

            }
        }
    }

    /**
     * Doubles are appended with Double.toString, so 40.759 and -73.984 become
     * "origins=40.759,-73.984"; mode=transit makes the duration a transit time.
     */
    public String getDistanceMatrixURL(double latitudeOrigin, double longitudeOrigin, double latitudeDestination, double longitudeDestination)
    {
        StringBuilder urlString = new StringBuilder();

        urlString.append("https://maps.googleapis.com/maps/api/distancematrix/json?");
        urlString.append("origins=");
        urlString.append(latitudeOrigin);
        urlString.append(",");
        urlString.append(longitudeOrigin);
        urlString.append("&destinations=");
        urlString.append(latitudeDestination);
        urlString.append(",");
        urlString.append(longitudeDestination);
        urlString.append("&mode=transit");
        urlString.append("&key=" + API_KEY);

        return urlString.toString();
    }

    /**
     * Reads only the first row and its first element. The distance text's first token is parsed
     * with US number rules, so "1,234 km" gives 1234, times 0.62137 gives 766.77058, formatted as
     * "766.77 miles" with %.2f in the default locale. The array is allocated before any parsing,
     * so it is never null; on a JSON or parse error its unset entries stay null.
     */
    public String[] getDistanceAndDuration(JSONObject jsonObject)
    {
        String[] distanceAndDuration = null;
        try
        {
            distanceAndDuration = new String[2];
            JSONArray array = jsonObject.getJSONArray("rows");
            JSONObject row = array.getJSONObject(0);
            JSONObject element = row.getJSONArray("elements").getJSONObject(0);
            JSONObject distance = element.getJSONObject("distance");
            JSONObject duration = element.getJSONObject("duration");
            String distanceString = distance.getString("text");
            String durationString = duration.getString("text");
            String[] distanceSections = distanceString.split(" ");
            String truncatedDistanceString = distanceSections[0];
            double kilos = NumberFormat.getNumberInstance(Locale.US).parse(truncatedDistanceString).doubleValue();
            Double miles = kilos * 0.62137;
            distanceAndDuration[0] = String.format("%.2f", miles) + " " + "miles";
            distanceAndDuration[1] = durationString;
        }
        catch (JSONException | ParseException e) {

        }
        return distanceAndDuration;
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Sets boothName's left margin to the given width; it needs onCreateView to have run and
     * boothName's layout params to be MarginLayoutParams, or the cast fails.
     */
    public void setTitleWidth(int width)
    {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) boothName.getLayoutParams();
        params.leftMargin = width;
        boothName.setLayoutParams(params);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if(googleApiClient != null && googleApiClient.isConnected())
        {
            // Unregistering before disconnecting makes the next initApiClient build a new client
            // rather than reuse this one.
            googleApiClient.unregisterConnectionCallbacks(this);
            googleApiClient.unregisterConnectionFailedListener(this);
            googleApiClient.disconnect();
        }
    }
}
