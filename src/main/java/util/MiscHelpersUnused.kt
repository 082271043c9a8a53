/*
 * Bundles several implementations behind one class whose kind value picks the behaviour at run
 * time, plus static helpers with no instance state. Instance methods switch on kind: c and k
 * return a new object of one of two types, zza wraps an IBinder in an interface, and zza_2 reads
 * one boolean per kind. The companion builds F9.j_2 values from raw bytes, UTF-8 text, hex or
 * base64 text. deleteSurroundingText removes text around a collapsed cursor, using the two
 * code-point walkers to keep surrogate pairs whole and widening the range over C_2 spans.
 */
package util

import B.o_2
import B.z_2
import B0.C_2
import E5.J2_2
import E5.L2_2
import E5.q2_2
import G0.F_2
import G0.Y_2
import J5.K_2
import O5.H_2
import O5.i_2
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.IBinder
import android.text.Editable
import android.text.Selection
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.b0_2
import androidx.lifecycle.d0_2
import com.google.android.gms.ads.internal.util.client.zzq
import com.google.android.gms.internal.measurement.K3_2
import com.google.android.gms.internal.measurement.M3_2
import com.google.android.gms.internal.measurement.b3_2
import com.google.android.gms.internal.measurement.c3_2
import com.google.android.gms.internal.measurement.c4_2
import com.google.android.gms.internal.measurement.e4
import com.google.android.gms.internal.measurement.i4_2
import com.google.android.gms.internal.measurement.k4_2
import com.google.android.gms.internal.measurement.s3_2
import com.google.android.gms.internal.measurement.t4_2
import com.google.android.gms.internal.measurement.u3_2
import com.google.android.gms.internal.measurement.u4_2
import com.google.android.gms.internal.play_billing.m2_2
import reward.RewardSuccessDialog
import java.util.Objects
import kotlin.time.Duration
import kotlin.time.DurationUnit

// The library code that R8 merged into util.MiscHelpers beside its reward-dialog helpers (okio,
// emoji2, Play services internals); nothing in the app calls it. The helpers are in MiscHelpers.kt.
// The kind selects which of the shared implementations below is used.
open class MiscHelpers(val kind: Int) : z_2, V4.d_2, zzq, d0_2, K_2, i_2, H_2 {

    /**
     * Ignores its source argument and fixes kind at 10.
     */
    constructor(source: u6.e_2) : this(10)

    /**
     * Empty body: menu close events are ignored for every kind.
     */
    override fun a(menu: o_2?, allMenusAreClosing: Boolean) {}

    override fun apply(value: Any?): Any? {
        // Fails with an exception when value is null or anything other than an m2_2.
        return (value as m2_2).b()
    }

    /**
     * Returns null for all inputs and every kind.
     */
    override fun b(first: String?, second: String?): String? {
        return null
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : b0_2> c(modelClass: Class<T>): T {
        // Kind 12 yields Y_2(true); every other kind yields a new N0.c_2. The cast to T is
        // unchecked, so a type that does not match modelClass fails only where the caller uses the
        // result.
        return when (kind) {
            12 -> Y_2(true) as T
            else -> N0.c_2() as T
        }
    }

    // 64 = PackageManager.GET_SIGNATURES
    fun getSignatures(manager: PackageManager, packageName: String): Array<Signature>? {
        // Throws PackageManager.NameNotFoundException for a package that is not installed.
        return manager.getPackageInfo(packageName, 64).signatures
    }

    override fun <T : b0_2> k(modelClass: Class<T>, extras: L0.c_2): T {
        // Both branches delegate to c and ignore extras, so the result always matches c for the
        // same kind.
        return when (kind) {
            12 -> c(modelClass)
            else -> c(modelClass)
        }
    }

    override fun l(menu: o_2?): Boolean {
        // Returns false for every kind.
        return false
    }

    override fun zza(value: Any?): Any? {
        // A null binder leaves result null for every kind.
        var result: Any? = null
        val binder = value as IBinder?
        when (kind) {
            8 -> {
                if (binder != null) {
                    // A binder in the same process hands back its local L2_2 object; otherwise a
                    // J2_2 proxy is built around the binder with the same descriptor.
                    val local = binder.queryLocalInterface("com.google.android.gms.ads.measurement.IMeasurementManager")
                    result = if (local is L2_2) {
                        local
                    } else {
                        J2_2(binder, "com.google.android.gms.ads.measurement.IMeasurementManager")
                    }
                }
            }
            else -> {
                if (binder != null) {
                    val local = binder.queryLocalInterface("com.google.android.gms.ads.internal.rewarded.client.IRewardedAdCreator")
                    // Every kind other than 8 takes this path; both the local check and the
                    // fallback use q2_2.
                    result = if (local is q2_2) {
                        local
                    } else {
                        q2_2(binder, "com.google.android.gms.ads.internal.rewarded.client.IRewardedAdCreator")
                    }
                }
            }
        }
        return result
    }

    override fun zza_2(): Any? {
        // Kind 14 returns J5.a_2(). Each other branch calls b.get() on its first type before
        // reading one value from the second, and the Boolean cast throws if that value is anything
        // else. Kinds 25, 27, 28 and the default all read different fields of k4_2.
        return when (kind) {
            14 -> J5.a_2()
            21 -> {
                K3_2.b.get()
                M3_2.a.a() as Boolean
            }
            22 -> {
                t4_2.b.get()
                u4_2.a.a() as Boolean
            }
            23 -> {
                s3_2.b.get()
                u3_2.a.a() as Boolean
            }
            24 -> {
                c4_2.b.get()
                e4.a.a() as Boolean
            }
            25 -> {
                i4_2.b.get()
                k4_2.c.a() as Boolean
            }
            26 -> {
                b3_2.b.get()
                c3_2.a.a() as Boolean
            }
            27 -> {
                i4_2.b.get()
                k4_2.e.a() as Boolean
            }
            28 -> {
                i4_2.b.get()
                k4_2.d.a() as Boolean
            }
            else -> {
                i4_2.b.get()
                k4_2.a.a() as Boolean
            }
        }
    }

    companion object {
        fun ofBytes(data: ByteArray): F9.j_2 {
            val byteCount = data.size
            // Passes size, 0 and size to z9.l_2.j before copying; the copy keeps later writes to
            // data from changing the result.
            z9.l_2.j(data.size, 0, byteCount)
            val dataCopy = data.copyOfRange(0, byteCount)
            return F9.j_2(dataCopy)
        }

        fun encodeUtf8(s: String): F9.j_2 {
            val byteString = F9.j_2(s.toByteArray(Charsets.UTF_8))
            // Keeps s in the result's c field beside its UTF-8 bytes.
            byteString.c = s
            return byteString
        }

        fun decodeHex(data: String): F9.j_2 {
            // An odd length throws IllegalArgumentException. Byte i comes from chars 2i and 2i+1,
            // the first's G9.b.a value shifted left 4 plus the second's, so six chars give three
            // bytes.
            require(data.length % 2 == 0) { "Unexpected hex string: $data" }

            val result = ByteArray(data.length / 2)
            for (i in result.indices) {
                val d1 = G9.b.a(data[i * 2]) shl 4
                val d2 = G9.b.a(data[i * 2 + 1])
                result[i] = (d1 + d2).toByte()
            }
            return F9.j_2(result)
        }

        fun toCharSequence(obj: Any): CharSequence {
            // CharSequences are returned as they are; any other object becomes its toString.
            Objects.requireNonNull(obj)
            return if (obj is CharSequence) obj else obj.toString()
        }

        fun decodeBase64Url(base64Url64: String): F9.j_2? {
            // Ignore trailing '=' padding and whitespace.
            val limit = run {
                // Scans backward from the end, so only trailing '=' and whitespace are dropped; an
                // '=' inside the text reaches the main loop and makes the result null.
                var p = base64Url64.length
                loop@ while (p > 0) {
                    val c = base64Url64[p - 1]
                    when {
                        c == '=' -> p--
                        c == '\n' || c == '\r' || c == ' ' || c == '\t' -> p--
                        else -> break@loop
                    }
                }
                p
            }

            // Allows 6 bits per remaining char, rounded down, so 8 chars give 6 bytes. Interior
            // whitespace counts here but is skipped below, which is why the buffer may be trimmed
            // at the end.
            val out = ByteArray((limit * 6L / 8L).toInt())
            var outCount = 0
            var inCount = 0

            var word = 0
            for (pos in 0 until limit) {
                val c = base64Url64[pos]
                // Accepts both the '+' '/' and the '-' '_' alphabets; any other char makes the
                // whole decode return null.
                val bits = when (c) {
                    in 'A'..'Z' -> c - 'A'
                    in 'a'..'z' -> c - 'a' + 26
                    in '0'..'9' -> c - '0' + 52
                    '+', '-' -> 62
                    '/', '_' -> 63
                    '\n', '\r', ' ', '\t' -> continue
                    else -> return null
                }

                // Append this char's 6 bits to the word.
                word = word shl 6 or bits

                // Counts only data chars, so skipped whitespace does not shift the 4-char groups.
                inCount++

                // For every 4 chars of input, we accumulate 24 bits of output. Emit 3 bytes.
                if (inCount % 4 == 0) {
                    // word is never reset; older bits move above bit 24 and each toByte keeps only
                    // the low 8 bits of its shift, so only the last 24 bits count.
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
            }

            when (inCount % 4) {
                // One leftover char holds only 6 bits, less than a byte, so the input is rejected.
                1 -> return null
                2 -> { // One byte of output.
                    // Two leftover chars hold 12 bits; shifting left 12 then right 16 keeps their
                    // top 8. For "QQ", values 16 and 16 give word 0x410, and the byte is 0x41.
                    out[outCount++] = (word shl 12 shr 16).toByte()
                }
                3 -> { // Two bytes of output.
                    // Three leftover chars hold 18 bits; shifting left 6 aligns them to a 24-bit
                    // group, whose top two bytes are kept and whose 2 spare bits are dropped.
                    out[outCount++] = (word shl 6 shr 16).toByte()
                    out[outCount++] = (word shl 6 shr 8).toByte()
                }
            }

            // The buffer is returned as is when the estimate was exact; otherwise a trimmed copy
            // is returned.
            if (outCount == out.size) return F9.j_2(out)

            // The output array was oversized.
            return F9.j_2(out.copyOf(outCount))
        }

        fun deleteSurroundingText(
            inputConnection: D0.b,
            editable: Editable?,
            before: Int,
            after: Int,
            inCodePoints: Boolean
        ): Boolean {
            // A null text or a negative count returns false without editing.
            if (editable == null || before < 0 || after < 0) return false

            var a = Selection.getSelectionStart(editable)
            var b = Selection.getSelectionEnd(editable)

            // Works only on a collapsed cursor; a missing or ranged selection returns false.
            if (a == -1 || b == -1 || a != b) return false

            // Code-point mode returns false on a broken surrogate pair. Char mode clamps offsets
            // to the text, so cursor 3 with before 5 starts at 0.
            if (inCodePoints) {
                a = previousCodePointLength(editable, a, Math.max(before, 0))
                b = nextCodePointLength(editable, b, Math.max(after, 0))
                if (a == -1 || b == -1) return false
            } else {
                a = Math.max(a - before, 0)
                b = Math.min(b + after, editable.length)
            }

            // Deletes only when the range overlaps at least one C_2 span, and then widens to cover
            // each such span whole; with no span nothing is deleted and false is returned.
            val spans = editable.getSpans(a, b, C_2::class.java)
            if (!spans.isNullOrEmpty()) {
                for (span in spans) {
                    val spanStart = editable.getSpanStart(span)
                    val spanEnd = editable.getSpanEnd(span)
                    a = Math.min(spanStart, a)
                    b = Math.max(spanEnd, b)
                }
                a = Math.max(a, 0)
                b = Math.min(b, editable.length)

                inputConnection.beginBatchEdit()
                editable.delete(a, b)
                inputConnection.endBatchEdit()
                return true
            }

            return false
        }

        // Returns the position codePointCount code points before startingPoint, or -1 on a broken surrogate pair.
        private fun previousCodePointLength(editable: Editable, startingPoint: Int, codePointCount: Int): Int {
            // An out-of-range start or a negative count gives -1.
            if (startingPoint < 0 || editable.length < startingPoint || codePointCount < 0) return -1
            var cursor = startingPoint
            var count = 0
            // Set after passing a low surrogate going backward; the next char must be a high
            // surrogate to close that code point.
            var hasLow = false
            while (true) {
                if (count == codePointCount) return cursor
                // Reaching the start returns 0 with fewer code points than asked, unless a low
                // surrogate is left unpaired.
                if (--cursor < 0) {
                    if (hasLow) return -1
                    return 0
                }
                val chr = editable[cursor]
                if (hasLow) {
                    if (!chr.isHighSurrogate()) return -1
                    count++
                    hasLow = false
                    continue
                }

                // A high surrogate met first going backward is unpaired. For "a" plus a pair,
                // count 1 from 3 steps over both surrogates and returns 1.
                if (!chr.isSurrogate()) count++ else if (chr.isHighSurrogate()) return -1
                else hasLow = true
            }
        }

        // Returns the position codePointCount code points after startingPoint, or -1 on a broken surrogate pair.
        private fun nextCodePointLength(editable: Editable, startingPoint: Int, codePointCount: Int): Int {
            val length = editable.length
            if (startingPoint < 0 || length < startingPoint || codePointCount < 0) return -1
            var cursor = startingPoint
            var count = 0
            // The forward mirror of hasLow: a high surrogate just read must be followed by a low
            // one.
            var hasHigh = false
            while (true) {
                if (count == codePointCount) return cursor
                // Running off the end returns length with fewer code points than asked, unless a
                // high surrogate is left unpaired.
                if (cursor >= length) {
                    if (hasHigh) return -1
                    return length
                }
                val chr = editable[cursor]
                if (hasHigh) {
                    if (!chr.isLowSurrogate()) return -1
                    count++
                    cursor++
                    hasHigh = false
                    continue
                }

                // A low surrogate met first is unpaired; otherwise the cursor moves past the char
                // just read, so a pair moves it by 2 in total.
                if (!chr.isSurrogate()) count++ else if (chr.isLowSurrogate()) return -1
                else hasHigh = true
                cursor++
            }
        }
    }
}
