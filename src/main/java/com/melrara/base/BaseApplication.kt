package com.melrara.base

import android.annotation.SuppressLint
import android.app.Application

abstract class BaseApplication : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var app: Application

        /**
         * This reads app, which SmartHomeApplication.onCreate sets, so calling it earlier throws
         * UninitializedPropertyAccessException.
         */
        @JvmStatic
        val application: Application get() = app
    }

}
