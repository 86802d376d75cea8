package app.ixnotor.ui

/** A dialog's cancel button: it only dismisses the dialog. */
typealias CancelClickListener = app.bookflow.DismissListener
