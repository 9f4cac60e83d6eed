package messages

/** A message to dispatch. */
class Message
