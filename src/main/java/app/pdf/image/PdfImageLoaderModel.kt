/*
 * Model handed to the PDF image loader, pairing a bookmarks object with the image article.
 */
package app.pdf.image

import app.article2.Article2
import app.bookmarks.Bookmarks

class PdfImageLoaderModel(val pdfDocumentController: Bookmarks, val image: Article2)
