package linked

/** An entry of a [LinkedMap]. */
class LinkedEntry(@JvmField val key: Any?, @JvmField val value: Any?) {
    @JvmField var next: LinkedEntry? = null
    @JvmField var previous: LinkedEntry? = null
}

/** Entries linked in the order they were added. */
class LinkedMap {
    @JvmField var start: LinkedEntry? = null
    @JvmField var end: LinkedEntry? = null
    @JvmField var size = 0

    fun getEntry(key: Any?): LinkedEntry? {
        var entry = start
        // Linear scan from start, O(size). Keys compare with equals, so a null key matches.
        while (entry != null && entry.key != key) entry = entry.next
        return entry
    }
}
