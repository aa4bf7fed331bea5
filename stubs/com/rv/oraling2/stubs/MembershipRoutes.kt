// Stand-in for the membership and billing part of the app's cloud API. Billing is not rebuilt:
// every account is unpaid, so each AI use is refused as needing billing, unless a test itself
// calls setPaid(true).
package com.rv.oraling2.stubs

object MembershipRoutes {
    @Volatile private var paid = false
    /** The uses charged so far, by feature code. */
    val used = java.util.concurrent.ConcurrentHashMap<String, Int>()

    /** For tests only: marks the account as paid (or unpaid again). */
    fun setPaid(value: Boolean) {
        paid = value
    }

    fun install() {
        CloudStub.route("POST", "/api/membership/consume") { request ->
            val body = com.google.gson.JsonParser.parseString(request.body.readUtf8()).asJsonObject
            val feature = body.get("feature_code").asString
            if (paid) used.merge(feature, body.get("quantity").asInt, Int::plus)
            CloudStub.json("""{"code":0,"data":{"allowed":$paid,"paid":$paid,"message":"${if (paid) "" else "need billing"}"}}""")
        }
    }
}
