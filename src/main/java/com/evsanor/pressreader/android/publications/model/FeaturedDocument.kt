package com.evsanor.pressreader.android.publications.model

import featured.dto.DocumentResponse

/** A featured document of the hub is the document entry of the featured area. */
typealias FeaturedDocument = DocumentResponse.DocumentInfo
