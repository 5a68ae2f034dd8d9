/*
 * Builds the Dagger component once per process; get reaches it from any Context through the
 * application context.
 */
package com.melvobex.connect.app

import android.app.Application
import android.content.Context
import com.melvobex.connect.BuildConfig

class ConnectApp : Application() {

    private lateinit var component: AppComponent

    override fun onCreate() {
        super.onCreate()
        // Must run before any component() call, because reading the unset lateinit field throws.
        component = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        if (BuildConfig.FEATURE_PUSH) {
            component.pushManager().register()
        }
    }

    fun component(): AppComponent = component

    companion object {
        fun get(context: Context): ConnectApp = context.applicationContext as ConnectApp
    }
}
