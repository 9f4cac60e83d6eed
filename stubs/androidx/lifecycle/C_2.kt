// Stand-in for the observer type that the host app's shrunk androidx.lifecycle names C_2; no registry serves it.
package androidx.lifecycle

/** An observer of a [B_2]'s values. */
fun interface C_2 {
    fun onChanged(value: Any?)
}
