package components

/** A host of components. */
open class ComponentHost
