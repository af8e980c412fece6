/*
 * Turns Android connectivity broadcasts into an RxJava stream of InetModel values. Each
 * subscription registers its own receiver, so two subscribers mean two receivers. The stream never
 * completes by itself and ends only when the subscriber disposes.
 */
package app.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvadex.mpmdagger.models.InetModel;

import io.reactivex.rxjava3.core.Observable;

/**
 * Connectivity states: each subscriber gets the current InetModel at once and a new one on every
 * connectivity change, until it disposes.
 */
public class ObservableProvider {

    private final Context context;

    public ObservableProvider(Context context) {
        this.context = context;
    }

    public Observable<InetModel> getObservable() {
        return Observable.create(emitter -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    emitter.onNext(current());
                }
            };
            // Emitting before registering means a subscriber gets the current state even if no
            // broadcast ever arrives.
            emitter.onNext(current());
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                    Context.RECEIVER_NOT_EXPORTED);
            // Disposing unregisters this subscription's receiver; without this the receiver would
            // stay registered after the subscriber is gone.
            emitter.setCancellable(() -> context.unregisterReceiver(receiver));
        });
    }

    /**
     * Same as getObservable: each call returns a fresh cold stream.
     */
    public Observable<InetModel> observe() {
        return getObservable();
    }

    private InetModel current() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network, meaning a null info, reports false, just as a network that is not yet
        // connected does.
        return new InetModel(info != null && info.isConnected());
    }
}
