package com.rv.oraling2

import android.app.Application

/** The Application class named in the manifest; the app-wide clients initialise themselves on first use. */
class App : Application()
