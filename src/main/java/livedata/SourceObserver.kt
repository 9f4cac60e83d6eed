package livedata

import androidx.lifecycle.C_2

/** Hands a source's values to [callback]. */
class SourceObserver(private val callback: (Any?) -> Unit) : C_2 {
    override fun onChanged(value: Any?) = callback(value)
}
