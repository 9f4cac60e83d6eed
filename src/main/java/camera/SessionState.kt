package camera

/** A capture session's state. */
class SessionState(@JvmField val callback: Any?)
