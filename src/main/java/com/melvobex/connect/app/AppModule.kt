package com.melvobex.connect.app

import android.content.Context
import com.melvobex.connect.BuildConfig
import com.melvobex.connect.api.ApiService
import com.melvobex.connect.error.ErrorHandler
import com.melvobex.connect.push.PushManager
import com.melvobex.connect.push.TokenProvider
import com.squareup.otto.Bus
import com.squareup.otto.ThreadEnforcer
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(private val context: Context) {

    /**
     * The system property connect.api.url, when set, replaces the flavor's server.
     */
    @Provides
    @Singleton
    fun provideApiService(): ApiService =
        ApiService.create(System.getProperty("connect.api.url") ?: BuildConfig.API_BASE_URL)

    /**
     * Tokens arrive off the main thread, so the bus accepts posts from any thread.
     */
    @Provides
    @Singleton
    fun provideBus(): Bus = Bus(ThreadEnforcer.ANY)

    @Provides
    fun provideErrorHandler(): ErrorHandler = ErrorHandler(context)

    @Provides
    fun provideTokenProvider(): TokenProvider = TokenProvider()

    @Provides
    @Singleton
    fun providePushManager(apiService: ApiService, bus: Bus, tokenProvider: TokenProvider, errorHandler: ErrorHandler) =
        PushManager(apiService, bus, tokenProvider, errorHandler)
}
