package com.evsanor.pressreader.android.core.dalravan.domain.exception

/** Co-branding data was asked for while hotspot scanning is off. */
class HotSpotNotEnabledException : Exception("HotSpot is not enabled")
