package formlayout

import org.w3c.dom.Element

/** An extra registration field layout, as one element of the registration config describes it. */
class ServiceLayout(val element: Element)
