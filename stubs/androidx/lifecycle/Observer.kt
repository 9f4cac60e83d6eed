// Stand-in for androidx.lifecycle's Observer: the served library keeps what the mediator job reaches private.
package androidx.lifecycle

/** An observer of a [LiveData]'s values. */
fun interface Observer {
    fun onChanged(value: Any?)
}
