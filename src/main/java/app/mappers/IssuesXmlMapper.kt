package app.mappers

/** The parser of get-issues replies that the issues repository holds; GetIssuesResponseMapper reads the reply. */
class IssuesXmlMapper
