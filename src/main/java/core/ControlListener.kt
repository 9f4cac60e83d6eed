package core

/** Listens to a camera control. */
interface ControlListener
