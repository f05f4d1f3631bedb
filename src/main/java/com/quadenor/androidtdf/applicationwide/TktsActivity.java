/*
 * Base activity that colors the status bar and shows the no-network dialog when a local
 * NETWORK_UNAVAILABLE broadcast arrives while it is resumed. It tracks connectivity in hasNetwork
 * through the listener callback. It also keeps a list of action listeners that notifyListeners
 * calls in registration order.
 */
package com.quadenor.androidtdf.applicationwide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quadenor.androidtdf.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TktsActivity extends AppCompatActivity implements TktsApplication.NetworkConnectivityListener {
    private TktsBroadcastReceiver broadcastReceiver;
    /**
     * Starts true and changes only through onNetworkConnectivityChanged.
     */
    protected boolean hasNetwork = true;
    /**
     * A listener registered twice is called once per registration.
     */
    private List<ActionListener> listenerList = new ArrayList<>();

    public interface ActionListener {
        void performAction(Object obj);
    }

    private class TktsBroadcastReceiver extends BroadcastReceiver {
        /**
         * The activity passed in at creation, used as the dialog's context instead of the
         * receiver's context argument.
         */
        private Context activityContext;

        public TktsBroadcastReceiver(Context context) {
            this.activityContext = context;
        }

        public void onReceive(Context context, Intent intent) {
            TktsApplication.showNoNetworkDialog(this.activityContext);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.broadcastReceiver = new TktsBroadcastReceiver(this);
        Window window = getWindow();
        // Drawing system bar backgrounds must be enabled, and translucent status cleared, for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.tkts_dark_red));
    }

    protected void onResume() {
        super.onResume();
        // The receiver is registered before the connectivity check below, so a NETWORK_UNAVAILABLE
        // broadcast that the check triggers reaches this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.broadcastReceiver, new IntentFilter("NETWORK_UNAVAILABLE"));
        // A null request only runs the connectivity check: either listeners get CONNECTED, or the
        // no-network broadcast is sent.
        TktsApplication.enqueueNetworkRequest(null);
    }

    protected void onPause() {
        // Unregistered before super.onPause, so broadcasts that arrive while the activity is
        // paused show no dialog.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.broadcastReceiver);
        super.onPause();
    }

    public void registerActionListener(ActionListener listener) {
        this.listenerList.add(listener);
    }

    public void notifyListeners(Object object) {
        for (ActionListener listener : this.listenerList) {
            listener.performAction(object);
        }
    }

    /**
     * Only NO_NETWORK and CONNECTED change hasNetwork; any other value leaves it as it is.
     */
    public void onNetworkConnectivityChanged(int state) {
        switch (state) {
            case TktsApplication.NO_NETWORK:
                this.hasNetwork = false;
                return;
            case TktsApplication.CONNECTED:
                this.hasNetwork = true;
                return;
            default:
                return;
        }
    }
}
