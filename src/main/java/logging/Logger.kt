package logging

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Logger {

    private val lock = Any()
    private val bufferedLines = ArrayDeque<String>(200)
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    fun debugArgs(tag: String?, vararg messages: Any?) {
        // A single array argument is expanded into its elements.
        val arguments = if (messages.size == 1) messages[0].toArguments() else messages
        debug(tag, arguments.joinToString(", "))
    }

    fun debug(tag: String?, message: String) {
        // Newlines are flattened so each message stays one buffered line.
        val cleanMessage = "[D] ${message.replace("\n", " ")}"
        record(tag, cleanMessage)
        Log.d(tag, cleanMessage)
    }

    fun error(tag: String?, message: String) {
        val cleanMessage = "[E] ${message.replace("\n", " ")}"
        record(tag, cleanMessage)
        Log.e(tag, cleanMessage)
    }

    fun info(tag: String?, message: String) {
        val cleanMessage = "[I] ${message.replace("\n", " ")}"
        record(tag, cleanMessage)
        Log.i(tag, cleanMessage)
    }

    fun warn(tag: String?, message: String) {
        val cleanMessage = "[W] ${message.replace("\n", " ")}"
        record(tag, cleanMessage)
        Log.w(tag, cleanMessage)
    }

    private fun Any?.toArguments(): Array<out Any?> = when (this) {
        is Array<*> -> this
        else -> arrayOf(this)
    }

    fun record(tag: String?, message: String) {
        // The timestamp is padded to 23 columns and the tag is padded or cut to 20, so a null tag
        // prints as "null". The shared date format is not thread-safe, so it is used under the lock.
        val line = "%-23s %-20.20s %s".format(
            synchronized(lock) { dateFormat.format(Date()) },
            tag,
            message
        )
        // Keep only the most recent 200 lines.
        synchronized(lock) {
            if (bufferedLines.size >= 200) bufferedLines.removeFirst()
            bufferedLines.addLast(line)
        }
    }

    companion object {
        @JvmField
        val instance = Logger()
    }
}
