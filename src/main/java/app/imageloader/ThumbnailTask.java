/*
 * Loads one page thumbnail for an ImageView. The constructor binds the view with the page index as
 * tag. run uses a stored thumbnail file if one exists, else renders the page from the PDF or the
 * pages zip at a height matching the page's shape, then posts the result. Nothing is shown when no
 * layout, page or bitmap is found, because a null bitmap is posted with makeVisible false.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.library.LibraryItem;

import ep.odyssey.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import app.article2.IssueLayout;
import app.article2.PageRect;
import app.logging.Logger2;

public class ThumbnailTask extends ImageRequest {
  public final Integer pageIndex;
  public final LibraryItem document;
  public final PdfDocument pdfDocument;
  public final int targetWidth;

  public ThumbnailTask(PdfDocument pdfDocument,ImageView imageView, LibraryItem document, int idx, int targetWidth) {
    target.bind(imageView, idx, true);
    this.pageIndex = idx;
    this.document = document;
    this.targetWidth = targetWidth;
    this.pdfDocument = pdfDocument;
  }

  @Override
  public void run() {
    IssueLayout layout = document.articleIndex;
    if (layout == null)
      layout = IssueLayout.load(document);
    Bitmap bitmap = null;
    if (layout != null) {
      File file = document.getPageFile(pageIndex, 0, "thumbnail_toc", true);
      // With no PDF and no file for the true flag, the false-flag path is used instead; file is
      // still passed to decodePage when it is missing.
      if (pdfDocument!=null || file.exists()) {
      } else {
        file = document.getPageFile(pageIndex, 0, "thumbnail_toc", false);
      }
      if (file.exists()) {
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
      } else if(layout.getPage(this.pageIndex) != null) {
        PageRect pageRect = layout.getPage(pageIndex).rect;

        // The multiplication comes first, so the ratio holds in integers: width 200 for a 600 by
        // 800 page gives 200*800/600 = 266.
        int targetHeight = targetWidth * pageRect.height/pageRect.width;
        BitmapDecoder.RenderOptions options = new BitmapDecoder.RenderOptions();
        options.isThumbnail = true;
        options.pdfDocument=pdfDocument;

        ZipFile zipFile = null;
        try {
          // The pages zip is opened only when there is no PDF, and is closed in finally even if
          // decoding throws.
          if(pdfDocument==null){
             zipFile = new ZipFile(document.getPagesFolder());
          }
          bitmap =
              BitmapDecoder.decodePage(file, document, pageIndex,zipFile, targetWidth, targetHeight, options);
        } catch (Throwable ex) {
          // A failed render is logged and leaves bitmap null.
          Logger2.log(ex);
        } finally {
          if (zipFile != null) {
            try {
              zipFile.close();
            } catch (IOException ex) {
              Logger2.log(ex);
            }
          }
        }
      }
    }
    target.postBitmap(bitmap, false);

  }
}
