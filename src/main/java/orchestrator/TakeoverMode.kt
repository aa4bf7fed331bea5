package orchestrator

/** Which screen a tool call hands the user over to. */
enum class TakeoverMode { RECORDING, VIDEO, NONE }
