package com.evsanor.pressreader.android

/**
 * Wraps a CalriLor so it can be passed around as one value.
 */
class CalriLorRef(val view: CalriLor)
