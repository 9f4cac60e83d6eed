package components

/** A host of components, counted as created. */
open class ComponentHost {
    init { instanceCount++ }

    companion object {
        @JvmField var instanceCount = 0
    }
}
