// Brings up every stand-in on 127.0.0.1 and points the app's server settings at them. Called by the
// tests that need them and by the start (RunApp); each call after the first only points the settings again.
package com.rv.oraling2.stubs

import com.rv.oraling2.api.ServerConfig

object Stubs {
    @JvmStatic
    fun start() {
        ServerConfig.cloudBaseUrl = CloudStub.start()
        CloudRoutes.install()
        IvsStub.start().let { ServerConfig.ivsScheme = "http"; ServerConfig.ivsHost = "127.0.0.1"; ServerConfig.ivsPort = it }
        EarbudsStub.start()
        VoiceStub.start().also { MembershipRoutes.install(); ServerConfig.realtimeUrl = VoiceStub.realtimeUrl; ServerConfig.lingxiBaseUrl = VoiceStub.lingxiBaseUrl }
    }
}
