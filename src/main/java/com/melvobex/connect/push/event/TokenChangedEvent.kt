/*
 * Bus event carrying a new push token.
 */
package com.melvobex.connect.push.event

data class TokenChangedEvent(val token: String)
