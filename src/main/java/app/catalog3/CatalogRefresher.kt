package app.catalog3

import app.db2.IssueArticleDao

/** Gives the catalog's stored article lists (table issue_articles) to those who clear them. */
class CatalogRefresher(val articleDao: IssueArticleDao)
