package mapper

import app.db2.NewspaperProvider

/** Turns radio issue responses into the catalog's issues: the catalog they are looked up in. */
class IssueMapper(val catalog: NewspaperProvider)
