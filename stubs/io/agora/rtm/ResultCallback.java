// Stand-in for the Agora RTM (real-time messaging) SDK: outcome callback of a call.
package io.agora.rtm;

/**
 * Told whether a call succeeded or why it failed.
 */
public interface ResultCallback<T> {

    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
