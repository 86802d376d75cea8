package com.evsanor.pressreader.android.ui

/**
 * The issue part of the order screen's view model, named apart by its handlers.
 */
typealias IssueViewModel = NewOrderViewModel
