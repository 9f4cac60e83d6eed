// Stand-in for C_2, the observer of the host app's shrunk androidx.lifecycle; no registry serves it.
package androidx.lifecycle

/** An observer of a [B_2]'s values. */
fun interface C_2 {
    fun onChanged(value: Any?)
}
