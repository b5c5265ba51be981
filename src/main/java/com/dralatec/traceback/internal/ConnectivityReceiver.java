/*
 * Tracks whether a connected network is active by registering itself in the constructor for one
 * broadcast action and re-checking the connectivity state on each matching broadcast. Each
 * broadcast updates the shared connected flag, and when a connected network is found, every
 * listener in a copy of the set gets onConnected. The flag and the listener set are guarded by the
 * instance lock, while listeners are called outside that lock. unregister undoes the constructor's
 * registration.
 */
package com.dralatec.traceback.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatec.traceback.LogUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * Receiver that listens for network connectivity changes.
 * </p>
 *
 * <p>
 * The internal connection state is updated on every connectivity broadcast,
 * and registered listeners are notified when a connection becomes available.
 * </p>
 *
 */
public final class ConnectivityReceiver extends BroadcastReceiver {

  private static long xorKey = 1988427941184743455L;
  private static char[] encodedChars = new char[214];

  private static String TAG = decode(27, '\uf965', 187).intern();

  private Context context;
  private boolean connected = false;
  private Set<ConnectivityListener> listeners =
      new HashSet<ConnectivityListener>();

  public ConnectivityReceiver(Context context) {
    // Keeps the application context, so registering and unregistering use the same object and no
    // shorter-lived context is held.
    this.context = context.getApplicationContext();

    LogUtils.LogDebug(TAG, decode(30, '\ucff6', 0).intern());

    IntentFilter filter = new IntentFilter();
    filter.addAction(decode(36, '\u7ae1', 30).intern());

    // Registering last means broadcasts can only reach onReceive once the filter and fields are
    // set up.
    this.context.registerReceiver(this, filter);
  }
  
  public final void unregister() {
    this.context.unregisterReceiver(this);
  }
  
  public synchronized final void addListener(ConnectivityListener listener) {
    listeners.add(listener);
  }
  
  public synchronized final void removeListener(ConnectivityListener listener) {
    listeners.remove(listener);
  }
  
  private synchronized Set<ConnectivityListener> snapshotListeners() {
    // Copying under the lock lets callbacks add or remove listeners without a
    // ConcurrentModificationException and without holding the lock during the callbacks.
    return new HashSet<ConnectivityListener>(listeners);
  }
  
  private void notifyListeners() {
    for (ConnectivityListener listener : snapshotListeners()) {
      listener.onConnected();
    }
  }
  
  private void visitListeners() {
    for (ConnectivityListener listener : snapshotListeners()) {
      // Listeners are only walked here; nothing is called on them.
    }
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    try {
      if (intent.getAction().equals(decode(36, '\u7ae1', 30).intern())) {
        LogUtils.LogDebug(TAG, decode(27, '\0', 66).intern());
        
        // A missing extra defaults to false, so the active network is then checked directly.
        boolean noConnectivity =
            intent.getBooleanExtra(decode(14, '\ufd85', 93).intern(),
                false);
        
        if (!noConnectivity) {
          boolean networkConnected = false;
          
          ConnectivityManager connectivityManager =
              (ConnectivityManager) this.context
              .getSystemService(decode(12, '\0', 175).intern());
          
          NetworkInfo info = connectivityManager.getActiveNetworkInfo();
          
          // A null NetworkInfo means there is no active network, and that counts as disconnected.
          if (info != null && info.isConnected()) {
            LogUtils.LogDebug(TAG, decode(8, '\uabf1', 156).intern()
                + info.getTypeName() + decode(11, '\0', 164).intern());
            networkConnected = true;
          }
          
          if (networkConnected) {
            setConnected(true);
            notifyListeners();
          } else {
            setConnected(false);
            visitListeners();
          }
        } else {
          LogUtils.LogDebug(TAG, decode(31, '\uc0d2', 107).intern());
          
          for (ConnectivityListener listener : snapshotListeners()) {
            // Listeners are only walked here; nothing is called on them.
          }
          
          setConnected(false);
        }
      }
    } catch (Exception ex) {
      // Any exception, such as a null action failing the equals call above, is logged rather than
      // thrown out of onReceive.
      LogDispatcher.logThrowable(TAG, 
          decode(18, '\0', 138).intern(), ex, false);
    }
  }

  /**
   * Synchronized, so reads see the value written by the broadcast thread.
   */
  public synchronized final boolean isConnected() {
    return connected;
  }
  
  private synchronized void setConnected(boolean connected) {
    this.connected = connected;
  }
  
  /**
   * Each output char is encodedChars[offset + j] XOR j * xorKey XOR key, with the long result cut
   * to a char. offset + length must not exceed 214.
   */
  private static String decode(int length, char key, int offset) {
    char[] arrayOfChar = new char[length];
    for (int j = 0; j < length; j++) {
      arrayOfChar[j] = 
        (char) (encodedChars[offset + j] ^ j * xorKey ^ key);
    }
    
    return new String(arrayOfChar);
  }
}
