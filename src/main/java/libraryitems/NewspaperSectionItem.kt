package libraryitems

import app.catalog.items.LibrarySection
import java.util.Date

/** A newspaper's section header on the OEM home: its title, cid and the date of its latest issue. */
class NewspaperSectionItem(type: LibrarySection.Type, val title: String, val cid: String?, val date: Date?) :
    LibrarySection(type)
