// Stand-in for androidx.lifecycle's LiveData: the served library keeps its active count private.
package androidx.lifecycle

/** Observable data that hands each new value to its observers. */
open class LiveData {
    private val observers = ArrayList<Observer>()
    @JvmField var activeCount = 0
    var value: Any? = null
        set(value) {
            field = value
            observers.toList().forEach { it.onChanged(value) }
        }

    fun observeForever(observer: Observer) {
        // Repeats are added twice, unlike LiveData.
        observers.add(observer)
        activeCount++
    }

    fun removeObserver(observer: Observer?) { if (observers.remove(observer)) activeCount-- }
}
