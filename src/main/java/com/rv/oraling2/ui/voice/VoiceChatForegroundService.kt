/*
 * Runs a foreground service with an ongoing notification whose text follows the mode extra. When
 * it is started in mode 2 while a Bluetooth device is connected, it switches audio to
 * communication mode and starts Bluetooth SCO. A receiver registered in onCreate copies the SCO
 * audio state into BluetoothRoute.scoConnected. onDestroy stops SCO, unregisters the receiver and
 * clears recordingActive.
 */
package com.rv.oraling2.ui.voice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.IBinder
import bluetooth.BluetoothRoute
import com.rv.oraling2.R

/**
 * Keeps the app in the foreground while the earbuds, a voice chat or a meeting recording need the
 * microphone and Bluetooth. The "mode" extra: 1 devices connected, 2 voice chat, 3 meeting
 * recording. In voice chat with earbuds connected it brings up their SCO (call audio) link.
 */
class VoiceChatForegroundService : Service() {
    private val scoReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra counts as disconnected.
            val state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
            BluetoothRoute.scoConnected = state == AudioManager.SCO_AUDIO_STATE_CONNECTED
        }
    }
    /**
     * Tracks whether this service turned SCO on, so setSco acts only when the wanted state
     * changes.
     */
    private var sco = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        registerReceiver(scoReceiver, IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start with no intent or no extra reuses currentMode.
        val mode = intent?.getIntExtra("mode", currentMode) ?: currentMode
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists with the same id does not add a second one.
        manager.createNotificationChannel(NotificationChannel(CHANNEL, getString(R.string.voice_service_channel), NotificationManager.IMPORTANCE_LOW))
        val text = getString(
            when (mode) {
                2 -> R.string.voice_service_chat
                3 -> R.string.voice_service_recording
                else -> R.string.voice_service_devices
            }
        )
        val notification = Notification.Builder(this, CHANNEL).setSmallIcon(android.R.drawable.ic_btn_speak_now)
            .setContentTitle(getString(R.string.app_name)).setContentText(text).setOngoing(true).build()
        startForeground(NOTIFICATION_ID, notification)
        // Any start in another mode, or without a connected device, turns SCO off again.
        setSco(mode == 2 && BluetoothRoute.connectedDeviceName(null) != null)
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    @Suppress("DEPRECATION")
    private fun setSco(on: Boolean) {
        if (sco == on) return
        sco = on
        val audio = getSystemService(AudioManager::class.java) ?: return
        if (on) {
            // Communication mode is set before SCO starts. Stopping reverses the order.
            audio.mode = AudioManager.MODE_IN_COMMUNICATION
            audio.startBluetoothSco()
        } else {
            audio.stopBluetoothSco()
            audio.mode = AudioManager.MODE_NORMAL
        }
    }

    override fun onDestroy() {
        // SCO is released before the receiver goes, so the final state update can still arrive.
        setSco(false)
        unregisterReceiver(scoReceiver)
        recordingActive = false
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL = "voice_chat"
        private const val NOTIFICATION_ID = 7001

        /** The mode the service was last started in; 0 when stopped. */
        @JvmField @Volatile var currentMode = 0
        @JvmField @Volatile var stopPending = false
        /** A meeting recording handed over from the voice chat holds the service. */
        @JvmField @Volatile var recordingActive = false
    }
}
