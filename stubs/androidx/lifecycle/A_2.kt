// Stand-in for A_2, the source wrapper of the host app's shrunk androidx.lifecycle; no registry serves it.
package androidx.lifecycle

/** Observes source [a] and passes each value to [b]. */
class A_2(@JvmField val a: B_2, @JvmField val b: C_2) : C_2 {
    override fun onChanged(value: Any?) = b.onChanged(value)
}
