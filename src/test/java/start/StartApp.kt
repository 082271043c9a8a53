package start

import android.Manifest
import android.app.Activity
import android.app.Service
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.quanoria.android.apps.soundmeter.R
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAudioRecord
import server.ReplacementServer

/**
 * The host's start command (see README): launches the manifest's launcher activity as Android does,
 * taps Record, lets the app measure for a few seconds and writes a picture of the window to
 * target/start.png; then saves three times, which opens the recommended apps (from the replacement
 * server in stubs/server, which it starts), pictured in target/recommendations.png, and taps the
 * first. Like Android, it creates the manifest's content providers, and creates and starts each
 * service that the app asks to start, and destroys it when the app or the service itself stops it.
 * The emulated microphone plays the WAV file named by -Dwav (16-bit mono PCM, looped), or is
 * silent. Not a test: surefire runs it only when asked with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val samples = System.getProperty("wav")?.takeIf { it.isNotBlank() }?.let { readWav(File(it)) } ?: ShortArray(1)
        var position = 0
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                    Thread.sleep(sizeInShorts * 1000L / 44100)
                    for (i in 0 until sizeInShorts) {
                        audioData[offsetInShorts + i] = samples[position]
                        position = (position + 1) % samples.size
                    }
                    return sizeInShorts
                }
            }
        }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        // The replacement of the app's servers, on this machine; the app's settings point at it.
        val server = ReplacementServer(File("stubs/server"))
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit()
            .putString("recommendation_api_url", server.url() + ReplacementServer.RECOMMENDATIONS)
            .putString("auth_api_url", server.url() + ReplacementServer.API)
            .putString("cloud_api_url", server.url() + ReplacementServer.API)
            .putString("file_api_url", server.url() + ReplacementServer.API)
            .putString("media_url", server.url() + ReplacementServer.MEDIA).commit()

        // Android creates the manifest's content providers at start (androidx.startup's among them).
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        val launch = requireNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<FragmentActivity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        run(1000)
        activity.findViewById<View>(R.id.frontButtonPlayId)?.performClick()
        run(5000)
        picture(activity, "target/start.png")

        // Three saves open the recommended apps; a tap on the first asks for its store page.
        repeat(3) {
            shadowOf(activity).clickMenuItem(R.id.frontButton1Id)
            run(1000)
        }
        val list = shadowOf(app).nextStartedActivity
        if (list == null) {
            println("No recommendation list was opened")
        } else {
            @Suppress("UNCHECKED_CAST")
            val listActivity = Robolectric.buildActivity(Class.forName(list.component!!.className) as Class<Activity>, list).setup().get()
            run(500)
            picture(listActivity, "target/recommendations.png")
            listActivity.findViewById<RecyclerView>(R.id.recyclerView)!!.getChildAt(0)?.performClick()
            println("The first app opens ${shadowOf(app).nextStartedActivity?.dataString}")
        }
        server.close()
    }

    /** Writes a picture of [activity]'s window to [path]. */
    private fun picture(activity: Activity, path: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(path)
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote ${out.absolutePath}")
    }

    /** The running services by class name. */
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    private var startId = 0

    /** Lets the main looper, the audio thread and the services run for [millis] of time. */
    private fun run(millis: Long) {
        repeat((millis / 50).toInt()) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            hostServices()
        }
    }

    /** Android's part for services: start requests reach onStartCommand, stops reach onDestroy. */
    private fun hostServices() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedService ?: break
            val name = intent.component!!.className
            @Suppress("UNCHECKED_CAST")
            val controller = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
            controller.withIntent(intent).startCommand(0, ++startId)
        }
        while (true) {
            val intent = app.nextStoppedService ?: break
            services.remove(intent.component!!.className)?.destroy()
        }
        services.values.filter { shadowOf(it.get()).isStoppedBySelf }.forEach {
            services.values.remove(it)
            it.destroy()
        }
    }

    /** The samples of a 16-bit mono PCM WAV file. */
    private fun readWav(file: File): ShortArray {
        val bytes = ByteBuffer.wrap(file.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        var offset = 12
        while (offset + 8 <= bytes.limit()) {
            val id = String(bytes.array(), offset, 4, Charsets.US_ASCII)
            val size = bytes.getInt(offset + 4)
            if (id == "data") {
                val count = minOf(size, bytes.limit() - offset - 8) / 2
                return ShortArray(count) { bytes.getShort(offset + 8 + it * 2) }
            }
            offset += 8 + size + (size and 1)
        }
        throw IllegalArgumentException("$file has no data chunk")
    }
}
