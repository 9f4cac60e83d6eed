package camera

/** A capture session's callback. */
interface SessionCallback
