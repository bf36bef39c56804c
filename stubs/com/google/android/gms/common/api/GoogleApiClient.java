// Stand-in for Google Play services sign-in (com.google.android.gms): a sign-in service, so a plain stand-in, not the real SDK.
// connect signs in the account that the system property google.account names and calls onConnected,
// or calls onConnectionFailed with a result without resolution when none is set. Clearing the default
// account needs a connected client.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connecting;
    private String accountName;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private GoogleApiClient(Builder builder) {
        connectionCallbacks = builder.connectionCallbacks;
        failedListeners = builder.failedListeners;
    }

    public boolean isConnected() {
        return accountName != null;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void connect() {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                String account = System.getProperty("google.account", "");
                if (account.isEmpty()) {
                    for (OnConnectionFailedListener listener : failedListeners) {
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                    }
                    return;
                }
                accountName = account;
                for (ConnectionCallbacks callbacks : connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        accountName = null;
    }

    /**
     * Only drops the account, so the client stays disconnected and no callback runs; the real
     * method also reconnects and returns a PendingResult.
     */
    public void clearDefaultAccountAndReconnect() {
        if (!isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        accountName = null;
    }

    public String getSignedInAccountName() {
        return accountName;
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
        private final List<Api> apis = new ArrayList<Api>();
        private final List<Scope> scopes = new ArrayList<Scope>();

        /**
         * Ignores the context, which the real Builder uses to reach Play services.
         */
        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
