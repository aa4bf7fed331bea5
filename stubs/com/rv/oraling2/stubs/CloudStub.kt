// Stand-in for the app's cloud API (sign-in and user, device binding, history sync, notes,
// membership and billing): one HTTP server on 127.0.0.1 whose routes CloudRoutes and
// MembershipRoutes install, each keeping its state in memory.
package com.rv.oraling2.stubs

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress

object CloudStub {
    private val routes = LinkedHashMap<String, (RecordedRequest) -> MockResponse>()
    val server = MockWebServer()
    private var started = false

    /** Adds a handler for "METHOD /path" (the path without its query). */
    fun route(method: String, path: String, handler: (RecordedRequest) -> MockResponse) {
        synchronized(routes) { routes["$method $path"] = handler }
    }

    fun json(body: String, code: Int = 200): MockResponse =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)

    @Synchronized
    fun start(): String {
        if (!started) {
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    val key = "${request.method} ${request.requestUrl?.encodedPath}"
                    val handler = synchronized(routes) { routes[key] }
                    return handler?.invoke(request) ?: json("""{"code":404,"message":"no route $key"}""", 404)
                }
            }
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            started = true
        }
        return server.url("/").toString()
    }
}
