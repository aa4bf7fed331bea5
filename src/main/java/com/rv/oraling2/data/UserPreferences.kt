/*
 * Reads and writes the app's user settings in the Preferences DataStore reached through
 * context.dataStore. Each setting has a typed key and a read-only Flow that maps every stored
 * snapshot to that setting's value, using a default when the key is unset. Each setting is written
 * by a suspend setter inside an edit transaction. The flows emit again whenever the store changes,
 * so collectors see writes without polling, and setters may be called in any order.
 */
package com.rv.oraling2.data

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.rv.oraling2.model.AssistantKind
import com.rv.oraling2.model.VoiceOptions
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class UserPreferences(private val context: Context) {
    /**
     * These key names are the identifiers on disk; renaming one leaves values already saved under
     * the old name unread, so the flow falls back to its default.
     */
    private val voiceKey = stringPreferencesKey("selected_voice")
    private val interruptKey = booleanPreferencesKey("interrupt_enabled")
    private val textModeKey = booleanPreferencesKey("text_mode")
    private val notifyTodoKey = booleanPreferencesKey("notify_today_todo")
    private val notifyAlarmKey = booleanPreferencesKey("notify_alarm")
    private val assistantKindKey = stringPreferencesKey("assistant_kind")
    private val duplexVoiceKey = stringPreferencesKey("duplex_voice")
    private val modeSelectedKey = booleanPreferencesKey("mode_selected")
    private val privacyConsentKey = booleanPreferencesKey("privacy_consent_accepted")
    private val dailyReminderHourKey = intPreferencesKey("daily_reminder_hour")
    private val dailyReminderMinuteKey = intPreferencesKey("daily_reminder_minute")

    val selectedVoice: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[voiceKey] ?: "聆小糖"
    }

    val interruptEnabled: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[interruptKey] ?: false
    }

    val textMode: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[textModeKey] ?: false
    }

    val notifyTodayTodo: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[notifyTodoKey] ?: false
    }

    val notifyAlarm: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[notifyAlarmKey] ?: false
    }

    /**
     * A missing key becomes an empty name, and any name with no matching constant also makes
     * valueOf throw; runCatching turns every such failure into LINGXI instead of breaking the
     * flow.
     */
    val assistantKind: Flow<AssistantKind> = context.dataStore.data.map { prefs ->
        runCatching { AssistantKind.valueOf(prefs[assistantKindKey].orEmpty()) }
            .getOrDefault(AssistantKind.LINGXI)
    }

    val modeSelected: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[modeSelectedKey] ?: false
    }

    val privacyConsentAccepted: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[privacyConsentKey] ?: false
    }

    // Daily reminder time. Default 09:00.
    val dailyReminderHour: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[dailyReminderHourKey] ?: 9
    }

    /**
     * This is read as its own flow; a caller needing the full time should combine it with
     * dailyReminderHour, because setDailyReminderTime writes both keys together.
     */
    val dailyReminderMinute: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[dailyReminderMinuteKey] ?: 0
    }

    // Falls back to the default voice when the stored one is no longer offered.
    val duplexVoice: Flow<String> = context.dataStore.data.map { prefs ->
        val selected = prefs[duplexVoiceKey] ?: "zh_female_vv_uranus_bigtts"
        // The check against VoiceOptions.voices runs on every emission, so both a stale id and an
        // unset key yield the default id.
        if (VoiceOptions.voices.any { it.id == selected }) selected else "zh_female_vv_uranus_bigtts"
    }

    suspend fun setSelectedVoice(name: String) {
        // edit applies the lambda as one atomic read-modify-write and suspends until the change is
        // persisted, after which selectedVoice emits the new name.
        context.dataStore.edit { prefs ->
            prefs[voiceKey] = name
        }
    }

    suspend fun setInterruptEnabled(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[interruptKey] = enabled
        }
    }

    suspend fun setTextMode(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[textModeKey] = enabled
        }
    }

    suspend fun setNotifyTodayTodo(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[notifyTodoKey] = enabled
        }
    }

    suspend fun setNotifyAlarm(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[notifyAlarmKey] = enabled
        }
    }

    /**
     * The enum's name is the stored format, which assistantKind parses back with valueOf.
     */
    suspend fun setAssistantKind(kind: AssistantKind) {
        context.dataStore.edit { prefs ->
            prefs[assistantKindKey] = kind.name
        }
    }

    suspend fun setModeSelected(selected: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[modeSelectedKey] = selected
        }
    }

    suspend fun setPrivacyConsentAccepted(accepted: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[privacyConsentKey] = accepted
        }
    }

    /**
     * Both keys are written in one transaction, so readers never see a new hour paired with an old
     * minute.
     */
    suspend fun setDailyReminderTime(hour: Int, minute: Int) {
        context.dataStore.edit { prefs ->
            prefs[dailyReminderHourKey] = hour
            prefs[dailyReminderMinuteKey] = minute
        }
    }

    /**
     * Any string is accepted here; duplexVoice substitutes the default id on read if this one is
     * not offered.
     */
    suspend fun setDuplexVoice(voiceId: String) {
        context.dataStore.edit { prefs ->
            prefs[duplexVoiceKey] = voiceId
        }
    }
}
