// Stand-in for the connectivity library (not served): it listens to the device's network
// callbacks and tells its observers 0 when the network is lost (the value that
// RealTimeObserver.disconnected holds) and 1 when one is available.
package com.ethos.networkconnectionmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import java.util.Observable;

public class NetworkConnectionManager extends Observable {

    private static NetworkConnectionManager sInstance;

    public static synchronized NetworkConnectionManager getInstance(Context context) {
        if (sInstance == null) sInstance = new NetworkConnectionManager(context.getApplicationContext());
        return sInstance;
    }

    private NetworkConnectionManager(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                report(1);
            }

            @Override
            public void onLost(Network network) {
                report(0);
            }
        });
    }

    private void report(int state) {
        setChanged();
        notifyObservers(state);
    }
}
