/*
 * Builds a Play services location request and matching location Criteria from an accuracy level
 * and an interval, then exposes both through getters. A caller passes a level and an interval to
 * getBuilder, which constructs a fresh instance whose constructor fills the fields, then reads
 * getRequest and getCriteria.
 */
package com.quadenor.androidtdf.hoursandlocation;

import android.location.Criteria;

import com.google.android.gms.location.LocationRequest;

public class LocationRequestBuilder {

    /**
     * Intervals in milliseconds; for example, REQUEST_INTERVAL_15 is 15000 ms, or 15 seconds.
     */
    public static final int REQUEST_INTERVAL_15         = 15000;
    public static final int REQUEST_INTERVAL_7_POINT_5  = 7500;
    public static final int REQUEST_INTERVAL_30         = 30000;
    public static final int REQUEST_INTERVAL_60_        = 60000;

    private Criteria mCriteria;

    /**
     * Holds the most recent builder; each getBuilder call overwrites it.
     */
    private static LocationRequestBuilder locationRequestBuilder;
    private LocationRequest mRequest;

    /**
     * In metres: moves shorter than 2 m do not produce an update.
     */
    private static final float LOCATION_REQUEST_SMALLEST_DISPLACEMENT = 2;

    private static final int LOCATION_REQUEST_INTERVAL =  REQUEST_INTERVAL_30;
    private static final int LOCATION_REQUEST_FASTEST_INTERVAL = 5000;

    public static final int HIGH_ACCURACY = 1;
    public static final int MEDIUM_ACCURACY = 2;
    public static final int LOW_ACCURACY = 3;

    private LocationRequestBuilder(int accuracy, int interval) {
        // Only HIGH_ACCURACY fills the request and criteria here, so for any other value both
        // getters return null.
        switch (accuracy) {
            case HIGH_ACCURACY:
                generateHighAccuracyRequest(interval);
                break;
            case MEDIUM_ACCURACY:
                generateMediumAccuracyRequest();
                break;
            case LOW_ACCURACY:
                generateLowAccuracyRequest();
                break;
        }
    }

    public static LocationRequestBuilder getBuilder(int accuracy, int interval) {
        locationRequestBuilder = new LocationRequestBuilder(accuracy, interval);
        return locationRequestBuilder;
    }

    /**
     * The interval argument sets the fastest interval, while the regular interval stays fixed at
     * 30000 ms. For example, getBuilder(HIGH_ACCURACY, 7500) asks for updates every 30 s but
     * accepts them as often as every 7.5 s.
     */
    private void generateHighAccuracyRequest(int interval) {
        LocationRequest request = new LocationRequest();
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        request.setFastestInterval(interval);
        request.setInterval(LOCATION_REQUEST_INTERVAL);
        request.setSmallestDisplacement(LOCATION_REQUEST_SMALLEST_DISPLACEMENT);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(true);
        criteria.setBearingAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setBearingRequired(true);
        criteria.setCostAllowed(false);
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setSpeedRequired(true);
        criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);

        this.setLocationRequest(request);
        this.setCriteria(criteria);
    }

    private void generateMediumAccuracyRequest() {

    }

    private void generateLowAccuracyRequest() {

    }

    private void setCriteria(Criteria criteria) {

        mCriteria = criteria;
    }

    private void setLocationRequest(LocationRequest request) {
        mRequest = request;
    }

    public Criteria getCriteria() {
        return mCriteria;
    }

    public LocationRequest getRequest() {
        return mRequest;
    }

}
