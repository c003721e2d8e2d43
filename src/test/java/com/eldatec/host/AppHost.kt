/*
 * Drives the app from a console. main stores the seed and output paths as system properties and
 * runs the single AppHostSession.session test through JUnitCore, which supplies the Robolectric
 * sandbox. session starts the server from the seed, grants permissions, pairs printers and turns
 * on Bluetooth and NFC, then launches the launcher activity and reads commands from standard
 * input. After every command, settle runs the looper and follows activity starts and finishes on a
 * stack of controllers. screen then prints the view trees of the top activity, dialog and popup
 * and writes a numbered PNG, while find, walk and id resolve the names that commands use.
 */
package com.eldatec.host

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.eldatec.stubs.devices.NfcTempTag
import com.eldatec.stubs.devices.ShadowPageWebView
import com.eldatec.stubs.devices.ShadowNfcV
import com.eldatec.stubs.server.ServerStandIn
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import kotlin.system.exitProcess

/**
 * README's start command: hosts the app in Robolectric, outside any test suite (JUnit only launches the sandbox).
 *   AppHost <seed.json> [outDir]
 * Starts the server stand-in on 127.0.0.1, then MyApplication and the manifest's launcher activity, prints the screen,
 * saves a PNG, and takes one command a line from standard input:
 *   click <id|text> · type <id|hint> <text> · menu <id> · back · scan <code> (the barcode scanner reads it) · screen · quit
 *   scroll <id> (drags the list to its end) · date <yyyy-MM-dd HH:mm> (answers the shown date picker)
 *   tap [uid] · wait <seconds>   (holds an NFC temperature tag, the stand-in NfcTempTag, to the phone / moves its clock on)
 * The runtime permissions the manifest declares are granted at start, as a user allowing them. Web views load their
 * pages through the ShadowPageWebView stand-in: a page's entries are printed and clicked like views.
 */
object AppHost {
    @JvmStatic
    fun main(args: Array<String>) {
        // Defaults apply when arguments are missing; the values go through system properties
        // because the JUnit run receives no arguments.
        System.setProperty("apphost.seed", args.getOrElse(0) { "stubs/server/seed.json" })
        System.setProperty("apphost.out", args.getOrElse(1) { "target/apphost" })
        // Request.method runs only that one test method; the exit code is 0 only if it passed, and
        // failure traces go to standard error first.
        val result = JUnitCore().run(Request.method(AppHostSession::class.java, "session"))
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowNfcV::class, ShadowPageWebView::class])
class AppHostSession {
    /**
     * Tags held to the phone, keyed by upper-cased uid, so repeating a tap with the same uid
     * reuses its tag and wait moves every held tag on.
     */
    private val tags = HashMap<String, NfcTempTag>()
    /**
     * Hosted activities, front one last: push adds one, pop removes one, and only the last is left
     * resumed.
     */
    private val stack = ArrayList<ActivityController<out Activity>>()
    /**
     * Numbers the PNG files; it is incremented before use, so the first file is screen-1.png.
     */
    private var shots = 0

    @Test
    fun session() {
        // Needs main to have set the seed property; otherwise the !! throws before anything
        // starts.
        val server = ServerStandIn.start(File(System.getProperty("apphost.seed")!!))
        server.install()
        // the runtime permissions the manifest declares, as the user allows them when asked
        RuntimeEnvironment.getApplication().let { app ->
            shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName,
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
        }
        // Printers, the scanner's Bluetooth and NFC are set up before the first activity is built,
        // so its onCreate already finds them.
        bondPrinters()
        com.eldatec.stubs.devices.C100BBluetooth.install()
        NfcTempTag.enableNfc(RuntimeEnvironment.getApplication())
        // Throws if the manifest declares no launcher activity.
        val launcher = RuntimeEnvironment.getApplication().packageManager
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().packageName)!!
        push(launcher)
        settle()
        screen()
        // Reads until quit or end of input; split keeps at most three parts, so the text given to
        // type may contain spaces.
        for (line in generateSequence { readLine() }) {
            val words = line.trim().split(" ", limit = 3)
            // Each branch yields whether the command found its target; quit leaves the loop at
            // once, without settling or printing.
            val ok = when (words[0]) {
                "quit" -> break
                // a text in a list row clicks the row: the nearest clickable view from it up
                "click" -> line.trim().removePrefix("click").trim().let { key -> find(key)
                    ?.let { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable } ?: v }?.performClick() != null ||
                    webViews().any { pageOf(it)?.click(key) == true } }
                "type" -> (find(words.getOrElse(1) { "" }) as? EditText)?.setText(words.getOrElse(2) { "" }) != null
                "menu" -> menu(words.getOrElse(1) { "" })
                // a popup or dialog is closed first; else the back key goes to the activity as the device delivers it
                "back" -> popup()?.let { it.dismiss(); true } ?: dialog()?.let { it.dismiss(); true } ?: top()?.let { a ->
                    listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { a.window.decorView.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
                    true } ?: false
                "scroll" -> find(words.getOrElse(1) { "" })?.let { scroll(it) } ?: false
                "date" -> dialog()?.let { pickDate(it, line.trim().removePrefix("date").trim()) } ?: false
                "scan" -> android.device.ScanManager.simulateScan(RuntimeEnvironment.getApplication(), words.getOrElse(1) { "" })
                "screen" -> true
                "tap" -> top()?.let { a -> words.getOrElse(1) { "1122334455661DE0" }.uppercase().let { u -> tags.getOrPut(u) { NfcTempTag(u) } }.tap(a); true } ?: false
                "wait" -> words.getOrNull(1)?.toDoubleOrNull()?.let { s -> tags.values.forEach { it.advance(s) }; true } ?: false
                else -> false
            }
            // An unmatched command is echoed with a ?? prefix, but the screen is still settled and
            // printed as after any other command.
            if (!ok) println("?? $line")
            settle()
            screen()
        }
        // Reached after quit or at end of input.
        server.shutdown()
    }

    /**
     * The phone's paired Bluetooth printers: -Deldatec.printer.bonded=name/address[,…] (default one "ZKS" printer;
     * empty for none). Bluetooth is on, as on a phone that printed before (its permissions are granted at start).
     */
    private fun bondPrinters() {
        // Entries without a slash are dropped, so "A/addr,B" keeps only A, and an empty property
        // leaves Bluetooth untouched.
        val printers = System.getProperty("eldatec.printer.bonded", "ZKS/00:11:22:33:44:55").split(',').filter { '/' in it }
        if (printers.isEmpty()) return
        val adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(printers.map { p ->
            adapter.getRemoteDevice(p.substringAfter('/')).also {
                shadowOf(it).setName(p.substringBefore('/'))
                shadowOf(it).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED)
            }
        }.toSet())
    }

    /**
     * Null once every activity has finished, which every command that needs an activity checks.
     */
    private fun top(): Activity? = stack.lastOrNull()?.get()

    /**
     * Robolectric's latest dialog counts only while it is still showing; a dismissed one is
     * ignored.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The shown popup window of the screen in front (Robolectric keeps it out of the window manager). */
    private fun popup(): PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        ?.takeIf { p -> p.isShowing && generateSequence(p.contentView?.context) { (it as? ContextWrapper)?.baseContext }.any { it === top() } }

    /** The popup's window: laid out at its size below its anchor, as the window manager would. */
    private fun popupRoot(p: PopupWindow): View = p.contentView.rootView.also { root ->
        if (root.width > 0) return@also
        val screen = top()!!.window.decorView
        // A positive popup size is measured exactly; MATCH_PARENT takes the screen size exactly;
        // other sizes allow at most the screen size. For example, a width of 200 on a 720-px
        // screen measures 200.
        fun spec(size: Int, max: Int) = if (size > 0) View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
            else View.MeasureSpec.makeMeasureSpec(max, if (size == ViewGroup.LayoutParams.MATCH_PARENT) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST)
        root.measure(spec(p.width, screen.width), spec(p.height, screen.height))
        // Laid out at the origin; popupAt supplies the offset when drawing, and the width check
        // above keeps an already laid-out root as it is.
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }

    /**
     * Places the popup on the screenshot: centred without an anchor, else just under the anchor,
     * pulled left to stay on screen. For example, an anchor at x 600 and a popup 200 wide on a
     * 720-px screen gives x 520.
     */
    private fun popupAt(p: PopupWindow): Pair<Float, Float> {
        // The anchor comes from PopupWindow's private mAnchor weak reference by reflection; a null
        // or cleared reference counts as no anchor.
        val anchor = (PopupWindow::class.java.getDeclaredField("mAnchor").apply { isAccessible = true }.get(p) as? java.lang.ref.WeakReference<*>)?.get() as? View
        val screen = top()!!.window.decorView
        val at = IntArray(2).also { anchor?.getLocationInWindow(it) }
        return if (anchor == null) ((screen.width - popupRoot(p).width) / 2f) to ((screen.height - popupRoot(p).height) / 2f)
            else minOf(at[0], screen.width - popupRoot(p).width).toFloat() to (at[1] + anchor.height).toFloat()
    }

    /** Drags [v] up the way a finger does until it can scroll no further (a list's load-more sees its end come into view). */
    private fun scroll(v: View): Boolean {
        // A view that cannot scroll down at all reports failure, so the command prints as not
        // understood.
        if (!v.canScrollVertically(1)) return false
        val x = v.width / 2f
        // Up to 30 drags, stopping once the end is reached; each drag moves from 80% to 20% of the
        // height in 12 steps of 0.05, 16 ms apart.
        for (drag in 1..30) {
            if (!v.canScrollVertically(1)) break
            val t = android.os.SystemClock.uptimeMillis()
            // Every event shares the down time t and is recycled after dispatch.
            fun touch(action: Int, ms: Long, y: Float) = MotionEvent.obtain(t, t + ms, action, x, y, 0).let { e -> v.dispatchTouchEvent(e).also { e.recycle() } }
            touch(MotionEvent.ACTION_DOWN, 0, v.height * 0.8f)
            for (i in 1..12) touch(MotionEvent.ACTION_MOVE, i * 16L, v.height * (0.8f - 0.05f * i))
            touch(MotionEvent.ACTION_UP, 13 * 16L, v.height * 0.2f)
            // 300 ms of looper time lets the fling and any loading the drag set off run before the
            // next check.
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        }
        return true
    }

    /**
     * Answers the shown date picker (DateTimePicker's dialog): turns each wheel, known by the label after it, to its
     * part of [text] (yyyy-MM-dd HH:mm[:ss]), then taps its choose button (its last button).
     */
    private fun pickDate(d: Dialog, text: String): Boolean {
        // Groups are year, month, day, then optional hour, minute and second; drop(1) removes the
        // whole match, so "1-2-3 4:5" gives 1, 2, 3, 4, 5 and an empty seconds part, which
        // toIntOrNull skips.
        val parts = Regex("(\\d+)-(\\d+)-(\\d+)(?: (\\d+):(\\d+)(?::(\\d+))?)?").matchEntire(text)?.groupValues?.drop(1) ?: return false
        // Both halves map to the same six parts through index % 6; an unlisted label gives indexOf
        // −1, and −1 % 6 is −1, so getOrNull returns null and that wheel is left unchanged.
        val labels = listOf("年", "月", "日", "时", "分", "秒", "y", "M", "d", "h", "m", "s")
        val views = walk(d.window!!.decorView).toList()
        val wheels = views.filterIsInstance<android.widget.NumberPicker>()
        if (wheels.isEmpty()) return false
        // Setting value does not notify the change listener, so the listener is read from
        // NumberPicker's private field and called by hand with the old and new values.
        val listener = android.widget.NumberPicker::class.java.getDeclaredField("mOnValueChangeListener").apply { isAccessible = true }
        for (w in wheels) {
            // The label is the sibling right after the wheel; getChildAt gives null when the wheel
            // is last in its parent.
            val label = (w.parent as ViewGroup).let { it.getChildAt(it.indexOfChild(w) + 1) as? TextView }?.text?.toString()
            val value = parts.getOrNull(labels.indexOf(label) % 6)?.toIntOrNull() ?: continue
            val old = w.value
            w.value = value
            (listener.get(w) as? android.widget.NumberPicker.OnValueChangeListener)?.onValueChange(w, old, w.value)
        }
        // The choose button is the last clickable TextView in tree order; Buttons are TextViews,
        // so they qualify.
        return views.lastOrNull { it is TextView && it.isClickable }?.performClick() != null
    }

    /** Taps a menu item the screen shows: its action button, else the visible item of a toolbar's menu (overflow). */
    private fun menu(name: String): Boolean {
        (find(name) as? androidx.appcompat.view.menu.ActionMenuItemView)?.let { return it.performClick() }
        // Falls back to the first shown toolbar whose menu has a visible item with that id, and
        // performs it as a selection; gives false without an activity or such a toolbar.
        return walk(top()?.window?.decorView ?: return false).filterIsInstance<androidx.appcompat.widget.Toolbar>()
            .firstOrNull { it.isShown && it.menu.findItem(id(name))?.isVisible == true }?.menu?.performIdentifierAction(id(name), 0) ?: false
    }

    /** The web views on screen, and the page each shows (the ShadowPageWebView stand-in). */
    private fun webViews(): List<android.webkit.WebView> = listOfNotNull(top()?.window?.decorView)
        .flatMap { walk(it).filterIsInstance<android.webkit.WebView>().filter { w -> w.isShown }.toList() }

    /**
     * Null until the shadow holds a loaded page.
     */
    private fun pageOf(w: android.webkit.WebView) = org.robolectric.shadow.api.Shadow.extract<ShadowPageWebView>(w).page

    /**
     * Gives 0 when the name is no id in the app's package; find treats 0 as no match by id.
     */
    private fun id(name: String): Int = RuntimeEnvironment.getApplication().resources
        .getIdentifier(name, "id", RuntimeEnvironment.getApplication().packageName)

    /** A view by id name, by its text or by an empty field's hint, in the showing popup, dialog, then top activity. */
    private fun find(key: String): View? {
        // Roots are searched front to back, so a popup or dialog hides matches in the activity
        // behind it.
        val roots = listOfNotNull(popup()?.let { popupRoot(it) }, dialog()?.window?.decorView, top()?.window?.decorView)
        for (root in roots) {
            // shown: visible up to its window (a popup's window is not attached to one here)
            fun shown(v: View) = generateSequence(v) { it.parent as? View }.all { it.visibility == View.VISIBLE }
            // A match by id wins over a match by text or hint.
            val byId = id(key).takeIf { it != 0 }?.let { root.findViewById<View>(it) }
            if (byId != null && shown(byId)) return byId
            // Text must equal the key exactly; the first match in depth-first order is taken.
            walk(root).firstOrNull { shown(it) && (it as? TextView)?.text?.toString() == key }?.let { return it }
            // A hint counts only while its field is empty, just as a user sees it.
            walk(root).firstOrNull { shown(it) && it is EditText && it.text.isEmpty() && it.hint?.toString() == key }?.let { return it }
        }
        return null
    }

    /**
     * Yields lazily, parent before children, so firstOrNull stops at the first match.
     */
    private fun walk(v: View): Sequence<View> = sequence {
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(walk(v.getChildAt(i)))
    }

    /** Runs the main looper and waits for the app's background work, then follows started and finished activities. */
    private fun settle() {
        // a started screen is created before the looper runs on, as Android does, so it hears what the starter posts next
        fun follow() {
            // Robolectric records each start twice (for-result, with requestCode -1 for a plain start, and plain): take both, host it once
            val forResult = top()?.let { shadowOf(it).nextStartedActivityForResult }
            val plain = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            // A non-negative request code marks a real for-result start. An app screen is pushed
            // with that code so pop can return its result. An implicit intent goes to system, and
            // a picked file comes back to the caller at once as RESULT_OK.
            if (forResult != null && forResult.requestCode >= 0) {
                if (forResult.intent.component != null) push(forResult.intent, forResult.requestCode)
                else system(forResult.intent)?.let { shadowOf(top()!!).receiveResult(forResult.intent, Activity.RESULT_OK, it) }
            }
            else (plain ?: forResult?.intent)?.let { if (it.component != null) push(it) else system(it) }
            // Finished screens are popped from the top down, each handing its result to the screen
            // beneath.
            while (top()?.isFinishing == true) pop()
        }
        // Runs at most 40 rounds of about 50 ms looper time plus 50 ms real time, ending early
        // only when no activity is left.
        repeat(40) {
            follow()
            if (stack.isEmpty()) return
            // the app's own delays (postDelayed) run as time passes
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            // Real time for work on other threads, whose posted callbacks the next idle then runs.
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            follow()
            if (stack.isEmpty()) return
            // Web views are sized every round, since layout may give their parent a size only
            // later.
            sizeWebViews()
        }
    }

    /**
     * A system screen (share sheet, file picker): printed, not hosted. A picker is answered with the file named by
     * -Dapphost.pick=<path> when given (e.g. a local firmware image).
     */
    private fun system(intent: Intent): Intent? {
        // A chooser wraps the real intent in EXTRA_INTENT; the inner intent is the one printed and
        // tested.
        val inner = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: intent
        println("=== (system) ${inner.action} ${inner.type ?: ""} ${inner.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM) ?: ""}")
        // Only GET_CONTENT is answered, and only when the property is set; otherwise the caller
        // receives no result.
        val pick = System.getProperty("apphost.pick")?.takeIf { inner.action == Intent.ACTION_GET_CONTENT } ?: return null
        return Intent().setData(android.net.Uri.fromFile(File(pick)))
    }

    /** Robolectric's WebView has no renderer and measures 0 x 0: it takes the size its parent has, as on a phone. */
    private fun sizeWebViews() {
        val root = top()?.window?.decorView ?: return
        // Only zero-width web views whose parent already has a width are changed, by setting right
        // and bottom directly without a layout pass.
        walk(root).filterIsInstance<android.webkit.WebView>().filter { it.width == 0 && ((it.parent as? View)?.width ?: 0) > 0 }
            .forEach { w -> (w.parent as View).let { p -> w.right = w.left + p.width; w.bottom = w.top + p.height } }
    }

    /**
     * Maps an activity started for a result to its intent and request code; pop takes the entry
     * out when delivering that result.
     */
    private val requests = HashMap<Activity, Pair<Intent, Int>>()

    /**
     * Pauses and stops the current top, then builds the new activity through setup (create, start,
     * resume), so only one activity is resumed.
     */
    private fun push(intent: Intent, requestCode: Int = -1) {
        // an intent for another app (share, chooser) is printed, not followed
        val name = intent.component?.className ?: return println("(started ${intent.action} " +
            "${(intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: intent).extras?.get(Intent.EXTRA_STREAM) ?: ""})")
        // Throws when the component class is not on the classpath or is not an Activity.
        val cls = Class.forName(name).asSubclass(Activity::class.java)
        top()?.let { stack.last().pause().stop() }
        val caller = top()
        val controller = Robolectric.buildActivity(cls, intent).setup()
        // Recorded only with a caller and a non-negative code, so a plain start returns no result.
        if (caller != null && requestCode >= 0) requests[controller.get()] = intent to requestCode
        stack.add(controller)
    }

    /**
     * Destroys the top activity and, if it was started for a result, hands its result code and
     * data to the screen below, which is then restarted and resumed; with nothing below, it just
     * returns.
     */
    private fun pop() {
        val controller = stack.removeAt(stack.size - 1)
        val done = controller.get()
        controller.pause().stop().destroy()
        val caller = top() ?: return
        requests.remove(done)?.let { (intent, _) ->
            shadowOf(caller).receiveResult(intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
        }
        stack.last().restart().resume()
    }

    /**
     * A toast is printed only when it is a different object from this one, so the same toast is
     * not repeated after every command.
     */
    private var lastToast: android.widget.Toast? = null

    /**
     * Prints first; the PNG is skipped when there is no activity or its decor view has no width
     * yet.
     */
    private fun screen() {
        val activity = top()
        println("=== ${activity?.javaClass?.simpleName ?: "(no activity)"}")
        activity?.let { dump(it.window.decorView, 1) }
        dialog()?.let { println("--- dialog"); dump(it.window!!.decorView, 1) }
        popup()?.let { println("--- popup"); dump(popupRoot(it), 1) }
        webViews().forEach { w ->
            val scripts = org.robolectric.shadow.api.Shadow.extract<ShadowPageWebView>(w).scripts
            // Only scripts added since the previous screen call are printed, using the count kept
            // in handed.
            scripts.drop(handed.getOrDefault(w, 0)).forEach { println("--- script handed to the page: ${script(it)}") }
            handed[w] = scripts.size
        }
        org.robolectric.shadows.ShadowToast.getLatestToast()?.takeIf { it !== lastToast }?.let {
            lastToast = it
            println("--- toast \"${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}\"")
        }
        val root = activity?.window?.decorView ?: return
        if (root.width == 0) return
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        // a network page's text where its web view is (Robolectric's WebView draws nothing)
        webViews().forEach { w ->
            val page = pageOf(w) ?: return@forEach
            val at = IntArray(2).also { w.getLocationInWindow(it) }
            val paint = android.graphics.Paint().apply { textSize = 14 * w.resources.displayMetrics.density; isAntiAlias = true }
            // Lines start at the web view's top-left, spaced 1.6 text heights apart; at density 2
            // the text is 28 px, so the first line sits 1.5 × 28 × 1.6 ≈ 67 px down.
            page.lines.forEachIndexed { i, l -> canvas.drawText(l, at[0] + paint.textSize, at[1] + (i + 1.5f) * paint.textSize * 1.6f, paint) }
        }
        // The dialog is drawn centred over the activity.
        dialog()?.window?.decorView?.let { d ->
            canvas.translate(((root.width - d.width) / 2).toFloat(), ((root.height - d.height) / 2).toFloat())
            d.draw(canvas)
        }
        // setMatrix(null) drops the dialog's translation before the popup is moved to its own
        // place.
        popup()?.let { p -> canvas.setMatrix(null); popupAt(p).let { (x, y) -> canvas.translate(x, y) }; popupRoot(p).draw(canvas) }
        // mkdirs creates the output folder on first use; numbering runs on through the whole
        // session.
        val file = File(System.getProperty("apphost.out")!!, "screen-${++shots}.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(saved $file)")
    }

    /**
     * Per web view, how many scripts have been printed; weak keys let a discarded web view's count
     * go with it.
     */
    private val handed = java.util.WeakHashMap<android.webkit.WebView, Int>()

    /** A script handed to a page, short: the series of a chart (points as time and value), else its start. */
    private fun script(js: String): String {
        // Whitespace is collapsed first, so the patterns match across lines.
        val flat = js.replace(Regex("\\s+"), " ").trim()
        // Matches each data: [[…], …] array of pairs, along with a name: '…' before it when there
        // is one.
        val series = Regex("(?:name: *'([^']*)'[^\\[\\]]*?)?data: *(\\[(?:\\[[^\\]]*\\](?:, *)?)*\\])").findAll(flat).toList()
        // Without a series, this gives the first 160 characters, with an ellipsis when the script
        // is longer.
        if (series.isEmpty()) return flat.take(160) + if (flat.length > 160) "…" else ""
        val time = java.text.SimpleDateFormat("MM-dd HH:mm:ss", java.util.Locale.US)
        // A point's first value above 1e11 is read as epoch milliseconds and shown as a time;
        // other values stay as written. A series of more than six points shows its first three and
        // last two.
        return "chart " + series.joinToString("; ") { m ->
            val points = Regex("\\[([^\\[\\]]*)\\]").findAll(m.groupValues[2]).map { p -> p.groupValues[1].split(',').map { it.trim() } }
                .map { (t, v) -> (t.toDoubleOrNull()?.takeIf { it > 1e11 }?.let { time.format(java.util.Date(it.toLong())) } ?: t) + " " + v }.toList()
            "${m.groupValues[1].ifEmpty { "series" }} (${points.size} points): " +
                (if (points.size <= 6) points else points.take(3) + "…" + points.takeLast(2)).joinToString(", ")
        }
    }

    /** What a web view was given: the address it loaded, or the text of the page handed to it. */
    private fun webText(v: View): String {
        // A non-WebView gives an empty string. HTML handed in directly wins over a loaded URL; its
        // style blocks are removed, its tags stripped and its whitespace collapsed, keeping at
        // most 400 characters.
        val web = shadowOf(v as? android.webkit.WebView ?: return "")
        val page = web.lastLoadDataWithBaseURL?.data ?: web.lastLoadData?.data
        return page?.let { " \"" + android.text.Html.fromHtml(it.replace(Regex("(?s)<style>.*?</style>"), ""), 0).toString().replace(Regex("\\s+"), " ").take(400) + "\"" }
            ?: web.lastLoadedUrl?.let { " url=$it" } ?: ""
    }

    /** The page a web view shows from the network: its title, text and entries ([text], clicked by that text). */
    private fun dumpPage(v: View, depth: Int) {
        val page = (v as? android.webkit.WebView)?.let { pageOf(it) } ?: return
        // The HTTP status is printed only when it is not 200.
        println("  ".repeat(depth) + "page" + page.title.takeIf { it.isNotEmpty() }?.let { " \"$it\"" }.orEmpty() + if (page.status != 200) " (HTTP ${page.status})" else "")
        page.lines.forEach { println("  ".repeat(depth + 1) + it) }
    }

    private fun dump(v: View, depth: Int) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.visibility != View.VISIBLE) return
        // A view without a positive id, or whose id has no resource name, prints no #name.
        val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.let { t -> " \"${t.text}\"" + (t.hint?.let { " hint=\"$it\"" } ?: "") } ?: webText(v)
        // A line is printed only when there is an id name or text, so bare layouts print nothing
        // while their children still print.
        if (id != null || text.isNotEmpty()) println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        dumpPage(v, depth + 1)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
