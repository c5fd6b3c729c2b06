/*
 * Holds the running Application in one lateinit companion field, set by the subclass in onCreate;
 * every accessor reads that field, so any call before it is set throws.
 */
package com.melrara.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

abstract class BaseApplication : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        @get:JvmName("app")
        lateinit var app: Application

        @JvmStatic
        val application: Application get() = app

        @get:JvmName("appContext")
        val appContext: Context get() = app

        @JvmStatic
        fun getApp(): Application = app

        @JvmStatic
        fun getAppContext(): Context = app
    }

}
