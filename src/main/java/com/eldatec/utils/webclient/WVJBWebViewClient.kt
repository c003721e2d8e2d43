/*
 * Pairs each outgoing message with its answer by id. The app numbers its ids java_cb_N and keeps
 * their callbacks until the page replies, while the page keeps its own js_cb ids. Messages from
 * the page are handled on the main thread, because JsInterface hands them over through runOnMain.
 * App messages wait in startupMessageQueue until injectBridge first runs, either on the first
 * finished page or when the page asks for the bridge-loaded URL.
 */
package com.eldatec.utils.webclient

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONException
import org.json.JSONObject

/** Answer to one bridge message; data goes back to the other side as the response. */
fun interface WVJBResponseCallback {
    fun callback(data: Any?)
}

/** Handles one named bridge call; data is the message payload (a JSONObject, string, number or null). */
fun interface WVJBHandler<T, R> {
    /**
     * T is the payload type and R the answer callback; this client only uses Any and
     * WVJBResponseCallback.
     */
    fun request(data: T?, callback: R)
}

/**
 * WebViewClient carrying a two-way message bridge between the page and the app.
 *
 * After each page load the client injects `window.WebViewJavascriptBridge`
 * (`registerHandler`, `callHandler`, `send`), then calls any `window.WVJBCallbacks` and fires the
 * `WebViewJavascriptBridgeReady` event. A page call reaches the app through the `WVJBInterface`
 * JavaScript interface as a JSON message `{handlerName, data, callbackId}` and is passed to the
 * handler registered under that name ([messageHandler] when it has none); the handler's answer
 * goes back as `{responseId, responseData}`. The app calls the page the same way through
 * [callHandler] and [send]. Messages sent before the first page has loaded wait in a queue.
 */
@SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
open class WVJBWebViewClient(
    protected val webView: WebView,
    private val messageHandler: WVJBHandler<Any, WVJBResponseCallback>? = null
) : WebViewClient() {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Handlers by name; registering a name again replaces the earlier handler.
     */
    private val messageHandlers = HashMap<String, WVJBHandler<Any, WVJBResponseCallback>>()
    /**
     * Callbacks for app messages that still wait for the page's answer, keyed by callbackId; an
     * entry is removed when its answer arrives and stays if none ever does.
     */
    private val responseCallbacks = HashMap<String, WVJBResponseCallback>()
    /**
     * Non-null only until the first injectBridge; while it is non-null, queueMessage stores
     * messages here instead of sending them.
     */
    private var startupMessageQueue: MutableList<JSONObject>? = ArrayList()
    /**
     * Incremented before use, so the first callback id is java_cb_1.
     */
    private var uniqueId = 0L
    private var logging = false

    init {
        // The bridge script calls back into the app through this interface name, and that needs
        // JavaScript on.
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(JsInterface(), INTERFACE_NAME)
    }

    fun enableLogging() {
        logging = true
    }

    fun registerHandler(handlerName: String, handler: WVJBHandler<Any, WVJBResponseCallback>) {
        messageHandlers[handlerName] = handler
    }

    fun send(data: Any?, responseCallback: WVJBResponseCallback? = null) {
        sendData(data, responseCallback, null)
    }

    fun callHandler(handlerName: String, data: Any? = null, responseCallback: WVJBResponseCallback? = null) {
        sendData(data, responseCallback, handlerName)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Runs after every load, because each new page starts with a fresh window that has no
        // bridge.
        injectBridge()
    }

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // A page that loads before the bridge exists may ask for it with this URL.
        if (url.startsWith(BRIDGE_LOADED_SCHEME)) {
            injectBridge()
            // Returning true stops the WebView from trying to load the bridge-loaded URL itself.
            return true
        }
        return false
    }

    private fun injectBridge() {
        webView.evaluateJavascript(BRIDGE_JS, null)
        // The script is evaluated before the queued messages go out, so they are sent after the
        // bridge exists. Clearing the field first makes later sends go straight out, and a later
        // injectBridge finds null and resends nothing.
        val queue = startupMessageQueue ?: return
        startupMessageQueue = null
        queue.forEach { dispatchMessage(it) }
    }

    private fun sendData(data: Any?, responseCallback: WVJBResponseCallback?, handlerName: String?) {
        val message = JSONObject()
        // A null payload becomes JSON null, so the page always sees a data key.
        message.put("data", data ?: JSONObject.NULL)
        if (responseCallback != null) {
            // For example, the second app message that has a callback gets java_cb_2, which the
            // page echoes back as responseId.
            val callbackId = "java_cb_${++uniqueId}"
            responseCallbacks[callbackId] = responseCallback
            message.put("callbackId", callbackId)
        }
        if (handlerName != null) message.put("handlerName", handlerName)
        queueMessage(message)
    }

    private fun queueMessage(message: JSONObject) {
        val queue = startupMessageQueue
        if (queue != null) queue.add(message) else dispatchMessage(message)
    }

    private fun dispatchMessage(message: JSONObject) {
        log("SEND", message)
        // JSONObject.quote makes the message text a JavaScript string literal, which
        // handleMessageFromJava reads back with JSON.parse.
        val script = "WebViewJavascriptBridge._handleMessageFromJava(${JSONObject.quote(message.toString())});"
        // WebView calls belong on the main thread, so a send from any other thread is posted
        // there.
        runOnMain { webView.evaluateJavascript(script, null) }
    }

    /** A message from the page, on the main thread. */
    private fun processMessage(messageJson: String) {
        val message = try {
            JSONObject(messageJson)
        } catch (e: JSONException) {
            // Text that is not a JSON object is logged and dropped, and no answer is sent.
            Log.e(TAG, "Bad bridge message: $messageJson", e)
            return
        }
        log("RECEIVE", message)
        if (message.has("responseId")) {
            // remove lets each callback run at most once; a responseId with no waiting callback is
            // ignored.
            responseCallbacks.remove(message.getString("responseId"))?.callback(valueOf(message, "responseData"))
            return
        }
        val callbackId = if (message.has("callbackId")) message.getString("callbackId") else null
        // Built for every request; when the page gave no callbackId, calling it does nothing, so
        // handlers may always answer.
        val responseCallback = WVJBResponseCallback { responseData ->
            if (callbackId != null) {
                queueMessage(JSONObject().put("responseId", callbackId).put("responseData", responseData ?: JSONObject.NULL))
            }
        }
        // A named message goes to that registered handler and an unnamed one to the constructor's
        // messageHandler; an unknown name, or a missing default, ends in the warning below.
        val handler = if (message.has("handlerName")) messageHandlers[message.getString("handlerName")] else messageHandler
        if (handler == null) {
            Log.w(TAG, "No handler for bridge message: $messageJson")
            return
        }
        // data is null both when the key is missing and when it holds JSON null.
        handler.request(valueOf(message, "data"), responseCallback)
    }

    private fun valueOf(message: JSONObject, key: String): Any? {
        val value = message.opt(key)
        return if (value == null || value == JSONObject.NULL) null else value
    }

    private fun runOnMain(action: () -> Unit) {
        // Runs inline when already on the main thread, which keeps the order there; from any other
        // thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post { action() }
    }

    private fun log(action: String, message: JSONObject) {
        if (logging) Log.d(TAG, "$action: $message")
    }

    /**
     * WebView calls its methods on a background thread, not the main one, so notice only passes
     * the text to processMessage through runOnMain.
     */
    private inner class JsInterface {
        @JavascriptInterface
        fun notice(messageJson: String) {
            runOnMain { processMessage(messageJson) }
        }
    }

    companion object {
        private const val TAG = "WVJBWebViewClient"
        private const val INTERFACE_NAME = "WVJBInterface"
        private const val BRIDGE_LOADED_SCHEME = "wvjbscheme://"

        /**
         * The script returns at once when the window already has a bridge, so handlers the page
         * registered survive another injection. callHandler with a function as its second and last
         * argument takes it as the callback and sends null data. Each WVJBCallbacks entry the page
         * queued is called once with the bridge, and the ready event carries the bridge as well.
         */
        private val BRIDGE_JS = """
            (function() {
              if (window.WebViewJavascriptBridge) { return; }
              var messageHandlers = {};
              var responseCallbacks = {};
              var uniqueId = 1;
              function doSend(message, responseCallback) {
                if (responseCallback) {
                  var callbackId = 'js_cb_' + (uniqueId++) + '_' + new Date().getTime();
                  responseCallbacks[callbackId] = responseCallback;
                  message.callbackId = callbackId;
                }
                $INTERFACE_NAME.notice(JSON.stringify(message));
              }
              function send(data, responseCallback) { doSend({ data: data }, responseCallback); }
              function registerHandler(handlerName, handler) { messageHandlers[handlerName] = handler; }
              function callHandler(handlerName, data, responseCallback) {
                if (arguments.length == 2 && typeof data == 'function') { responseCallback = data; data = null; }
                doSend({ handlerName: handlerName, data: data }, responseCallback);
              }
              function handleMessageFromJava(messageJSON) {
                var message = JSON.parse(messageJSON);
                if (message.responseId) {
                  var callback = responseCallbacks[message.responseId];
                  if (callback) { delete responseCallbacks[message.responseId]; callback(message.responseData); }
                  return;
                }
                var responseCallback = function() {};
                if (message.callbackId) {
                  var responseId = message.callbackId;
                  responseCallback = function(responseData) { doSend({ responseId: responseId, responseData: responseData }); };
                }
                var handler = message.handlerName ? messageHandlers[message.handlerName] : bridge.messageHandler;
                if (handler) { handler(message.data, responseCallback); }
              }
              var bridge = {
                init: function(messageHandler) { bridge.messageHandler = messageHandler; },
                send: send,
                registerHandler: registerHandler,
                callHandler: callHandler,
                _handleMessageFromJava: handleMessageFromJava
              };
              window.WebViewJavascriptBridge = bridge;
              var callbacks = window.WVJBCallbacks;
              delete window.WVJBCallbacks;
              if (callbacks) { for (var i = 0; i < callbacks.length; i++) { callbacks[i](bridge); } }
              var readyEvent = document.createEvent('Events');
              readyEvent.initEvent('WebViewJavascriptBridgeReady');
              readyEvent.bridge = bridge;
              document.dispatchEvent(readyEvent);
            })();
        """.trimIndent()
    }
}
