package app.tasks

/** A container's view transition and its info. */
class ContainerTransition(@JvmField val info: Any?)
