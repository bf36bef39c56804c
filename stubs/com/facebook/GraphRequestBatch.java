// Stand-in for the Facebook SDK (com.facebook): not the real SDK, which no registry here serves whole.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * executeAsync calls answer on each request, then each callback, on the main looper, and sends
 * nothing over the network.
 */
public class GraphRequestBatch {
    private final List<GraphRequest> requests;
    private final List<Callback> callbacks = new ArrayList<Callback>();

    public interface Callback {
        void onBatchCompleted(GraphRequestBatch batch);
    }

    public GraphRequestBatch(GraphRequest... requests) {
        this.requests = Arrays.asList(requests);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (GraphRequest request : requests) {
                    request.answer();
                }
                for (Callback callback : callbacks) {
                    callback.onBatchCompleted(GraphRequestBatch.this);
                }
            }
        });
    }
}
