package events

/** Posted after the pages of a collection's issue were requested for its page strip. */
class PagesLoaded
