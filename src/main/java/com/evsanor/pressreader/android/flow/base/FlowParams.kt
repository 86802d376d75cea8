package com.evsanor.pressreader.android.flow.base

import app.library.LibraryItem

/**
 * What a flow is opened with: the library item a smart flow reads from, when there is one.
 */
class FlowParams(val libraryItem: LibraryItem? = null)
