/*
 * Turns Firebase's callback-based token request into one suspending call.
 */
package com.melvobex.connect.push

import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * The device's Firebase messaging token. Throws when Firebase is not set up.
 */
class TokenProvider {
    suspend fun getToken(): String = suspendCoroutine { continuation ->
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // A successful task with a null result resumes with an empty string. A failed task
                // without its own exception resumes with IllegalStateException.
                continuation.resume(task.result.orEmpty())
            } else {
                continuation.resumeWithException(task.exception ?: IllegalStateException("No push token"))
            }
        }
    }
}
