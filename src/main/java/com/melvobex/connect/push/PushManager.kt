/*
 * Sends this device's push token to the backend whenever a non-empty token is known and push is
 * enabled. The token starts empty, is filled once from the provider in a background coroutine at
 * construction, and is replaced by any TokenChangedEvent posted on the bus. Reporting only starts
 * once register() is called, which joins token and enabled state and calls updateDevice for each
 * state that passes the filters.
 */
package com.melvobex.connect.push

import android.annotation.SuppressLint
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import com.melvobex.connect.BuildConfig
import com.melvobex.connect.api.ApiService
import com.melvobex.connect.api.model.PushDeviceData
import com.melvobex.connect.error.ErrorHandler
import com.melvobex.connect.push.event.TokenChangedEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import timber.log.Timber

class PushManager @SuppressLint("CheckResult") constructor(
    private val apiService: ApiService,
    bus: Bus,
    tokenProvider: TokenProvider,
    val errorHandler: ErrorHandler
) {
    private data class State(val token: String, val isEnabled: Boolean)

    /**
     * Empty means no token yet. A state flow only emits when its value changes, so setting the
     * same token twice sends a single update.
     */
    private val tokenFlow = MutableStateFlow("")
    private val pushEnabledFlow = MutableStateFlow(true)

    init {
        bus.register(this)

        GlobalScope.launch {
            // keep the current token when the provider fails
            try {
                tokenFlow.value = tokenProvider.getToken()
            } catch (e: Exception) {
                errorHandler.logError(e)
            }
        }
    }

    fun register() {
        GlobalScope.launch {
            try {
                Timber.d("Support for push messages = %b", BuildConfig.FEATURE_PUSH)
                // combine emits once both flows hold a value and again whenever either changes;
                // both start with a value, so the first emission is ("", true), which the
                // empty-token filter drops.
                tokenFlow
                    .combine(pushEnabledFlow) { token, isEnabled ->
                        State(token, isEnabled)
                    }
                    .onEach {
                        Timber.d("Setting push token to '%s', is enabled = %b", it.token, it.isEnabled)
                    }
                    .filter { (token, _) ->
                        token.isNotEmpty()
                    }
                    .filter { (_, isEnabled) ->
                        isEnabled
                    }
                    .collect {
                        // Caught per item so one failed update does not end collection; collecting
                        // a state flow never completes, so this coroutine stays alive for later
                        // tokens.
                        try {
                            val response = apiService.updateDevice(
                                PushDeviceData(
                                    type = "firebase",
                                    appCode = BuildConfig.APP_CODE,
                                    tokenId = it.token
                                )
                            )
                            Timber.d("Device registered for push with token id '%s'", response.deviceId)
                        } catch (e: Exception) {
                            errorHandler.logError(e)
                        }
                    }
            } catch (e: Exception) {
                errorHandler.logError(e)
            }
        }
    }

    suspend fun unregister() {
        apiService.unregisterDevice()
    }

    @Subscribe
    fun onTokenChanged(event: TokenChangedEvent) {
        tokenFlow.value = event.token
    }
}
