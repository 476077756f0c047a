// Stand-in for the ad SDK (com.greedygame): only the members the app's ad code calls.
package com.greedygame.core.signals

class AdAvailableSignal(val ts: Long, val sessionId: String, val advId: String?, val appId: String?, val campaignId: String, val sdkVersion: Int, val partner: String?)

class AdInvalidSignal(val ts: Long, val sessionId: String, val advId: String?, val appId: String?, val campaignId: String, val reason: String, val sdkVersion: Int, val partner: String?)

class ImpressionSignal(val type: String, val campaign_id: String, val pubId: String, val partner: String? = null)

class UiiClickSignal(val type: String, val campaign_id: String, val pubId: String, val trueClick: Boolean = false)
