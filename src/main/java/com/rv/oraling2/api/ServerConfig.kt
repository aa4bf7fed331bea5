/*
 * Server endpoints, each read once from a server.-prefixed system property when the object
 * initialises and falling back to a built-in default; the fields stay writable afterwards.
 */
package com.rv.oraling2.api

/**
 * Where the app's servers are: each setting is read from the system property "server.<name>", else
 * its default.
 */
object ServerConfig {
    /** The app's cloud API (sign-in, device binding, history sync, notes, membership). */
    @JvmField var cloudBaseUrl: String = setting("cloudBaseUrl", "https://api.invalid/")

    /** The IVS device cloud: device online, realtime ASR and speech translation. */
    @JvmField var ivsScheme: String = setting("ivsScheme", "https")
    @JvmField var ivsHost: String = setting("ivsHost", "ivs.chinamobiledevice.com")
    /**
     * A property that is not a whole number makes toInt throw NumberFormatException during
     * initialisation.
     */
    @JvmField var ivsPort: Int = setting("ivsPort", "11443").toInt()

    /** The realtime voice model of the duplex (LINGCE) engine, a WebSocket. */
    @JvmField var realtimeUrl: String = setting("realtimeUrl", "wss://realtime.invalid/v1/realtime")

    /** The back end of the single-turn (LINGXI) engine. */
    @JvmField var lingxiBaseUrl: String = setting("lingxiBaseUrl", "https://lingxi.invalid/")

    private fun setting(name: String, default: String): String = System.getProperty("server.$name") ?: default
}
