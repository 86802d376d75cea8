package com.lanvinix.pressreader.android.presentation.ui.screens

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import java.util.Date

/** The screen's choice of a category (the view model's openCategory). */
typealias CategorySelectedLambda = (PublicationCategoryType) -> Unit

/** The screen's click on an issue: its cid and date (the view model's openIssue). */
typealias IssueDateLambda = (String, Date?) -> Unit
