package com.eldatec.host

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.eldatec.stubs.devices.NfcTempTag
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
 *   click <id|text> · type <id> <text> · menu <id> · back · scan <code> (the barcode scanner reads it) · screen · quit
 *   tap [uid] · wait <seconds>   (holds an NFC temperature tag, the stand-in NfcTempTag, to the phone / moves its clock on)
 */
object AppHost {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("apphost.seed", args.getOrElse(0) { "stubs/server/seed.json" })
        System.setProperty("apphost.out", args.getOrElse(1) { "target/apphost" })
        val result = JUnitCore().run(Request.method(AppHostSession::class.java, "session"))
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowNfcV::class])
class AppHostSession {
    private val tags = HashMap<String, NfcTempTag>()
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var shots = 0

    @Test
    fun session() {
        val server = ServerStandIn.start(File(System.getProperty("apphost.seed")!!))
        server.install()
        bondPrinters()
        com.eldatec.stubs.devices.C100BBluetooth.install()
        NfcTempTag.enableNfc(RuntimeEnvironment.getApplication())
        val launcher = RuntimeEnvironment.getApplication().packageManager
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().packageName)!!
        push(launcher)
        settle()
        screen()
        for (line in generateSequence { readLine() }) {
            val words = line.trim().split(" ", limit = 3)
            val ok = when (words[0]) {
                "quit" -> break
                // a text in a list row clicks the row: the nearest clickable view from it up
                "click" -> find(line.trim().removePrefix("click").trim())
                    ?.let { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable } ?: v }?.performClick() != null
                "type" -> (find(words.getOrElse(1) { "" }) as? EditText)?.setText(words.getOrElse(2) { "" }) != null
                "menu" -> top()?.let { shadowOf(it).clickMenuItem(id(words.getOrElse(1) { "" })); true } ?: false
                "back" -> dialog()?.let { it.dismiss(); true } ?: top()?.let { it.onBackPressed(); true } ?: false
                "scan" -> android.device.ScanManager.simulateScan(RuntimeEnvironment.getApplication(), words.getOrElse(1) { "" })
                "screen" -> true
                "tap" -> top()?.let { a -> words.getOrElse(1) { "1122334455661DE0" }.uppercase().let { u -> tags.getOrPut(u) { NfcTempTag(u) } }.tap(a); true } ?: false
                "wait" -> words.getOrNull(1)?.toDoubleOrNull()?.let { s -> tags.values.forEach { it.advance(s) }; true } ?: false
                else -> false
            }
            if (!ok) println("?? $line")
            settle()
            screen()
        }
        server.shutdown()
    }

    /**
     * The phone's paired Bluetooth printers: -Deldatec.printer.bonded=name/address[,…] (default one "ZKS" printer;
     * empty for none). Bluetooth is on and its permissions granted, as on a phone that printed before.
     */
    private fun bondPrinters() {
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH",
            "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
    }

    private fun top(): Activity? = stack.lastOrNull()?.get()

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun id(name: String): Int = RuntimeEnvironment.getApplication().resources
        .getIdentifier(name, "id", RuntimeEnvironment.getApplication().packageName)

    /** A view by id name, or by its text, in the showing dialog first, then in the top activity. */
    private fun find(key: String): View? {
        val roots = listOfNotNull(dialog()?.window?.decorView, top()?.window?.decorView)
        for (root in roots) {
            val byId = id(key).takeIf { it != 0 }?.let { root.findViewById<View>(it) }
            if (byId != null && byId.isShown) return byId
            walk(root).firstOrNull { it.isShown && (it as? TextView)?.text?.toString() == key }?.let { return it }
        }
        return null
    }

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
            if (forResult != null && forResult.requestCode >= 0) {
                if (forResult.intent.component != null) push(forResult.intent, forResult.requestCode)
                else system(forResult.intent)?.let { shadowOf(top()!!).receiveResult(forResult.intent, Activity.RESULT_OK, it) }
            }
            else (plain ?: forResult?.intent)?.let { if (it.component != null) push(it) else system(it) }
            while (top()?.isFinishing == true) pop()
        }
        repeat(40) {
            follow()
            if (stack.isEmpty()) return
            // the app's own delays (postDelayed) run as time passes
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            follow()
            if (stack.isEmpty()) return
            sizeWebViews()
        }
    }

    /**
     * A system screen (share sheet, file picker): printed, not hosted. A picker is answered with the file named by
     * -Dapphost.pick=<path> when given (e.g. a local firmware image).
     */
    private fun system(intent: Intent): Intent? {
        val inner = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: intent
        println("=== (system) ${inner.action} ${inner.type ?: ""} ${inner.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM) ?: ""}")
        val pick = System.getProperty("apphost.pick")?.takeIf { inner.action == Intent.ACTION_GET_CONTENT } ?: return null
        return Intent().setData(android.net.Uri.fromFile(File(pick)))
    }

    /** Robolectric's WebView has no renderer and measures 0 x 0: it takes the size its parent has, as on a phone. */
    private fun sizeWebViews() {
        val root = top()?.window?.decorView ?: return
        walk(root).filterIsInstance<android.webkit.WebView>().filter { it.width == 0 && ((it.parent as? View)?.width ?: 0) > 0 }
            .forEach { w -> (w.parent as View).let { p -> w.right = w.left + p.width; w.bottom = w.top + p.height } }
    }

    private val requests = HashMap<Activity, Pair<Intent, Int>>()

    private fun push(intent: Intent, requestCode: Int = -1) {
        // an intent for another app (share, chooser) is printed, not followed
        val name = intent.component?.className ?: return println("(started ${intent.action} " +
            "${(intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: intent).extras?.get(Intent.EXTRA_STREAM) ?: ""})")
        val cls = Class.forName(name).asSubclass(Activity::class.java)
        top()?.let { stack.last().pause().stop() }
        val caller = top()
        val controller = Robolectric.buildActivity(cls, intent).setup()
        if (caller != null && requestCode >= 0) requests[controller.get()] = intent to requestCode
        stack.add(controller)
    }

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

    private var lastToast: android.widget.Toast? = null

    private fun screen() {
        val activity = top()
        println("=== ${activity?.javaClass?.simpleName ?: "(no activity)"}")
        activity?.let { dump(it.window.decorView, 1) }
        dialog()?.let { println("--- dialog"); dump(it.window!!.decorView, 1) }
        org.robolectric.shadows.ShadowToast.getLatestToast()?.takeIf { it !== lastToast }?.let {
            lastToast = it
            println("--- toast \"${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}\"")
        }
        val root = activity?.window?.decorView ?: return
        if (root.width == 0) return
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        dialog()?.window?.decorView?.let { d ->
            canvas.translate(((root.width - d.width) / 2).toFloat(), ((root.height - d.height) / 2).toFloat())
            d.draw(canvas)
        }
        val file = File(System.getProperty("apphost.out")!!, "screen-${++shots}.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(saved $file)")
    }

    /** What a web view was given: the address it loaded, or the text of the page handed to it. */
    private fun webText(v: View): String {
        val web = shadowOf(v as? android.webkit.WebView ?: return "")
        val page = web.lastLoadDataWithBaseURL?.data ?: web.lastLoadData?.data
        return page?.let { " \"" + android.text.Html.fromHtml(it.replace(Regex("(?s)<style>.*?</style>"), ""), 0).toString().replace(Regex("\\s+"), " ").take(400) + "\"" }
            ?: web.lastLoadedUrl?.let { " url=$it" } ?: ""
    }

    private fun dump(v: View, depth: Int) {
        if (!v.isShown) return
        val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.let { t -> " \"${t.text}\"" + (t.hint?.let { " hint=\"$it\"" } ?: "") } ?: webText(v)
        if (id != null || text.isNotEmpty()) println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
