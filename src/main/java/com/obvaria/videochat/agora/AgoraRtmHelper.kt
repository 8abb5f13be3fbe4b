/*
 * Wraps one Agora RTM client, created with the app id from manifest metadata, and exposes login,
 * peer messaging, logout and release. Results go both to an optional per-call callback and to a
 * default listener held in a field. The class is itself the client's event listener and tracks the
 * connection in isConnected. A shared instance comes from the companion's getInstance.
 */
package com.obvaria.videochat.agora

import android.content.Context
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage
import io.agora.rtm.SendMessageOptions
import pelmelin.core.util.ContextUtils

class AgoraRtmHelper(context: Context) : RtmClientListener {

    /**
     * The application context is kept so the long-lived shared instance holds no activity.
     */
    private val context: Context = context.applicationContext
    private val sendMessageOptions : SendMessageOptions
    private var rtmClient : RtmClient? = null
    /**
     * Set from connection state callbacks and cleared on init and release; login checks it to skip
     * a second login.
     */
    private var isConnected = false


    var defaultSendMessageListener : ResultCallback<Void>? = null
    var defaultDisconnectListener : (() -> Void)? = null
    var defaultLoginResultListener : ResultCallback<Void>? = null
    var defaultMessageReceivedListener : ((RtmMessage, String) -> Void)? = null



    init {
        sendMessageOptions = SendMessageOptions()
        sendMessageOptions.enableOfflineMessaging = false
        initRtm()
    }

    /**
     * The first getInstance(context) call creates the helper; later calls return the same instance
     * and ignore their context.
     */
    companion object :
        SingletonHolder<AgoraRtmHelper, Context>(
            ::AgoraRtmHelper
        ) {
    }

    fun clearDefaultCallbacks() {
        defaultDisconnectListener = null
        defaultLoginResultListener = null
        defaultMessageReceivedListener = null
        defaultSendMessageListener = null
    }

    private fun initRtm() {
        rtmClient = RtmClient.createInstance(context, ContextUtils.getStringFromMetadata("agora.io.app.id"), this)
        isConnected = false
    }

    private fun getRtmClient(): RtmClient {
        // After release clears rtmClient, the next call creates a new client with this same
        // listener.
        if(rtmClient == null) {
            rtmClient = RtmClient.createInstance(context, ContextUtils.getStringFromMetadata("agora.io.app.id"), this)
        }
        return rtmClient!!
    }

    fun login(account : String, token: String, loginResultListener: ResultCallback<Void>? = null){
        // When already connected, both listeners get success without a server call.
        if(isConnected) {
            defaultLoginResultListener?.onSuccess(null)
            loginResultListener?.onSuccess(null)
        } else {
            // The SDK call takes the token first and then the account, the reverse of this
            // method's parameter order.
            getRtmClient().login(token, account, object: ResultCallback<Void> {
                override fun onSuccess(info: Void?) {
                    defaultLoginResultListener?.onSuccess(info)
                    loginResultListener?.onSuccess(null)
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    // error code 8 and a missing error info are treated as a successful login
                    if(errorInfo != null && errorInfo.errorCode != 8) {
                        defaultLoginResultListener?.onFailure(errorInfo)
                        loginResultListener?.onFailure(errorInfo)
                    } else {
                        defaultLoginResultListener?.onSuccess(null)
                        loginResultListener?.onSuccess(null)
                    }
                }
            })
        }
    }

    fun sendMessage(toAccount : String, message: String, sendMessageListener: ResultCallback<Void>? = null) {
        // An empty peer id is ignored, and neither listener is called.
        if(toAccount == "")
            return
        // The per-call listener runs before the default listener for both success and failure.
        val sendCallback = object: ResultCallback<Void> {
            override fun onSuccess(responseInfo: Void?) {
                sendMessageListener?.onSuccess(responseInfo)
                defaultSendMessageListener?.onSuccess(responseInfo)
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                sendMessageListener?.onFailure(errorInfo)
                defaultSendMessageListener?.onFailure(errorInfo)
            }


        }
        getRtmClient().sendMessageToPeer(toAccount, getRtmClient().createMessage(message), sendMessageOptions, sendCallback)
    }

    fun logout(callback: ResultCallback<Void>?) {
        // isConnected is left unchanged here; only onConnectionStateChanged or release changes it.
        getRtmClient().logout(callback)
    }

    fun release() {
        // The client is released and dropped, so a later getRtmClient call builds a fresh one.
        getRtmClient().release()
        rtmClient = null
        isConnected = false
    }

    override fun onTokenExpired() {
        TODO("not implemented")
    }

    override fun onPeersOnlineStatusChanged(
        peersStatus: MutableMap<String, Int>?
    ) {
        TODO("not implemented")
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        // Only state value 3 counts as connected; every other value counts as disconnected.
        val isNowConnected = (state == 3)
        // Runs only on a change out of state 3: for example, 3 followed by another state triggers
        // logout and the disconnect listener once. A repeated non-3 state does nothing because
        // isConnected is already false.
        if(isConnected && !isNowConnected) {
            logout(null)
            defaultDisconnectListener?.invoke()
        }
        isConnected = isNowConnected
    }

    override fun onMessageReceived(message: RtmMessage?, peerId: String?) {
        // Messages missing a body or sender are dropped before the default listener sees them.
        if(message == null || peerId == null)
            return
        defaultMessageReceivedListener?.invoke(message, peerId)
    }


}
