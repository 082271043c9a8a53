// What R8 merged into FontCompatHelpers beside its account helpers; nothing in the app calls it.
package app.font

import app.R

import app.http.ResponseStatus
import app.http.protocol.HttpProtocol

import app.ui.BaseFragment
import app.ui.LambdaCallback

import app.lifecycle.AppLifecycleTracker

import app.navigation.Destination
import app.navigation.DestinationGraph
import app.navigation.NavigationController
import app.navigation.host.findNavController

import app.support.CommonHelpers

import app.auth.AuthParcelable
import app.auth.EmailLogin
import app.auth.FacebookLogin
import app.auth.GoogleLogin

import app.auth.model.Account
import app.auth.token.TokenInfo

import app.network.auth.ApiError
import app.api.error.errorCode

import app.wrapper.MultiWrapper

import app.credentials.SaveCredentialRequest
import app.credentials.error.CredentialCancelledException

import app.playback.PlaybackController
import app.playback.PlaybackMode

import app.callback.CallbackDispatcher
import app.scope.ScopeOwner

import app.compat.SdkVersion
import app.compat.reflect.ThrowableReflection

import app.sqlite.DatabaseRefHolder
import app.sqlite.WrappedDatabase

import app.work.TaskSnapshot
import app.work.TaskSpec

import app.trace.Tracer
import app.executor.TaskExecutor
import app.future.FutureAdapter
import app.task.OperationTask

import android.content.ContentResolver
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.Process
import android.os.StrictMode
import android.text.InputFilter
import android.text.method.TransformationMethod
import android.util.Log
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.E_2

import com.google.android.material.textfield.TextInputEditText

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.PrintWriter
import java.io.Serializable
import java.io.StringWriter
import java.net.ProtocolException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

import kotlin.random.Random

abstract class FontCompatHelpers {

    companion object {

        /**
         * Draws from the inclusive range with Random.Default. When last is Int.MAX_VALUE, last + 1
         * would overflow, so the bounds are shifted down by one and the result shifted back up.
         * For example, 5..Int.MAX_VALUE draws from nextInt(4, Int.MAX_VALUE), giving 4 to MAX - 1,
         * and adding 1 gives 5 to MAX. Only the full Int range falls through to a plain nextInt().
         */
        fun randomIntInRange(random: Random, range: IntRange): Int {
            // An empty range, such as 3..2, has no value to return, so it is rejected before any
            // bound arithmetic.
            if (range.isEmpty()) throw IllegalArgumentException("Cannot get random in empty range: $range")
            return if (range.last < Int.MAX_VALUE) {
                Random.Default.nextInt(range.first, range.last + 1)
            } else if (range.first > Int.MIN_VALUE) {
                Random.Default.nextInt(range.first - 1, range.last) + 1
            } else {
                Random.Default.nextInt()
            }
        }

        /**
         * Splits a status line into protocol, three-digit code and optional message. "HTTP/1.1 200
         * OK" gives HTTP_1_1, 200 and "OK"; "ICY 200 OK" gives HTTP_1_0, 200 and "OK"; "HTTP/1.1
         * 204" gives an empty message. Every malformed line throws ProtocolException.
         */
        fun parseStatusLine(statusLine: String): ResponseStatus {
            // 說明：這個函式不僅要處理標準的 HTTP，還要處理 ICY 協議。
            var codeStart: Int
            val protocol: HttpProtocol
            if (statusLine.startsWith("HTTP/1.", ignoreCase = false)) {
                // Index 7 holds the minor version digit and index 8 must be the space, so anything
                // shorter than 9 characters cannot hold them.
                if (statusLine.length < 9 || statusLine[8] != ' ') {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
                // Subtracting '0' from the Char gives its digit value; only 0 and 1 are accepted
                // below.
                val httpMinorVersion = statusLine[7] - '0'
                codeStart = 9
                protocol = when (httpMinorVersion) {
                    0 -> HttpProtocol.HTTP_1_0
                    1 -> HttpProtocol.HTTP_1_1
                    else -> throw ProtocolException("Unexpected status line: $statusLine")
                }
            } else if (statusLine.startsWith("ICY ", ignoreCase = false)) {
                // ICY is handled as HTTP/1.0.
                protocol = HttpProtocol.HTTP_1_0
                codeStart = 4
            } else {
                throw ProtocolException("Unexpected status line: $statusLine")
            }

            // Three characters must follow codeStart for the code, e.g. "ICY 20" is too short.
            if (statusLine.length < codeStart + 3) {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            val code: Int
            try {
                code = statusLine.substring(codeStart, codeStart + 3).toInt()
            } catch (e: NumberFormatException) {
                throw ProtocolException("Unexpected status line: $statusLine")
            }

            val message: String
            if (statusLine.length > codeStart + 3) {
                // After the code, only a space may separate it from the message; "HTTP/1.1 200OK"
                // is rejected.
                if (statusLine[codeStart + 3] != ' ') {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
                message = statusLine.substring(codeStart + 4)
            } else {
                message = ""
            }

            return ResponseStatus(
                protocol = protocol,
                code = code,
                message = message
            )
        }


        /**
         * Saves the e-mail and password pair through MultiWrapper. It returns Result.success(Unit)
         * when that works, null when the user cancels, and the failed Result for any other
         * exception.
         */
        suspend fun requestFontFamily(activity: FragmentActivity, s: String, s1: String): Serializable? {
            val list = runCatching {
                with(activity) {
                    MultiWrapper(this).createCredential(this, SaveCredentialRequest(s, s1))
                }
            }
            val e = list.exceptionOrNull()
            if (e != null) {
                // A cancellation is kept apart from real failures, so callers can tell "user
                // declined" (null) from an error (a failed Result).
                if (e !is CredentialCancelledException) {
                    return list
                }
                return null
            }
            return Result.success(Unit)
        }

        fun cancelAll(controller: PlaybackController) = with(PlaybackMode.NONE) { controller.cancel() }


        /**
         * Renders the full stack trace, including causes, into a String. The flush makes sure
         * everything written through the PrintWriter reaches the StringWriter before it is read.
         */
        fun stackTraceToString(e: Throwable): String {
            val stringWriter = StringWriter()
            val pw = PrintWriter(stringWriter)
            e.printStackTrace(pw)
            pw.flush()
            return stringWriter.toString()
        }

        /**
         * Zigzag decoding maps the unsigned form back to a signed value. For example, 4 gives 2
         * and 3 gives (1 xor -1) = -2; the low bit carries the sign.
         */
        fun decodeZigzagInt(n: Int): Int =
            (n ushr 1) xor -(n and 1)

        fun decodeZigzagLong(n: Long): Long =
            (n ushr 1) xor -(n and 1L)

        fun registerCallback(dispatcher: CallbackDispatcher, owner: ScopeOwner, callback: (Any?) -> Unit) {
            dispatcher.addCallback(owner, LambdaCallback(callback))
        }

        /**
         * Adds [exception] as a suppressed exception to [e], unless both are the same instance.
         * Below API level 19 the suppression is applied through reflection.
         */
        fun addSuppressedException(e: Throwable, exception: Throwable) {
            // Throwable.addSuppressed throws IllegalArgumentException for self-suppression, so the
            // same instance is skipped. A null SDK level takes the direct call.
            if (e !== exception) {
                val ANDROID_API = SdkVersion.sdkInt
                if (ANDROID_API != null && ANDROID_API < 19) {
                    ThrowableReflection.addSuppressed?.invoke(e, exception)
                } else {
                    e.addSuppressed(exception)
                }
            }
        }

        /**
         * Only IOException from close is swallowed; a null closeable does nothing.
         */
        fun closeQuietly(closeable: Closeable?) {
            try {
                closeable?.close()
            } catch (e: IOException) {
                // ignore
            }
        }

        /**
         * The finally block closes the raw resource stream even when writeStreamToFile throws;
         * writeStreamToFile itself never closes the input.
         */
        fun writeResourceToFile(file: File, resources: Resources, resId: Int): Boolean {
            var type: InputStream? = null
            return try {
                type = resources.openRawResource(resId)
                writeStreamToFile(file, type!!)
            } finally {
                closeQuietly(type)
            }
        }

        /**
         * Overwrites the file (append is false), copying in 1024-byte chunks until read returns
         * -1. It returns false after logging any IOException from reading or writing.
         */
        fun writeStreamToFile(file: File, stream: InputStream): Boolean {
            var out: FileOutputStream? = null
            // Disk writes are allowed under StrictMode only for this copy; the finally block
            // restores the caller's policy on every path.
            val oldPolicy: StrictMode.ThreadPolicy =
                StrictMode.allowThreadDiskWrites()
            try {
                out = FileOutputStream(file, false)
                val buffer = ByteArray(1024)
                var readLen: Int
                while (stream.read(buffer).also { readLen = it } != -1) {
                    out.write(buffer, 0, readLen)
                }
                return true
            } catch (e: IOException) {
                Log.e(
                    "TypefaceCompatUtil",
                    "Error copying resource contents to temp file: " + e.message
                )
                return false
            } finally {
                // The output is closed before the policy is restored, so that close also runs with
                // disk writes allowed.
                closeQuietly(out)
                StrictMode.setThreadPolicy(oldPolicy)
            }
        }

        // Walks the chain of start destinations beginning at the graph and returns the last one.
        fun lastElement(graph: DestinationGraph): Destination =
            with(graph) {
                // For example, a graph whose start is a nested graph, whose start is a plain
                // destination, yields that plain destination; a graph with no start destination
                // yields itself.
                generateSequence<Destination>(this) { (it as? DestinationGraph)?.startDestination }
            }.last()

        fun toSnapshot(spec: TaskSpec): TaskSnapshot =
            TaskSnapshot(id = spec.id, timestamp = spec.timestamp)



        /**
         * A ColorDrawable becomes a single-colour list. A ColorStateListDrawable is read only on
         * API 29 (Q) and above; every other drawable, or null, gives null.
         */
        fun toColorStateList(drawable: Drawable?): ColorStateList? {
            return if (drawable is ColorDrawable) {
                ColorStateList.valueOf(drawable.color)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && drawable is ColorStateListDrawable) {
                drawable.colorStateList
            } else {
                null
            }
        }


        /**
         * Tries names made from the process id, thread id and a counter from 0 to 99, in the cache
         * directory. createNewFile returns false when the name exists, so the first name created
         * wins. Null means no cache directory, all 100 names taken, or I/O errors.
         */
        fun createTempFontFile(context: Context): File? {
            val cacheDir: File = context.cacheDir ?: return null
            val prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-"
            return (0 until 100).firstNotNullOfOrNull { counter: Int ->
                val fileName = prefix + counter
                val file = File(cacheDir, fileName)
                try {
                    if (file.createNewFile()) {
                        file
                    } else {
                        null
                    }
                } catch (e: IOException) {
                    null
                }
            }
        }

        /**
         * Text that is null yields an empty string rather than null.
         */
        fun getTrimmedText(text: TextInputEditText): String =
            with(text) {
                getText()?.toString()?.trim()
            } ?: ""

        /**
         * The cached wrapper is reused only while it wraps this same database; otherwise a new one
         * replaces it in the holder.
         */
        fun getOrCreateHelper(refHolder: DatabaseRefHolder, database: SQLiteDatabase): WrappedDatabase {
            var helper = refHolder.wrapped
            if (helper == null || helper.database != database) {
                helper = WrappedDatabase(database).also { refHolder.wrapped = it }
            }
            return helper
        }

        fun pauseAll(controller: PlaybackController) = with(PlaybackMode.NONE) { controller.pause() }

        fun runTraced(tracer: Tracer, label: String, executor: TaskExecutor, block: () -> Unit): Tracer {
            // The task's state starts at 0 and is handed to the task.
            val state = E_2(0)
            FutureAdapter.submit(
                OperationTask(
                    executor,
                    tracer,
                    label,
                    block,
                    state,
                )
            )
            return Tracer()
        }

        fun lerp(start: Float, end: Float, fraction: Float): Float =
            (1.0f - fraction) * start + end * fraction


        fun stopAll(controller: PlaybackController) = with(PlaybackMode.NONE) { controller.stop() }

        /**
         * Maps the whole content of [uri] read-only into memory. The mapping stays valid after the
         * descriptor and stream are closed by use. It returns null when the resolver gives no
         * descriptor or an IOException occurs.
         */
        fun mapUriToBuffer(context: Context, uri: Uri): MappedByteBuffer? {
            val cr: ContentResolver = context.contentResolver
            return try {
                cr.openFileDescriptor(
                    uri,
                    "r",
                    null,
                )?.use { pfd: ParcelFileDescriptor ->
                    FileInputStream(pfd.fileDescriptor).use {
                        val fileChannel = it.channel
                        val size = fileChannel.size()
                        fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, size)
                    }
                }
            } catch (e: IOException) {
                null
            }
        }
    }

    /**
     * The instance members below are left to subclasses; none of the companion's helpers calls
     * them.
     */
    abstract fun findViewById(index: Int): View

    abstract fun isInitialized(): Boolean

    abstract fun setInputEnabled(enabled: Boolean)

    abstract fun setEditable(editable: Boolean)

    abstract fun applyTransformation(method: TransformationMethod): TransformationMethod

    abstract fun applyFilters(filters: Array<InputFilter>): Array<InputFilter>

    abstract fun hasError(): Boolean
}
