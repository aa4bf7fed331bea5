// Stand-in for the app's cloud API: sign-in (a plain one: a new name signs up, a known name
// needs its password), device binding (bind, heartbeat, my devices, unbind), history sync of chats,
// meetings and to-dos, and the notes sessions and history. Routes on the shared CloudStub; all state
// is kept in memory per user.
package com.rv.oraling2.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.util.UUID

object CloudRoutes {
    private class User(val id: String, val name: String, val password: String) {
        val devices = LinkedHashMap<String, JsonObject>()
        val chats = LinkedHashMap<String, JsonObject>()
        val meetings = LinkedHashMap<String, JsonObject>()
        val todos = LinkedHashMap<String, JsonObject>()
        val notes = LinkedHashMap<Long, JsonObject>()
    }

    private val gson = Gson()
    private val users = LinkedHashMap<String, User>()
    private val tokens = HashMap<String, User>()
    private val owners = HashMap<String, User>()
    private var nextNoteId = 1L
    /** Heartbeats as received: "cmei event". */
    val heartbeats: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    private fun ok(data: Any? = null) = CloudStub.json(gson.toJson(mapOf("code" to 0, "message" to "ok", "data" to data)))
    private fun fail(code: Int, message: String) = CloudStub.json(gson.toJson(mapOf("code" to code, "message" to message)))
    private fun body(req: RecordedRequest): JsonObject =
        runCatching { JsonParser.parseString(req.body.readUtf8()).asJsonObject }.getOrElse { JsonObject() }
    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    /** Runs [action] for the user of the request's token, or answers 401. */
    private fun authed(action: (RecordedRequest, User) -> MockResponse): (RecordedRequest) -> MockResponse = { req ->
        val user = synchronized(this) { tokens[req.getHeader("Authorization").orEmpty().removePrefix("Bearer ")] }
        if (user == null) fail(401, "not signed in") else synchronized(this) { action(req, user) }
    }

    /** A collection of records with string ids: POST stores (by "id"), GET lists, DELETE ?id= removes. */
    private fun collection(path: String, store: (User) -> MutableMap<String, JsonObject>) {
        CloudStub.route("POST", path, authed { req, user -> body(req).let { store(user)[it.str("id")] = it }; ok() })
        CloudStub.route("GET", path, authed { req, user ->
            val scope = req.requestUrl?.queryParameter("scope")
            ok(store(user).values.filter { scope == null || it.str("scope").isEmpty() || it.str("scope") == scope })
        })
        CloudStub.route("DELETE", path, authed { req, user ->
            if (store(user).remove(req.requestUrl?.queryParameter("id")) != null) ok() else fail(404, "not found")
        })
    }

    @JvmStatic
    fun install() {
        CloudStub.route("POST", "/api/auth/login") { req ->
            val body = body(req)
            val name = body.str("name")
            val password = body.str("password")
            synchronized(this) {
                if (name.isBlank() || password.isBlank()) return@route fail(400, "name and password required")
                val user = users.getOrPut(name) { User("u" + (users.size + 1), name, password) }
                if (user.password != password) return@route fail(401, "wrong password")
                val token = UUID.randomUUID().toString()
                tokens[token] = user
                ok(mapOf("userId" to user.id, "name" to user.name, "token" to token))
            }
        }

        CloudStub.route("POST", "/api/devices/bind", authed { req, user ->
            val body = body(req)
            val cmei = body.str("cmei")
            val owner = owners[cmei]
            when {
                cmei.isBlank() -> fail(400, "cmei required")
                owner != null && owner !== user -> fail(409, "device bound to another account")
                else -> {
                    owners[cmei] = user
                    user.devices[cmei] = body.apply { addProperty("online", false) }
                    ok()
                }
            }
        })
        CloudStub.route("POST", "/api/devices/unbind", authed { req, user ->
            val cmei = body(req).str("cmei")
            if (user.devices.remove(cmei) == null) fail(404, "device not bound") else { owners.remove(cmei); ok() }
        })
        CloudStub.route("POST", "/api/devices/heartbeat", authed { req, user ->
            val body = body(req)
            val device = user.devices[body.str("cmei")]
            heartbeats.add(body.str("cmei") + " " + body.str("event"))
            if (device == null) return@authed fail(404, "device not bound")
            device.addProperty("online", body.str("event") != "down")
            device.addProperty("ivsDeviceId", body.str("ivsDeviceId"))
            ok(mapOf("online" to (body.str("event") != "down")))
        })
        CloudStub.route("GET", "/api/devices/mine", authed { _, user ->
            ok(user.devices.values.map { mapOf("cmei" to it.str("cmei"), "mac" to it.str("mac"), "modelLabel" to it.str("model")) })
        })

        collection("/api/history/chats") { it.chats }
        collection("/api/history/meetings") { it.meetings }
        collection("/api/history/todos") { it.todos }

        CloudStub.route("POST", "/api/notes/sessions", authed { req, user ->
            val body = body(req)
            val id = body.get("id")?.asLong?.takeIf { it in user.notes } ?: nextNoteId++
            user.notes.getOrPut(id) {
                JsonObject().apply {
                    addProperty("id", id); addProperty("title", body.str("title")); addProperty("createdAt", System.currentTimeMillis())
                }
            }
            ok(mapOf("id" to id))
        })
        CloudStub.route("GET", "/api/notes/sessions", authed { req, user ->
            user.notes[req.requestUrl?.queryParameter("id")?.toLongOrNull()]?.let { ok(it) } ?: fail(404, "no such session")
        })
        CloudStub.route("PUT", "/api/notes/sessions", authed { req, user ->
            val note = user.notes[req.requestUrl?.queryParameter("id")?.toLongOrNull()] ?: return@authed fail(404, "no such session")
            body(req).entrySet().forEach { (k, v) -> note.add(k, v) }
            ok()
        })
        // The notes sessions (their parts' text joined) and the synced meetings, newest first.
        CloudStub.route("GET", "/api/notes/history", authed { _, user ->
            val notes = user.notes.values.map { note ->
                val parts: JsonArray = runCatching { JsonParser.parseString(note.str("contents")).asJsonArray }.getOrElse { JsonArray() }
                mapOf("id" to note.str("id"), "title" to note.str("title"), "createdAt" to note.get("createdAt").asLong,
                    "durationSeconds" to (note.get("durationSeconds")?.asInt ?: 0),
                    "text" to parts.joinToString("\n") { part: JsonElement -> part.asJsonObject.str("text") })
            }
            val meetings = user.meetings.values.map { gson.fromJson(it, Map::class.java) }
            ok((notes + meetings).sortedByDescending { (it["createdAt"] as Number).toLong() })
        })
    }
}
