// Stand-in for androidx.lifecycle's Observer, the observer type of the LiveData stand-in beside it.
package androidx.lifecycle

/** An observer of a [LiveData]'s values. */
fun interface Observer {
    fun onChanged(value: Any?)
}
