package G9

import F9.g_2
import F9.q_2
import F9.t

internal val LOWER_HEX_DIGIT_BYTES: ByteArray = "0123456789abcdef".toByteArray(Charsets.UTF_8)

internal fun g_2.readUtf8LineStrict(limit: Long): String {
    if (limit > 0L && this.k(limit - 1L) == 13.toByte()) {
        // The line ends in "\r\n". Hide the "\r" from the results.
        val result = I(limit - 1L, Charsets.UTF_8)
        L(2L)
        return result
    }

    // The line ends in "\n". Exclude the "\n" from the results.
    val result = I(limit, Charsets.UTF_8)
    L(1L)
    return result
}

/**
 * Walks the trie of `options` over the buffered bytes and returns the index of the matching option.
 * When no option matches, returns the index of the longest matching prefix, or -1 if there is none.
 * Returns -2 if `selectTruncated` is set and the buffered bytes end before a choice can be made.
 */
internal fun g_2.selectPrefix(options: q_2, selectTruncated: Boolean): Int {
    val head = a ?: return if (selectTruncated) -2 else -1

    var s: t? = head
    var data = head.a
    var pos = head.b
    var limit = head.c

    var prefixIndex = -1
    var trieIndex = 0

    MainLoop@ while (true) {
        val trie = options.b
        val scanOrSelect = trie[trieIndex++]
        val possiblePrefixIndex = trie[trieIndex++]
        if (possiblePrefixIndex != -1) {
            prefixIndex = possiblePrefixIndex
        }

        if (s == null) {
            break@MainLoop
        }

        var nextStep = 0
        var nextPos = 0

        if (scanOrSelect < 0) {
            // A run of bytes that must all match in order.
            val trieLimit = scanOrSelect * -1 + trieIndex
            while (true) {
                nextPos = pos + 1
                val byte = data[pos].toInt() and 0xff
                val nextTrieIndex = trieIndex + 1
                if (byte != trie[trieIndex]) {
                    return prefixIndex
                }
                val scanComplete = nextTrieIndex == trieLimit

                if (nextPos == limit) {
                    s = s!!.f!!
                    nextPos = s.b
                    limit = s.c
                    data = s.a
                    if (s === head) {
                        if (!scanComplete) {
                            break@MainLoop
                        }
                        s = null
                    }
                }

                if (scanComplete) {
                    nextStep = trie[nextTrieIndex]
                    break
                }
                pos = nextPos
                trieIndex = nextTrieIndex
            }
        } else {
            // One byte chooses among several branches.
            val selectChoiceCount = scanOrSelect
            nextPos = pos + 1
            val byte = data[pos].toInt() and 0xff
            val selectLimit = trieIndex + selectChoiceCount
            while (true) {
                if (trieIndex == selectLimit) {
                    return prefixIndex
                }
                if (byte == trie[trieIndex]) {
                    nextStep = trie[trieIndex + selectChoiceCount]
                    if (nextPos == limit) {
                        s = s!!.f!!
                        nextPos = s.b
                        limit = s.c
                        data = s.a
                        if (s === head) {
                            s = null
                        }
                    }
                    break
                }
                trieIndex++
            }
        }

        if (nextStep >= 0) {
            return nextStep
        }
        trieIndex = -nextStep
        pos = nextPos
    }

    if (selectTruncated) {
        return -2
    }
    return prefixIndex
}
