/*
 * Posts each new Firebase messaging token onto the app's event bus as a TokenChangedEvent, for any
 * subscriber.
 */
package com.melvobex.connect.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.melvobex.connect.app.ConnectApp
import com.melvobex.connect.push.event.TokenChangedEvent

class ConnectMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        ConnectApp.get(this).component().bus().post(TokenChangedEvent(token))
    }
}
