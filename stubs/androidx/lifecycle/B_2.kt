// Stand-in for B_2, the observable data of the host app's shrunk androidx.lifecycle; no registry serves it.
package androidx.lifecycle

/** Observable data that hands each new value to its observers. */
open class B_2 {
    private val observers = ArrayList<C_2>()
    @JvmField var activeCount = 0
    var value: Any? = null
        set(value) {
            field = value
            observers.toList().forEach { it.onChanged(value) }
        }

    fun f(observer: C_2) {
        observers.add(observer)
        activeCount++
    }

    fun removeObserver(observer: C_2?) { if (observers.remove(observer)) activeCount-- }
}
