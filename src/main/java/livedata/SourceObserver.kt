package livedata

import androidx.lifecycle.Observer

/** Hands a source's values to [callback]. */
class SourceObserver(private val callback: (Any?) -> Unit) : Observer {
    /**
     * Every change, null included, goes straight to callback.
     */
    override fun onChanged(value: Any?) = callback(value)
}
