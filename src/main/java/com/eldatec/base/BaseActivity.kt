/*
 * Gives every screen the same base: presenter lifetime, toasts, fragment loading, back handling
 * and NFC tag intake. Tag intake follows the resume state. onResume claims foreground dispatch and
 * onPause gives it up. onNewIntent turns a tag into mTag, mStrId and a broadcast, and onDestroy
 * ends the CommThread created on the first tag. Each NFC dialog lives in one field and is swapped
 * on the UI thread, so at most one of each is shown.
 */
package com.eldatec.base

import android.app.Dialog
import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.eldatec.utils.LogUtil
import com.eldatec.utils.ble.HexDump
import com.eldatec.utils.nfc.BroadcastManager
import com.jess.arms.mvp.IPresenter
import com.jess.arms.mvp.IView
import javax.inject.Inject
import com.jess.arms.base.BaseActivity as ArmsBaseActivity

/**
 * Base of the app's activities (MVPArms pattern). The lifecycle template (setupActivityComponent,
 * initView returning the layout id, initData) comes from MVPArms' BaseActivity; this class adds
 * the presenter the activity's Dagger component injects, toasts for the presenters' messages, and
 * the Fragmentation-style activity calls MainActivity uses.
 *
 * NFC dispatch for the tag screens: while an activity is in front it holds the NFC foreground
 * dispatch, so a tag tapped on the phone arrives here through onNewIntent (EXTRA_TAG). The tag and
 * its UID are kept in [mTag] / [mStrId], and an in-app broadcast tells the screen: "record" while
 * the screen has switched [sendBroadCast] on (the log-reading screens), otherwise "instruct". The
 * screen then posts Message(what = [mStatu], obj = tag) to [mCommThread]'s worker handler, which
 * talks to the tag and answers on UIUtils.handler. The screens use both the field form (mTag,
 * FLAG = 0) and the accessor form (getMTag(), setFLAG(0)) of these members, hence the @JvmField
 * fields with explicit accessors.
 */
abstract class BaseActivity<P : IPresenter?> : ArmsBaseActivity<P>(), IView {

    /** Set by the Dagger component in setupActivityComponent; null for activities without one. */
    @Inject
    @JvmField
    var mPresenter: P? = null

    /** The last tag tapped on this screen; null until one is. */
    @JvmField
    var mTag: Tag? = null

    /** UID of [mTag] as upper-case hex, in the byte order the NFC stack reports it. */
    @JvmField
    var mStrId: String? = null

    /** Screen state checked by the tag receivers: 0 idle/instruct, 1 a log screen is waiting for a tag. */
    @JvmField
    var FLAG: Int = 0

    /** Operation code the next tag is used for (CommThread codes 0, 4, 5, 7, 8, 26, 27, 28); -1 none. */
    @JvmField
    var mStatu: Int = -1

    /** The tag worker; created when the first tag arrives, ended with the activity. */
    @JvmField
    var mCommThread: CommThread? = null

    /** true: a tag is announced as "record", false: as "instruct". */
    @JvmField
    var sendBroadCast: Boolean = false

    /** "Reading the tag" dialog, shown while CommThread works; the screens also dismiss it directly. */
    var nfcLoadDialog: Dialog? = null

    /**
     * Prompt dialog of nfcNearByLoadDialog, kept so a second call, hideNearByNFCDialog or
     * onDestroy can dismiss it; it is only touched inside runOnUiThread blocks.
     */
    private var nearByNfcDialog: Dialog? = null

    fun getMTag(): Tag? = mTag

    fun getMStrId(): String? = mStrId

    fun getFLAG(): Int = FLAG

    fun setFLAG(flag: Int) {
        FLAG = flag
    }

    fun getMStatu(): Int = mStatu

    fun setMStatu(statu: Int) {
        mStatu = statu
    }

    fun getMCommThread(): CommThread? = mCommThread

    fun setSendBroadCast(send: Boolean) {
        sendBroadCast = send
    }

    override fun onResume() {
        super.onResume()
        // Tags tapped while this screen is in front come to it (onNewIntent), not to other apps.
        val adapter = nfcAdapter() ?: return
        // On API 31 and later a PendingIntent must declare its mutability; it has to be mutable
        // because the NFC service adds EXTRA_TAG to it when a tag is found.
        val flags = if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0
        // Targets this same activity class with SINGLE_TOP, so a tag reaches the running instance
        // through onNewIntent instead of starting a new copy.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags
        )
        // A failure here is only logged: the screen keeps working, but tags do not arrive.
        try {
            adapter.enableForegroundDispatch(this, pendingIntent, null, null)
        } catch (e: RuntimeException) {
            LogUtil.e("NFC foreground dispatch not enabled: $e")
        }
    }

    override fun onPause() {
        super.onPause()
        // Foreground dispatch is given up on every pause; nfcAdapter() returns null when NFC was
        // switched off meanwhile, and then nothing is called.
        try {
            nfcAdapter()?.disableForegroundDispatch(this)
        } catch (e: RuntimeException) {
            LogUtil.e("NFC foreground dispatch not disabled: $e")
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The untyped getParcelableExtra is used on all API levels; a null intent or one without a
        // tag changes nothing.
        @Suppress("DEPRECATION")
        val tag: Tag? = intent?.getParcelableExtra(NfcAdapter.EXTRA_TAG)
        if (tag != null) onTagDiscovered(tag)
    }

    /** Keeps the tag and tells the screen through BroadcastManager ("record" or "instruct"). */
    private fun onTagDiscovered(tag: Tag) {
        mTag = tag
        mStrId = HexDump.toHexString(tag.id)
        // One worker per activity, created on the first tag and reused for all later ones until
        // onDestroy quits it.
        if (mCommThread == null) mCommThread = CommThread(applicationContext)
        // sendBroadCast is read at tap time, so the label follows whatever the screen set last.
        BroadcastManager.getInstance(this).sendBroadcast(if (sendBroadCast) "record" else "instruct")
    }

    /** The adapter when the phone has NFC and it is switched on, else null. */
    private fun nfcAdapter(): NfcAdapter? = try {
        // getDefaultAdapter gives null on phones without NFC; an adapter that is switched off is
        // treated the same, and so is any runtime error from the NFC service, so onResume skips
        // dispatch.
        NfcAdapter.getDefaultAdapter(this)?.takeIf { it.isEnabled }
    } catch (e: RuntimeException) {
        null
    }

    /**
     * Asks the user to hold a tag to the phone; the tag receivers close it with
     * [hideNearByNFCDialog]. These dialog calls may come from any thread (some UHF screens hide
     * the dialog from a timer thread); they run on the UI thread.
     */
    fun nfcNearByLoadDialog() {
        runOnUiThread {
            // Any dialog still open is dismissed first, so repeated calls leave one dialog, and
            // none is created once the activity is finishing.
            nearByNfcDialog?.dismiss()
            nearByNfcDialog = if (isFinishing) null else MaterialDialog(this).show {
                message(text = "请将NFC标签贴近手机背面")
                negativeButton(android.R.string.cancel)
            }
        }
    }

    fun hideNearByNFCDialog() {
        runOnUiThread {
            nearByNfcDialog?.dismiss()
            nearByNfcDialog = null
        }
    }

    /** Shown while a tag is being read or written; closed with [hideNFCLoadDialog]. */
    fun nfcLoadDialog() {
        runOnUiThread {
            nfcLoadDialog?.dismiss()
            // Replaces any open load dialog; touching outside does not close it, so it stays until
            // hideNFCLoadDialog or a screen dismisses it.
            nfcLoadDialog = if (isFinishing) null else MaterialDialog(this).show {
                message(text = "正在读写标签，请稍候…")
                cancelOnTouchOutside(false)
            }
        }
    }

    fun hideNFCLoadDialog() {
        runOnUiThread {
            nfcLoadDialog?.dismiss()
            nfcLoadDialog = null
        }
    }

    override fun onDestroy() {
        // On the main thread runOnUiThread runs these blocks at once, so the dialogs are closed
        // before the window goes away.
        hideNearByNFCDialog()
        hideNFCLoadDialog()
        // quitSafely handles the messages already due and then ends the thread, so a tag operation
        // in progress is not cut off mid-command.
        mCommThread?.quitSafely()
        mCommThread = null
        super.onDestroy()
        mPresenter?.onDestroy()
        mPresenter = null
    }

    override fun showMessage(message: String?) {
        showToast(message)
    }

    /** Short toast; nothing is shown for a null or empty text. */
    fun showToast(message: String?) {
        if (!message.isNullOrEmpty()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun launchActivity(intent: Intent) {
        startActivity(intent)
    }

    /** Adds [toFragment] to [containerId], tagged with its class name (see [findFragment]). */
    fun loadRootFragment(@IdRes containerId: Int, toFragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .add(containerId, toFragment, toFragment.javaClass.name)
            .commit()
    }

    /** The fragment of this class in the activity's fragment manager, if any. */
    fun <T : Fragment> findFragment(fragmentClass: Class<T>): T? {
        val fm = supportFragmentManager
        // First the tag that loadRootFragment gives, then any fragment of the class added without
        // that tag; null when neither matches.
        val tagged = fm.findFragmentByTag(fragmentClass.name)
        if (fragmentClass.isInstance(tagged)) return fragmentClass.cast(tagged)
        return fm.fragments.firstOrNull { fragmentClass.isInstance(it) }?.let { fragmentClass.cast(it) }
    }

    /** Back goes through [onBackPressedSupport], which subclasses may override. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        onBackPressedSupport()
    }

    /** Default back handling: pops the fragment back stack if there is one, else finishes. */
    open fun onBackPressedSupport() {
        // super here is MVPArms' BaseActivity, not the override above, so this does not loop back
        // into onBackPressed; overrides of onBackPressedSupport call super to keep the default.
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }
}
