/*
 * Routes in-process action messages: a sender builds an Intent limited to the app's package and
 * posts it to the main looper. There, the receivers listed for its action at that moment are
 * called one by one. The receiver map is shared by all threads and guarded by the manager's own
 * lock. Delivery reads a copy of the list, so a receiver may add or destroy actions from inside
 * onReceive.
 */
package com.eldatec.utils.nfc

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

/**
 * In-app broadcasts between the NFC base screen and the tag screens: when a tag is read the base
 * screen sends "instruct" or "record", and the screen in front, which registered a receiver for
 * that action with addAction, handles it. Delivery stays inside the process and always runs on the
 * main thread, like a context-registered receiver.
 */
class BroadcastManager private constructor(context: Context) {

    private val appContext: Context = context.applicationContext ?: context
    /**
     * Maps each action to its receivers in registration order; an action with no entry reaches
     * nobody.
     */
    private val receivers = LinkedHashMap<String, MutableList<BroadcastReceiver>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Registers receiver for action. The same screen may register again (on resume); destroy
     * removes every receiver of the action.
     */
    @Synchronized
    fun addAction(action: String, receiver: BroadcastReceiver) {
        // A receiver already in the list, by equals, is not added twice, so registering on every
        // resume still delivers each message once.
        receivers.getOrPut(action) { mutableListOf() }.let { if (receiver !in it) it.add(receiver) }
    }

    /**
     * Removes all receivers registered for each action given.
     */
    @Synchronized
    fun destroy(vararg actions: String) {
        for (action in actions) {
            receivers.remove(action)
        }
    }

    /**
     * Sends action to its receivers; data, when given, travels as the "result" string extra.
     */
    fun sendBroadcast(action: String, data: String? = null) {
        val intent = Intent(action).setPackage(appContext.packageName)
        if (data != null) intent.putExtra("result", data)
        sendBroadcast(intent)
    }

    /**
     * Sends intent to the receivers registered for intent.action, on the main thread.
     */
    fun sendBroadcast(intent: Intent) {
        val action = intent.action ?: return
        // Delivery is always posted, even from the main thread, so it runs after sendBroadcast
        // returns; receivers are looked up then, not at send time.
        mainHandler.post {
            val targets = synchronized(this) { receivers[action]?.toList() } ?: return@post
            for (receiver in targets) {
                receiver.onReceive(appContext, intent)
            }
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: BroadcastManager? = null

        /**
         * The shared manager; it keeps only the application context. context may be null once
         * the first call has been made (a screen's weak reference already cleared).
         */
        @JvmStatic
        fun getInstance(context: Context?): BroadcastManager {
            // Double-checked locking on the volatile field: only the first call needs a context,
            // and a null one there throws IllegalStateException.
            return instance ?: synchronized(this) {
                instance ?: BroadcastManager(
                    context ?: throw IllegalStateException("BroadcastManager needs a context on first use")
                ).also { instance = it }
            }
        }
    }
}
