// Stand-in for the Facebook SDK (core): outcome callback of a Facebook call.
package com.facebook;

/**
 * Told whether a call succeeded, was cancelled or failed.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
