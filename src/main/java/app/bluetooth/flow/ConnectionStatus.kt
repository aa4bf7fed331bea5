package app.bluetooth.flow

/** The connect screen's state. */
enum class ConnectionStatus { Idle, Connecting, Connected }
