/*
 * Keeps the signed-in account in the private account preferences file. init must run first: until
 * then every getter returns the empty string, logout does nothing and login fails.
 */
package users

import android.content.Context
import android.content.SharedPreferences
import com.rv.oraling2.api.CloudApi
import com.rv.oraling2.device.DeviceBindRepository

/** The signed-in account (id, name, token), kept across starts; sign-in goes to the cloud API. */
object UserRepository {
    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("account", Context.MODE_PRIVATE)
    }

    fun userId(): String = prefs?.getString("user_id", null).orEmpty()

    fun currentUserName(): String = prefs?.getString("user_name", null).orEmpty()

    fun token(): String = prefs?.getString("token", null).orEmpty()

    /**
     * Both the id and the token must be non-blank; a stored id alone does not count as logged in.
     */
    fun isLoggedIn(): Boolean = userId().isNotBlank() && token().isNotBlank()

    /** Signs in; then the cloud's device list is synced and the saved devices are bound again. */
    suspend fun login(name: String, password: String): Result<Unit> = runCatching {
        val data = CloudApi.data("POST", "/api/auth/login", mapOf("name" to name, "password" to password))!!.asJsonObject
        prefs!!.edit().putString("user_id", data.get("userId").asString)
            .putString("user_name", data.get("name").asString)
            .putString("token", data.get("token").asString).apply()
        DeviceBindRepository.onLogin()
    }

    fun logout() {
        prefs?.edit()?.clear()?.apply()
    }
}
