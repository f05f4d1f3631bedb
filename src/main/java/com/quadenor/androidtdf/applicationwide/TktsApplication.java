/*
 * Holds application-wide state in static fields: the Volley request queue, a background handler
 * thread, booth data maps, the no-network dialog and the connectivity listeners. onCreate sets
 * these up, reads the first-launch flag off the main thread and installs an analytics crash
 * reporter. Requests go through enqueueNetworkRequest, which checks the active network. With a
 * connection it tells every listener CONNECTED and queues the request; without one it sends a
 * local NETWORK_UNAVAILABLE broadcast. Closing the no-network dialog with its button tells every
 * listener NO_NETWORK.
 */
package com.quadenor.androidtdf.applicationwide;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quadenor.androidtdf.BuildConfig;
import com.quadenor.androidtdf.R;
import com.quadenor.androidtdf.applicationwide.objects.TktsBooth;
import com.quadenor.androidtdf.live.objects.TktsAlerts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TktsApplication extends Application {
    public static final int CONNECTED = 1;
    public static final int NO_NETWORK = 0;
    public static final String TAG = "TKTS";
    /**
     * The last dialog shown, kept so a second one is not opened while it is still visible.
     */
    private static AlertDialog alertDialog;
    /**
     * Posts work to the BackgroundThread looper started in onCreate; it is null until then.
     */
    public static Handler backgroundHandler;
    private static ConnectivityManager connectivityManager;
    public static int currentBoothIndex;
    public static int currentMapBooth;
    public static TktsApplication instance;
    /**
     * Written on the background thread in onCreate and cleared by disableTutorial.
     */
    private static boolean isFirstLaunchForThisVersion;
    private static List<NetworkConnectivityListener> networkConnectivityListeners = new ArrayList<>();
    public static RequestQueue requestQueue;
    public static HashMap<Integer, TktsBooth> sTicketBoothsInfo = new HashMap<>();
    public static List<Integer> sTicketBoothsId = new ArrayList<>();
    public TktsAlerts alerts;
    private Tracker mTracker;

    public interface NetworkConnectivityListener {
        void onNetworkConnectivityChanged(int state);
    }

    public static boolean isTutorialEnabled() {
        return isFirstLaunchForThisVersion;
    }

    public static void disableTutorial() {
        isFirstLaunchForThisVersion = false;
    }

    public void onCreate() {
        super.onCreate();
        // instance is assigned first because sendNoNetworkBroadcast uses it as the broadcast
        // context.
        instance = this;
        TktsSharedPreferences.initSharedPreferences(this);
        // With the tkts.server property set (e.g. http://127.0.0.1:PORT), https://HOST/PATH is
        // sent to <tkts.server>/HOST/PATH instead.
        String server = System.getProperty("tkts.server");
        requestQueue = server == null ? Volley.newRequestQueue(this) : Volley.newRequestQueue(this,
                new HurlStack(url -> server + "/" + url.substring(url.indexOf("://") + 3)));
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The thread is started before getLooper, which needs the thread running to return its
        // looper.
        HandlerThread backgroundThread = new HandlerThread("BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        this.alerts = new TktsAlerts();
        // The messaging token is only logged, on success; a failure is logged as a warning
        // together with its exception.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    String token = task.getResult();
                    Log.d(TAG, TktsApplication.this.getString(R.string.msg_token_fmt, token));
                    return;
                }
                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
            }
        });
        backgroundHandler.post(new Runnable() {
            public void run() {
                // A missing value reads as 0, so a stored version below this version code marks a
                // first launch, and the version code is then stored. Because this runs
                // asynchronously, isTutorialEnabled returns false if called before it completes.
                TktsApplication.isFirstLaunchForThisVersion = TktsSharedPreferences.getInteger(TktsSharedPreferences.VERSION_NUMBER, 0) < BuildConfig.VERSION_CODE;
                if (TktsApplication.isFirstLaunchForThisVersion) {
                    TktsSharedPreferences.putInteger(TktsSharedPreferences.VERSION_NUMBER, BuildConfig.VERSION_CODE);
                }
            }
        });
        // Uncaught exceptions are reported through the tracker and then passed to the handler that
        // was installed before.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(getTracker(), Thread.getDefaultUncaughtExceptionHandler(), this));
    }

    public static void registerNetworkConnectivityListeners(NetworkConnectivityListener listener) {
        networkConnectivityListeners.add(listener);
    }

    /**
     * Calls the listeners synchronously, in registration order, on the caller's thread.
     */
    private static void notifyListeners(int connectivityStatus) {
        Iterator<NetworkConnectivityListener> iterator = networkConnectivityListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onNetworkConnectivityChanged(connectivityStatus);
        }
    }

    /**
     * No active network counts as disconnected, as does a network that exists but is not
     * connected.
     */
    private static boolean hasNetworkConnectivity() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void enqueueNetworkRequest(JsonRequest request) {
        // Listeners hear CONNECTED on every successful check, even when request is null.
        if (hasNetworkConnectivity()) {
            notifyListeners(CONNECTED);
            if (request != null) {
                Log.d("CWG-TktsApplication", "enqueueNetworkRequest" + String.valueOf(request));
                requestQueue.add(request);
                return;
            }
            return;
        }
        // Without a connection the request is not queued; only the broadcast goes out.
        sendNoNetworkBroadcast();
    }

    private static void sendNoNetworkBroadcast() {
        LocalBroadcastManager.getInstance(instance).sendBroadcast(new Intent("NETWORK_UNAVAILABLE"));
    }

    public static void showNoNetworkDialog(Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("TKTS");
        dialogBuilder.setMessage("Cannot reach TKTS. \n\nPlease ensure your device has a data connection.");
        dialogBuilder.setNeutralButton("CLOSE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Dismissing through this button is what reports NO_NETWORK to the listeners;
                // other ways of closing the dialog report nothing.
                TktsApplication.notifyListeners(NO_NETWORK);
            }
        });
        // A new dialog is built only when none exists or the last one is no longer showing, so
        // repeated broadcasts do not stack dialogs. When a dialog is skipped, the builder's button
        // listener is never used.
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = dialogBuilder.create();
            alertDialog.show();
        }
    }

    public static Drawable getIcon(Context context, int iconResource) {
        return context.getResources().getDrawable(iconResource, null);
    }

    /**
     * Synchronized so that concurrent first calls create a single tracker; later calls return that
     * same tracker.
     */
    public synchronized Tracker getTracker() {
        if (this.mTracker == null) {
            this.mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        }
        return this.mTracker;
    }
}
