// Stand-in for the Facebook SDK (com.facebook): not the real SDK, which no registry here serves whole.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
