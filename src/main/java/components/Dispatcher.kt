package components

/** Dispatches a host's events. */
class Dispatcher
