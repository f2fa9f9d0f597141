// The start command's host, not a test: runs the app under Robolectric as a device would (launcher, activities,
// main looper, camera, location, push, network) and takes a user's and a device's input, one line each. See README.
package com.veltavan.securtimeface.host

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.ContentProvider
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsSpinner
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.location.LocationResult
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.veltavan.securtimeface.CameraFrames
import com.veltavan.securtimeface.RecordingShadowCamera
import com.veltavan.securtimeface.StandIn
import com.veltavan.securtimeface.data.location.LocationUpdateService
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/**
 * Runs the app as a JUnit test with a single method, run(), which launches it and then carries out
 * one input line at a time. screens mirrors the activity back stack: open() pushes started
 * activities, pump() advances the main looper in step with real time and pops finished ones, and
 * settle() pumps until the screen stops changing. perform() turns each line into a touch, key,
 * permission answer, camera frame, location fix, push or network change. show() prints the
 * screen's text, new toasts and a PNG. With qualifiers w480dp-h800dp at mdpi, one dp is one pixel,
 * so the display is 480×800 px.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [RecordingShadowCamera::class], qualifiers = "w480dp-h800dp-port-mdpi")
class KioskHost {
    /**
     * Read on each access from the test application.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * The main looper's shadow; idleFor advances Robolectric's clock for it.
     */
    private val main get() = shadowOf(Looper.getMainLooper())
    /**
     * The last controller is the foreground activity. open() pushes onto it and pump() removes
     * finished activities.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()
    /**
     * Null once every screen is gone, which ends the input loop and settle().
     */
    private val current get() = screens.lastOrNull()?.get()
    /**
     * Cleared when the host is constructed, so pictures from an earlier run do not mix with this
     * one.
     */
    private val outDir = File("target/host").apply { deleteRecursively(); mkdirs() }
    /**
     * Counts show() calls; it numbers the PNG files.
     */
    private var step = 0
    /**
     * The nanoTime of the last main-looper advance; pump() advances the looper by the real time
     * elapsed since then.
     */
    private var clock = System.nanoTime()
    /**
     * The nanoTime of the last full draw; starting at 0 makes the first pump draw.
     */
    private var drawn = 0L
    /**
     * An off-screen canvas of the display's size. Windows are drawn into it only so that
     * drawing-driven work runs; it is never saved.
     */
    private val display by lazy { app.resources.displayMetrics.let { Canvas(Bitmap.createBitmap(it.widthPixels, it.heightPixels, Bitmap.Config.ARGB_8888)) } }
    /**
     * How many of the shadow's shown toasts have already been printed, so that show() prints only
     * new ones.
     */
    private var toastsSeen = 0
    /** The system's permission request the app has open, answered by `grant` or `deny`. */
    private var asked: Intent? = null
    /** The system's settings page of the app, over the activity that opened it: `grant` allows, `back` returns. */
    private var settingsPage: Intent? = null
    /** Denials per permission: after the first the system asks for a rationale, after the second it asks no more. */
    private val denials = mutableMapOf<String, Int>()

    /**
     * Sets up the device, starts the providers, launches the app, then reads the script. Any
     * Throwable is printed as a crash, and the method returns normally.
     */
    @Test
    fun run() {
        // Starts the stand-in server and points the app's settings at it, before the app first uses them.
        println("host: stand-in server at ${StandIn.server.apiUrl()} (face service ${StandIn.server.faceApiUrl()})")
        // The device: front and back cameras, automatic time, Wi-Fi on.
        CameraFrames.registerCameras()
        Settings.Global.putInt(app.contentResolver, Settings.Global.AUTO_TIME, 1)
        Settings.Global.putInt(app.contentResolver, Settings.Global.AUTO_TIME_ZONE, 1)
        // The network is on before the content providers are created, so WorkManager starts out
        // seeing a connection.
        network(true)
        // The system creates the app's content providers (WorkManager's start-up among them) as the process starts.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            // Each declared provider is instantiated from its class name and created with its
            // ProviderInfo, as on process start.
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        // A throw anywhere from here on (launch, a line, or a rethrown app exception) lands in the
        // crash branch below.
        try {
            // An app without a launcher activity throws here and is reported as a crash.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            open(launch)
            show("launch ${launch.component!!.shortClassName}")
            // The launched activity is remembered so settle can wait for a different one to take
            // the top, as when a first screen hands over to the next.
            val first = current
            // Waits for the change or the 15 s cap, then settles normally (see settle).
            settle(untilChanged = { current !== first })
            show("(the app moves on)")
            // An empty property means no script.
            val script = System.getProperty("script").orEmpty()
            if (script.isEmpty()) return println("host: no input: give -Dscript=<file> (a named pipe for typing lines as you go)")
            File(script).useLines { lines -> lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
                if (screens.isEmpty()) return@forEach
                println("\n> $line")
                pump() // the time spent waiting for this line passes first
                // A RuntimeException with a stack frame from the app's package outside .host. is
                // treated as an app crash and rethrown. Any other, such as a host parse failure,
                // becomes an error line.
                val error = try { perform(line) } catch (e: RuntimeException) { if (e.stackTrace.any { it.className.startsWith("com.veltavan") && !it.className.contains(".host.") }) throw e else e.toString() }
                // After an error the app is neither settled nor shown, so the screen stays as it
                // was.
                if (error != null) println("error: $error") else { settle(); show(line) }
            } }
            // Reached when the script ends; with a named pipe, that is when its writer closes.
            println("\nhost: end of input")
        } catch (e: Throwable) {
            println("\nhost: the app crashed")
            e.printStackTrace(System.out)
        }
    }

    /** Carries out one input line; returns an error message, or null. */
    private fun perform(line: String): String? {
        // The line has already been trimmed by run, so words[0] is the command.
        val words = line.split(Regex("\\s+"))
        // rest(n) is the text after the first n words with its inner spaces kept. For "type name
        // John  Smith", rest(2) is "John  Smith".
        val rest = { n: Int -> line.trim().split(Regex("\\s+"), n + 1).getOrElse(n) { "" } }
        // While the settings page covers the app, input meant for the app's views is refused.
        if (settingsPage != null && words[0].lowercase() in listOf("tap", "type", "pick", "menu")) return "the settings page covers the app: grant, or back"
        when (words[0].lowercase()) {
            "tap" -> {
                // An optional second number picks the nth match; "tap ok 2" takes the second
                // reachable view named ok.
                val view = find(words.getOrNull(1) ?: return "tap <id> [n]", words.getOrNull(2)?.toIntOrNull() ?: 1) ?: return "no view ${words[1]} a touch can reach"
                // Only the named view's own enabled state is checked.
                if (!view.isEnabled) return "${words[1]} is disabled"
                var target: View = view
                // Climbs to the nearest clickable ancestor, so tapping a label inside a clickable
                // row clicks the row. If none is clickable, the root reached is clicked.
                while (!target.isClickable && target.parent is View) target = target.parent as View
                // Returns touch()'s refusal message, or null once the click has run.
                return touch(target) { target.performClick() }
            }
            "type" -> {
                // A reachable view that is not an EditText gets the same message as a missing one.
                val view = find(words.getOrNull(1) ?: return "type <id> <text>") as? EditText ?: return "no text field ${words[1]} a touch can reach"
                // Focus, text, then caret at the end, as after typing.
                return touch(view) { view.requestFocus(); view.setText(rest(2)); view.setSelection(view.text.length) }
            }
            "pick" -> return pick(words.getOrNull(1) ?: return "pick <id> <index|text>", rest(2))
            "menu" -> {
                // The item id is resolved like a view id, in the app's package first and then
                // android's.
                val id = idOf(words.getOrNull(1) ?: return "menu <item id>")
                // A popup menu shows as a ListView whose adapter items are MenuItems.
                val list = windows().flatMap { views(it) }.filterIsInstance<ListView>().firstOrNull { l -> (0 until l.count).any { l.adapter.getItem(it) is android.view.MenuItem } }
                    ?: return "no popup menu is showing"
                // The item is found by its id, not by its position.
                val pos = (0 until list.count).firstOrNull { (list.adapter.getItem(it) as android.view.MenuItem).itemId == id } ?: return "the menu has no item ${words[1]}"
                // getChildAt takes a position relative to the first visible row, hence the
                // subtraction.
                return touch(list) { list.performItemClick(list.getChildAt(pos - list.firstVisiblePosition), pos, list.adapter.getItemId(pos)) }
            }
            "back" -> {
                // Back from the settings page restarts the covered activity, delivers
                // RESULT_CANCELED for the settings intent, then resumes it. This undoes the pause
                // and stop done in open().
                settingsPage?.let { page ->
                    settingsPage = null
                    screens.last().restart().start()
                    shadowOf(current!!).receiveResult(page, Activity.RESULT_CANCELED, null)
                    screens.last().resume().windowFocusChanged(true)
                    return null
                }
                // Keys go to the topmost window that can take focus; popups with
                // FLAG_NOT_FOCUSABLE are skipped. With no such window, last throws, which run
                // reports as an error line.
                val top = windows().last { (params(it)?.flags ?: 0) and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0 }
                for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                    // A down event and then an up event, each with the current uptime.
                    val event = KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, KeyEvent.KEYCODE_BACK, 0)
                    // The activity's own window takes the key through the activity; a dialog's or
                    // popup's root takes it directly.
                    if (top === current!!.window.decorView) current!!.dispatchKeyEvent(event) else top.dispatchKeyEvent(event)
                }
            }
            "wait" -> {
                // Fractional seconds work: "wait 1.5" pumps for 1500 ms.
                val end = System.currentTimeMillis() + ((words.getOrNull(1)?.toDoubleOrNull() ?: return "wait <seconds>") * 1000).toLong()
                // Pumping every 20 ms keeps the looper's clock in step with real time.
                while (System.currentTimeMillis() < end) { pump(); Thread.sleep(20) }
            }
            "grant", "deny" -> {
                // "grant" alone chooses every permission, while "grant CAMERA" chooses names
                // ending in ".CAMERA". For "deny", nothing is chosen.
                val chosen = { p: String -> words[0] == "grant" && (words.size == 1 || words.any { p.endsWith(".$it") }) }
                // On the settings page, with no dialog open, "grant" changes the app's grants
                // directly. "deny" changes nothing there.
                if (asked == null && settingsPage != null) {
                    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
                        .filter(chosen).forEach { shadowOf(app).grantPermissions(it) }
                    return null
                }
                // Otherwise the open dialog is answered, and the activity gets its result.
                answer(asked ?: return "no permission is being asked for", chosen)
            }
            "camera" -> return frame(File(rest(1)))
            "location" -> {
                // The fix has 5 m accuracy and the current time; a third word "mock" marks it as
                // mock.
                val fix = Location("fused").apply {
                    latitude = words.getOrNull(1)?.toDoubleOrNull() ?: return "location <latitude> <longitude> [mock]"
                    longitude = words.getOrNull(2)?.toDoubleOrNull() ?: return "location <latitude> <longitude> [mock]"
                    accuracy = 5f; time = System.currentTimeMillis(); isMock = words.getOrNull(3) == "mock"
                }
                // Google Play services sends the PendingIntent the app gave it, filled in with the result.
                val request = Intent(LocationUpdateService.ACTION_PROCESS_UPDATES).setPackage(app.packageName)
                // The receiver is found by the location-update action within the app's package.
                val receiver = app.packageManager.queryBroadcastReceivers(request, 0).firstOrNull()?.activityInfo ?: return "the app has no location receiver"
                // FLAG_NO_CREATE returns only a PendingIntent the app already made with an equal
                // intent (this action and explicit receiver class) and request code 0. Otherwise
                // it is null and the fix is dropped.
                val pending = PendingIntent.getBroadcast(app, 0, request.setPackage(null).setClassName(app, receiver.name), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)
                    ?: return "the app has not asked for location updates: fix dropped"
                // The fix list is packed under Google Play services' location-result extra key,
                // then sent.
                pending.send(app, 0, Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(listOf(fix))))
            }
            "push" -> {
                // The app's messaging service is found by the MESSAGING_EVENT action.
                val service = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
                    .firstOrNull() ?: return "the app has no messaging service"
                // A new service instance is created for each push and destroyed after the call.
                val controller = Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(FirebaseMessagingService::class.java)).create()
                // "push token X" delivers a new token; any other push is a data message.
                if (words.getOrNull(1) == "token") controller.get().onNewToken(words.getOrNull(2) ?: return "push token <token>")
                else controller.get().onMessageReceived(RemoteMessage.Builder("host@fcm.googleapis.com").apply {
                    // Each word becomes a data entry: "type=sync" gives key type with value sync,
                    // and a word without '=' gives a key with an empty value.
                    words.drop(1).forEach { kv -> addData(kv.substringBefore('='), kv.substringAfter('=', "")) }
                }.build())
                // Destroyed after its single call.
                controller.destroy()
            }
            "network" -> network(when (words.getOrNull(1)) { "on" -> true; "off" -> false; else -> return "network on|off" })
            "screen" -> {}
            else -> return "unknown input line"
        }
        // Null tells run to settle and show the screen.
        return null
    }

    /** A touch on [view]: ignored by a window made untouchable; otherwise the activity sees the interaction. */
    private fun touch(view: View, action: () -> Unit): String? {
        // The window parameters of the view's root window.
        val params = params(view.rootView)
        // A window flagged NOT_TOUCHABLE ignores the touch, and the action does not run.
        if (params != null && params.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0) return "the screen does not take touches now"
        // Only views in the activity's own window report user interaction to it.
        if (view.rootView === current!!.window.decorView) current!!.onUserInteraction()
        action()
        return null
    }

    /**
     * which is a position or a piece of an item's text.
     */
    private fun pick(name: String, which: String): String? {
        // A field with suggestions is found by name, but the list picked from is its popup.
        val view = find(name) ?: return "no view $name a touch can reach"
        // An autocomplete field's suggestions are a list in a popup window over it.
        val list: ViewGroup = if (view is AutoCompleteTextView) windows().flatMap { views(it) }.filterIsInstance<ListView>().firstOrNull { it.adapter === view.adapter }
            ?: return "$name shows no suggestions" else view as? ViewGroup ?: return "$name is not a list"
        // Labels for an AdapterView join each item's toString with the visible row's texts. For a
        // RecyclerView, only the rows currently laid out are listed.
        val labels: List<String> = when (list) {
            is AdapterView<*> -> (0 until list.count).map { list.getItemAtPosition(it).toString() + " " + (list.getChildAt(it - list.firstVisiblePosition)?.let { v -> texts(v) } ?: "") }
            is RecyclerView -> (0 until list.childCount).map { texts(list.getChildAt(it)) }
            else -> return "$name is not a list"
        }
        // A number is always a position, so "pick list 2" means the third item, not one whose text
        // contains 2. Text matches the first label containing it, ignoring case, or gives -1.
        val pos = which.toIntOrNull() ?: labels.indexOfFirst { it.contains(which, ignoreCase = true) }
        // The error lists the labels so that the next line can name a valid item.
        if (pos !in labels.indices) return "$name has no item $which (items: ${labels.joinToString(" | ")})"
        // A spinner only changes its selection, other adapter views get an item click, and a
        // RecyclerView row gets a click.
        return touch(list) {
            when (list) {
                is AbsSpinner -> list.setSelection(pos)
                is AdapterView<*> -> list.performItemClick(list.getChildAt(pos - list.firstVisiblePosition), pos, list.getItemIdAtPosition(pos))
                is RecyclerView -> list.getChildAt(pos).performClick()
            }
        }
    }

    /** A camera frame: the image scaled to the preview size, as NV21, to the open camera's preview callback. */
    private fun frame(file: File): String? {
        // The camera most recently opened by the app, as recorded by the camera shadow.
        val shadow = RecordingShadowCamera.last ?: return "the app has not opened a camera"
        // Frames go only to a camera that is open and previewing.
        if (shadow.isReleased || !shadow.isPreviewing) return "the camera is not previewing"
        // A missing file or one that does not decode as an image gives the message.
        val image = (if (file.isFile) file.readBytes() else null)?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } ?: return "cannot read image $file"
        // The image is scaled to CameraFrames.W by CameraFrames.H, converted to NV21, and passed
        // to the preview callback.
        shadow.invokePreviewCallback(CameraFrames.nv21(Bitmap.createScaledBitmap(image, CameraFrames.W, CameraFrames.H, true)))
        // The frame has been delivered; run then settles and shows the screen.
        return null
    }

    /** Connectivity as the system reports it: the manager's state, its callbacks, and the CONNECTIVITY_ACTION broadcast. */
    private fun network(on: Boolean) {
        // Changes the ConnectivityManager shadow and announces it in each way an app may listen.
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val state = if (on) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        // The detailed state takes the same name as the state, and the network type is Wi-Fi.
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name), ConnectivityManager.TYPE_WIFI, 0, true, state)
        val shadow = shadowOf(manager)
        // The network active before the change, so that switching off can report exactly that
        // network as lost.
        val lost = manager.activeNetwork
        shadow.setActiveNetworkInfo(if (on) info else null)
        val network = manager.activeNetwork
        // Every registered callback hears onAvailable when switching on (again on each repeat), or
        // onLost when switching off from a previous network.
        shadow.networkCallbacks.forEach { if (network != null) it.onAvailable(network) else lost?.let { n -> it.onLost(n) } }
        // A validated Wi-Fi network: WorkManager's CONNECTED constraint asks for one.
        if (network != null) shadow.setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            // Wi-Fi transport with INTERNET and VALIDATED capabilities.
            Shadow.extract<ShadowNetworkCapabilities>(it).apply {
                addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
        })
        // Sticky, so a receiver registered later still gets the last state; EXTRA_NO_CONNECTIVITY
        // is true when off.
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info)
            .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on))
    }

    /** Starts the activity of [intent] over the current one, as the system would. */
    private fun open(intent: Intent) {
        // A permission request starts no activity; it is kept as the open dialog until grant or
        // deny.
        if (intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
            asked = intent
            // Denied twice, a permission is denied again at once: no dialog when nothing else is asked.
            val denied = { p: String -> app.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED }
            // If no requested permission is still askable (denied and denied fewer than two
            // times), it is answered at once with the current grants. With CAMERA denied twice and
            // location granted, CAMERA is denied again and location granted.
            if (intent.getStringArrayExtra(PERMISSION_NAMES)!!.none { denied(it) && (denials[it] ?: 0) < 2 }) answer(intent) { !denied(it) }
            return
        }
        // Only this app's details page is shown as the settings page; it stops the top activity.
        // Settings intents for other packages fall through and are reported as outside.
        if (intent.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS && intent.data?.schemeSpecificPart == app.packageName) {
            settingsPage = intent
            screens.last().pause().stop()
            return
        }
        // Intents that resolve to another package, or to nothing, are only printed.
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        if (info == null || info.packageName != app.packageName) return println("(the app opens ${intent.action ?: intent} outside itself)")
        // Order as in an activity switch: the old one pauses, the new one is set up (created,
        // started, resumed, visible) and focused, then the old one stops.
        val below = screens.lastOrNull()
        below?.pause()
        screens += Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity::class.java), intent).setup().windowFocusChanged(true)
        below?.stop()
    }

    /** The system's answer to a permission request: the [allowed] permissions granted, the others denied. */
    private fun answer(request: Intent, allowed: (String) -> Boolean) {
        // Cleared first: the dialog closes with this answer.
        asked = null
        val names = request.getStringArrayExtra(PERMISSION_NAMES)!!
        val granted = names.map(allowed)
        // Each requested permission ends up either granted or denied in the app's state.
        names.forEachIndexed { i, p -> if (granted[i]) shadowOf(app).grantPermissions(p) else shadowOf(app).denyPermissions(p) }
        // As on a device: after the first denial the app may show a rationale; after the second the system asks no more.
        names.filterIndexed { i, _ -> !granted[i] }.forEach { p ->
            denials[p] = (denials[p] ?: 0) + 1
            // A rationale is due only right after the first denial: one denial gives true, the
            // second gives false, and open() answers later requests for it at once.
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(p, denials[p] == 1)
        }
        // The system answers through the activity's dispatch of results, which also ends the open request.
        shadowOf(current!!).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS,
            granted.map { if (it) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }.toIntArray()))
    }

    /** Runs the main looper with its clock following real time; follows started and finished activities. */
    private fun pump() {
        // The looper advances by whole elapsed milliseconds: 45.7 ms since the last pump becomes
        // idleFor(45 ms).
        val now = System.nanoTime()
        main.idleFor((now - clock) / 1_000_000, TimeUnit.MILLISECONDS)
        clock = now
        // Each activity the app started since the last pump goes through open, in order.
        while (true) open(shadowOf(app).nextStartedActivity ?: break)
        // A reversed copy, so removing items is safe and the top is handled first.
        for (screen in screens.toList().asReversed()) if (screen.get().isFinishing) {
            val top = screen === screens.last()
            // Only the top activity is resumed, so only the top one is paused and stopped before
            // it is destroyed.
            if (top) screen.pause().stop()
            screen.destroy()
            screens.remove(screen)
            // The activity that becomes the top comes back through restart, start and resume, then
            // takes focus.
            if (top) screens.lastOrNull()?.restart()?.start()?.resume()?.windowFocusChanged(true)
        }
        // Runs whatever the lifecycle calls above have posted.
        main.idle()
        // The display: draws the windows about ten times a second, which also runs scrolls and animations.
        if (now - drawn > 100_000_000) {
            // Every window is drawn into the off-screen display canvas.
            drawn = now
            windows().forEach { it.draw(display) }
        }
    }

    /** The app's worker threads (coroutines, HTTP, Room, camera frames, WorkManager) and the stand-in server's. */
    private val workers = listOf("DefaultDispatcher-worker", "OkHttp ", "arch_disk_io", "CameraFrameProcessing", "WM.task", "stand-in-server")

    /** Runs the app until its screen has not changed for a while (or a cap), or until [untilChanged]. */
    private fun settle(quietMs: Long = 600, capMs: Long = 15_000, untilChanged: (() -> Boolean)? = null) {
        // last holds the most recent screen description, and since holds when it last changed.
        val start = System.currentTimeMillis()
        var last = ""
        var since = start
        // The loop stops early once the app has no screens.
        while (screens.isNotEmpty()) {
            pump()
            val now = System.currentTimeMillis()
            if (untilChanged != null) {
                // On the change, or after the cap, one ordinary settle follows with the default
                // values.
                if (untilChanged() || now - start > capMs) return settle()
            } else {
                // describe() is compared as text, so any change in shown text, fields or windows
                // restarts the quiet period.
                val seen = describe()
                if (seen != last) { last = seen; since = now }
                // Busy means a named worker thread is RUNNABLE, or, within the first 3 s, an
                // indeterminate spinner or refreshing layout is showing.
                val busy = Thread.getAllStackTraces().keys.any { t -> t.state == Thread.State.RUNNABLE && workers.any { t.name.startsWith(it) } } ||
                    now - start < 3000 && windows().flatMap { views(it) }.any { (it is ProgressBar && it.isIndeterminate && it.isShown) || (it is SwipeRefreshLayout && it.isRefreshing) }
                // Returns after 600 ms without a change while not busy, or after 15 s in any case.
                if ((now - since >= quietMs && !busy) || now - start > capMs) return
            }
            // The next pump advances the looper by about these 20 ms.
            Thread.sleep(20)
        }
    }

    /** The current activity's windows, bottom to top: its own, then its dialogs and popups. */
    private fun windows(): List<View> {
        // No activity, no windows.
        val activity = current ?: return emptyList()
        // WindowManagerGlobal's private list of every attached window root in the process, read
        // through reflection.
        val global = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance")
        val roots = ReflectionHelpers.getField<List<View>>(global, "mViews").toList()
        return roots.filter { root ->
            var owner = root.context
            // Dialogs and popups often hold a wrapped context; it is unwrapped until an Activity
            // or a non-wrapper is reached.
            while (owner is ContextWrapper && owner !is Activity) owner = owner.baseContext
            (root === activity.window.decorView || owner === activity) && root.visibility == View.VISIBLE && root.isAttachedToWindow
        }.sortedBy { if (it === activity.window.decorView) 0 else 1 }
    }

    /**
     * Depth-first, each view before its children.
     */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /**
     * The app's id first; if that gives 0, android's, such as a standard dialog's buttons.
     */
    private fun idOf(name: String) = app.resources.getIdentifier(name, "id", app.packageName).takeIf { it != 0 }
        ?: app.resources.getIdentifier(name, "id", "android")

    /**
     * Null for views without an id or with an id that has no resource name.
     */
    private fun nameOf(id: Int): String? =
        if (id == View.NO_ID || id == 0) null else runCatching { app.resources.getResourceEntryName(id) }.getOrNull()

    /**
     * The activity's window attributes for its decor view; other roots carry their own
     * WindowManager.LayoutParams, and null otherwise.
     */
    private fun params(root: View) = if (root === current?.window?.decorView) current!!.window.attributes else root.layoutParams as? WindowManager.LayoutParams

    /**
     * Shown, and with some part inside its visible area.
     */
    private fun onScreen(view: View) = view.isShown && view.getGlobalVisibleRect(Rect())

    /** The [n]th view named [name] a touch can reach: from the top window down to the first modal one (a dialog, a menu). */
    private fun find(name: String, n: Int = 1): View? {
        // Matches are gathered from the top window down, each window's views in tree order.
        val found = mutableListOf<View>()
        for (root in windows().asReversed()) {
            found += views(root).filter { nameOf(it.id) == name && onScreen(it) }
            // A window without NOT_TOUCH_MODAL or NOT_FOCUSABLE is modal and hides the windows
            // below it. With a dialog open, the activity's views are never matched.
            if ((params(root)?.flags ?: 0) and (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) break
        }
        // Null when there are fewer than n matches.
        return found.getOrNull(n - 1)
    }

    /**
     * The visible, non-empty texts under the view, joined with " / ".
     */
    private fun texts(view: View): String =
        views(view).filterIsInstance<TextView>().filter { onScreen(it) && it.text.isNotEmpty() }.joinToString(" / ") { it.text }

    /** What the user sees: the activity, its fragments, and every shown text, field, list and control by view id. */
    private fun describe(): String = buildString {
        val activity = current ?: return "(no screen: the app is closed)"
        append("screen: ${activity.javaClass.simpleName}")
        // A fragment counts when it is added and its view is on screen; one without a view counts
        // only if it is a DialogFragment. Child fragments follow their parent, joined with " > ".
        fun fragments(list: List<Fragment>): List<String> = list.filter { it.isAdded && (it.view?.let { v -> onScreen(v) } ?: (it is androidx.fragment.app.DialogFragment)) }
            .flatMap { listOf(it.javaClass.simpleName) + fragments(it.childFragmentManager.fragments) }
        if (activity is FragmentActivity) fragments(activity.supportFragmentManager.fragments).takeIf { it.isNotEmpty() }?.let { append(" / ${it.joinToString(" > ")}") }
        append("\n")
        // The settings page and a permission dialog are listed before the app's windows, since
        // they cover it.
        settingsPage?.let { append("  [system settings] ${app.packageName}: permissions (grant [permission…] / back)\n") }
        // Permissions are shown by their last name segment, such as CAMERA.
        asked?.let { append("  [system dialog] allow ${it.getStringArrayExtra(PERMISSION_NAMES)!!.joinToString(", ") { p -> p.substringAfterLast('.') }}? (grant / deny)\n") }
        for (root in windows()) {
            val type = params(root)?.type
            // Windows are labelled by type: the activity's base window, a dialog, or anything else
            // as a popup.
            append(when (type) { WindowManager.LayoutParams.TYPE_BASE_APPLICATION -> "  [window]\n"; WindowManager.LayoutParams.TYPE_APPLICATION -> "  [dialog]\n"; else -> "  [popup]\n" })
            // Each window's views are dumped in tree order.
            dump(root, null, this)
        }
    }

    /**
     * Writes one line per view worth showing, then goes through its children.
     */
    private fun dump(view: View, parentName: String?, out: StringBuilder) {
        // A view that is not on screen is skipped with its whole subtree.
        if (!onScreen(view)) return
        val name = nameOf(view.id)
        // An unnamed view is labelled by its nearest named ancestor followed by "/-".
        val label = name ?: "${parentName ?: ""}/-"
        val state = if (!view.isEnabled) " (disabled)" else ""
        when {
            // A popup menu is written as its visible items with their check state, and its rows
            // are not walked.
            view is ListView && view.adapter?.let { a -> (0 until a.count).any { a.getItem(it) is android.view.MenuItem } } == true -> {
                for (i in 0 until view.count) (view.adapter.getItem(i) as android.view.MenuItem).takeIf { it.isVisible }?.let {
                    out.append("    menu ${nameOf(it.itemId)}: \"${it.title}\"${if (it.isCheckable) if (it.isChecked) " [x]" else " [ ]" else ""}\n")
                }
                return
            }
            // A spinner is written as its selection and all its options, and its children are not
            // walked.
            view is AbsSpinner -> { out.append("    $label [spinner]: \"${view.selectedItem ?: ""}\" of ${view.count}: ${(0 until view.count).joinToString(" | ") { view.getItemAtPosition(it).toString() }}$state\n"); return }
            // CompoundButton and EditText come before TextView because both are TextViews; the
            // first matching branch wins.
            view is CompoundButton -> out.append("    $label: ${if (view.isChecked) "[x]" else "[ ]"} \"${view.text}\"$state\n")
            view is EditText -> out.append("    $label [field]: \"${view.text}\"${if (view.text.isEmpty() && !view.hint.isNullOrEmpty()) " (hint: ${view.hint})" else ""}${view.error?.let { " (error: $it)" } ?: ""}$state\n")
            // Line breaks in text are escaped so each view stays on one line.
            view is TextView -> if (view.text.isNotEmpty()) out.append("    $label: \"${view.text.toString().replace("\n", "\\n")}\"$state\n")
            view is ProgressBar -> if (view.isIndeterminate) out.append("    $label [busy]\n")
            // A named, clickable view with no children that matched none of the above is shown as
            // a button.
            name != null && view.isClickable && view !is ViewGroup -> out.append("    $label [button]$state\n")
        }
        // Children inherit this view's name, or the name this view inherited, as their label base.
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), name ?: parentName, out)
    }

    /** Prints the screen, the toasts shown since the last step, and a PNG of the window. */
    private fun show(what: String) {
        // Each call makes a new step number for its picture.
        step++
        println(describe().trimEnd())
        // A toast's text is read from its shadow's private field through reflection.
        val toasts = shadowOf(app).shownToasts.drop(toastsSeen).map { t: Toast -> ReflectionHelpers.getField<String>(Shadow.extract<ShadowToast>(t), "text") ?: "" }
        toasts.forEach { println("    toast: \"$it\"") }
        toastsSeen += toasts.size
        // With no activity, or before the activity's window is laid out, no picture is made.
        val activity = current ?: return
        val decor = activity.window.decorView
        if (decor.width == 0) return
        // The picture has the activity window's size.
        val picture = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(picture)
        for (root in windows()) {
            // A window root without WindowManager parameters is left out of the picture.
            val params = params(root) ?: continue
            // A dim-behind window first darkens what is below it; dimAmount 0.6 gives alpha 153.
            if (params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            // A vertically centred window is centred on both axes. A 400×300 dialog on a 480×800
            // window goes at (40, 250).
            val centred = root !== decor && params.gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.CENTER_VERTICAL
            val x = if (centred) (decor.width - root.width) / 2f else params.x.toFloat()
            // Bottom gravity measures y up from the bottom; otherwise x and y are offsets from the
            // top left.
            val y = if (centred) (decor.height - root.height) / 2f else if (params.gravity and Gravity.BOTTOM == Gravity.BOTTOM) (decor.height - root.height - params.y).toFloat() else params.y.toFloat()
            // The activity's own window is always drawn at the origin.
            canvas.save(); canvas.translate(if (root === decor) 0f else x, if (root === decor) 0f else y); root.draw(canvas); canvas.restore()
        }
        // Only the newest toast is drawn: a dark rounded box with white text centred at 85% of the
        // height. At density 1 that is 14 px text, with a baseline at 680 on an 800 px window.
        toasts.lastOrNull()?.let {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 14f * app.resources.displayMetrics.density; textAlign = Paint.Align.CENTER }
            val half = paint.measureText(it) / 2 + 16 * app.resources.displayMetrics.density
            canvas.drawRoundRect(decor.width / 2f - half, decor.height * 0.85f - paint.textSize * 1.5f, decor.width / 2f + half, decor.height * 0.85f + paint.textSize, 99f, 99f, paint.apply { color = Color.DKGRAY })
            canvas.drawText(it, decor.width / 2f, decor.height * 0.85f, paint.apply { color = Color.WHITE })
        }
        // Files are named step-01.png, step-02.png and so on.
        val file = File(outDir, "step-%02d.png".format(step))
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The path is printed with the step's input line.
        println("    picture: ${file.path}  ($what)")
    }
}

/**
 * The extra that carries the requested permission names; it is used to read a request and to
 * return its answer.
 */
private const val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
/**
 * The extra that carries one grant result per name, in the same order.
 */
private const val PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
