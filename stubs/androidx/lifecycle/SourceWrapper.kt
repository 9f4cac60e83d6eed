// Stand-in for androidx.lifecycle's mediator source, which the served library keeps private.
package androidx.lifecycle

/** Observes [source] and passes each value to [observer]. */
class SourceWrapper(@JvmField val source: LiveData, @JvmField val observer: Observer) : Observer {
    /**
     * Forwards every value; androidx's source skips an unchanged version.
     */
    override fun onChanged(value: Any?) = observer.onChanged(value)
}
