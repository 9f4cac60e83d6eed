package config

/** A set of option values. */
class Options(@JvmField val values: Collection<Any?>)
