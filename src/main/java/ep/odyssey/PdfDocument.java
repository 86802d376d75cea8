/*
 * Java wrapper over a native PDF engine loaded from the odyssey library. Class initialization
 * loads that library, runs native field setup and registers fallback CJK fonts, recording success
 * in IS_SUPPORTED. Each constructor opens a file and keeps the returned native handle in
 * m_nativePdfDoc; the library-item constructor picks plain, password or file-key opening from
 * encType. Rendering and page-size calls shift caller page numbers by mStartPageOffset, and
 * requestRelease stops rendering and frees the native document.
 */
package ep.odyssey;

import android.graphics.Bitmap;

import app.di5.AppRoot;

import app.library.LibraryItem;

import app.services.resources.ResourceDownloader;

import com.evsanor.pressreader.android.core.mylibrary.Encryption;

import java.io.File;


public class PdfDocument {
    private static final long RENDER_TIMEOUT_MS = 100000L;
    static {
        try {
            System.loadLibrary("odyssey");
            initFields();
            addFallbackFonts();
            IS_SUPPORTED = true;
        } catch (Throwable e) {
            IS_SUPPORTED = false;
            timber.log.Timber.e(e);
        }
    }

    /**
     * Returns the native count directly; unlike the size and render wrappers, no start-page offset
     * is applied.
     */
    public native int getPageCount();

    private native float getPageHeight(int pageIndex);

    private native float getPageWidth(int pageIndex);

    private static native void initFields();

    /**
     * These render natives receive page indexes already reduced by mStartPageOffset in the public
     * wrappers.
     */
    private native boolean renderPage(Bitmap bitmap, int pageIndex, float scaleX, float scaleY);

    private native boolean renderPageWithBackground(Bitmap bitmap, int pageIndex, float scaleX, float scaleY, int backgroundColor);

    private native boolean renderSlice(Bitmap bitmap, int pageIndex, int sliceX, int sliceY, int sliceWidth, int sliceHeight, float scaleX, float scaleY);

    private native boolean renderSliceWithBackground(Bitmap bitmap, int pageIndex, int sliceX, int sliceY, int sliceWidth, int sliceHeight, float scaleX, float scaleY, int backgroundColor);

    private native void setMapFilePath(String mapFilePath);

    private native void stopRender();

    /**
     * Unchecked exception built by the library-item constructor and handed to the service holder's
     * onError before the original failure is rethrown.
     */
    public static final class PdfOpenException extends RuntimeException {
        public PdfOpenException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Written only by the static block; having no initializer, this later declaration does not
     * reset the value set there.
     */
    private static boolean IS_SUPPORTED;
    public boolean m_isUseBitmapScaleDown = false;
    public float m_bitmapScaleDownThreshold = 0.7f;
    private boolean m_isRenderAnnotation = false;
    private boolean m_isReplaceTextField = false;
    private String m_textFieldTitle = "PD_CUSTOMERINFO_0";
    private String m_textFieldText = "NOT FOR SALE. PRINTED BY PAPERLINE. ALL RIGHTS RESERVED";
    private boolean mIsReleased;
    /**
     * Subtracted from caller page numbers before each native page call; e.g. offset 2 turns page 5
     * into native index 3.
     */
    private int mStartPageOffset = 0;
    private final String mPdfPath;

    /**
     * Native handle from one of the create calls; render wrappers treat 0 as no open document and
     * return false.
     */
    public long m_nativePdfDoc;


    public static boolean isPDFSupported() {
        return IS_SUPPORTED;
    }

    /**
     * Opens the PDF from the item's own PDF folder by delegating to the file-based constructor.
     */
    public PdfDocument(LibraryItem item, int number, String firstName, String familyName) {
        this(item.getPdfFolder(), item, number, firstName, familyName);
    }

    /**
     * Registers one fallback font file for the Chinese Traditional, Japanese, Chinese Simplified
     * and Korean Adobe character collections, only when that file exists under the PDF fonts
     * directory; otherwise nothing is registered and no error is raised.
     */
    private static void addFallbackFonts() {
        String path = ResourceDownloader.PDF_FONTS.getDirectory().getAbsolutePath() + "/";
        if (new File(path + "fallback/DroidSansFallback.ttf").exists()) {
            addFontFallBack("Adobe-CNS1", path + "fallback/DroidSansFallback.ttf");
            addFontFallBack("Adobe-Japan1", path + "fallback/DroidSansFallback.ttf");
            addFontFallBack("Adobe-GB1", path + "fallback/DroidSansFallback.ttf");
            addFontFallBack("Adobe-Korea1", path + "fallback/DroidSansFallback.ttf");
        }
    }

    public boolean isReleased() {
        return this.mIsReleased;
    }

    /**
     * Sets the flag first, then stops any render in progress, then frees the native document. Not
     * synchronized, so stopRenderBitmap can run while a synchronized render call holds the lock.
     */
    public void requestRelease() {
        this.mIsReleased = true;
        stopRenderBitmap();
        release();
    }

    private void release() {
        releaseNativePdfDoc();
    }

    /**
     * encType 0 opens without credentials, 1 derives a password from the certificate, reader
     * number, names and issue id, and any other value derives a file key with Encryption.decrypt.
     * A null password or key falls back to an empty byte array.
     */
    public PdfDocument(File file, LibraryItem libraryItem, int number, String firstName, String familyName) {
        this.mPdfPath = file.getAbsolutePath();
        try {
            byte[] key = new byte[0];
            if (libraryItem.encType == 0) {
                this.m_nativePdfDoc = createNativePdfDoc(this.mPdfPath, ResourceDownloader.PDF_FONTS.getDirectory().getAbsolutePath() + "/");
            } else if (libraryItem.encType == 1) {
                String issueId = libraryItem.getIssueId();
                byte[] password = Encryption.password(libraryItem.certificate, number, firstName, familyName, issueId);
                if (password == null) {
                    password = key;
                }
                // The derived password serves as both user and owner password, converted to a
                // String with the platform default charset.
                this.m_nativePdfDoc = createNativePdfDocWithPassword(this.mPdfPath, new String(password), new String(password), ResourceDownloader.PDF_FONTS.getDirectory().getAbsolutePath() + "/");
            } else {
                byte[] fileKey = Encryption.decrypt(libraryItem.certificate, number, firstName, familyName);
                if (fileKey != null) {
                    key = fileKey;
                }
                this.m_nativePdfDoc = createNativePdfDocWithFileKey(this.mPdfPath, ResourceDownloader.PDF_FONTS.getDirectory().getAbsolutePath() + "/", key);
            }
        } catch (Throwable th) {
            // Failures are logged and reported with path, encType, title and message, then
            // rethrown so the caller still sees the original error.
            timber.log.Timber.e(th);
            AppRoot.getInstance().serviceHolder.onError(new PdfOpenException("Unable to open " + this.mPdfPath + " EncryptionType=" + libraryItem.encType + " title=" + libraryItem.getTitle() + " " + th.getMessage()));
            throw th;
        }
    }

    /**
     * Uses the given password as both user and owner password; unlike the library-item
     * constructor, failures propagate without logging or reporting.
     */
    public PdfDocument(String pdfPath, String userPassword) {
        this.mPdfPath = pdfPath;
        this.m_nativePdfDoc = createNativePdfDocWithPassword(this.mPdfPath, userPassword, userPassword, ResourceDownloader.PDF_FONTS.getDirectory().getAbsolutePath() + "/");
    }

    private native long createNativePdfDoc(String mapFilePath, String fontFolderPath);

    private native long createNativePdfDocWithFileKey(String mapFilePath, String fontFolderPath, byte[] fileKey);

    private native long createNativePdfDocWithPassword(String mapFilePath, String userPassword, String ownerPassword, String fontFolderPath);

    private static native boolean addFontFallBack(String name, String path);

    /**
     * Synchronized so renders on one document never overlap; the float arguments pass straight
     * through as the native scale values.
     */
    public synchronized boolean renderPageToBitmap(Bitmap bitmap, int pageIndex, float dpiX, float dpiY) {
        if (this.m_nativePdfDoc == 0) {
            return false;
        }
        return renderPage(bitmap, pageIndex - this.mStartPageOffset, dpiX, dpiY);
    }

    public synchronized boolean renderPageToBitmapWithBackground(Bitmap bitmap, int pageIndex, float dpiX, float dpiY, int background) {
        if (this.m_nativePdfDoc == 0) {
            return false;
        }
        return renderPageWithBackground(bitmap, pageIndex - this.mStartPageOffset, dpiX, dpiY, background);
    }

    public synchronized boolean renderPageSliceToBitmap(Bitmap bitmap, int pageIndex, int sliceX, int sliceY, int sliceWidth, int sliceHeight, float dpiX, float dpiY) {
        if (this.m_nativePdfDoc == 0) {
            return false;
        }
        return renderSlice(bitmap, pageIndex - this.mStartPageOffset, sliceX, sliceY, sliceWidth, sliceHeight, dpiX, dpiY);
    }

    public synchronized boolean renderPageSliceToBitmapWithBackground(Bitmap bitmap, int pageIndex, int sliceX, int sliceY, int sliceWidth, int sliceHeight, float dpiX, float dpiY, int background) {
        if (this.m_nativePdfDoc == 0) {
            return false;
        }
        return renderSliceWithBackground(bitmap, pageIndex - this.mStartPageOffset, sliceX, sliceY, sliceWidth, sliceHeight, dpiX, dpiY, background);
    }

    private native void releaseNativePdfDoc();

    /**
     * Affects every later size and render call, but not getPageCount.
     */
    public void setStartPageOffset(int offset) {
        this.mStartPageOffset = offset;
    }

    public void stopRenderBitmap() {
        stopRender();
    }

    public String getPdfPath() {
        return this.mPdfPath;
    }

    /**
     * Applies the same offset as the render wrappers, without their zero-handle check or lock.
     */
    public float getHeight(int pageNumber) {
        return getPageHeight(pageNumber - this.mStartPageOffset);
    }

    public float getWidth(int pageNumber) {
        return getPageWidth(pageNumber - this.mStartPageOffset);
    }

    public void setBitmapScaleDown(boolean isUseBitmapScaleDown, float bitmapScaleDownThreshold) {
        this.m_isUseBitmapScaleDown = isUseBitmapScaleDown;
        this.m_bitmapScaleDownThreshold = bitmapScaleDownThreshold;
    }

    public void setIsRenderAnnotation(boolean isRenderAnnotation) {
        this.m_isRenderAnnotation = isRenderAnnotation;
    }

    public void setIsRenderTextField(boolean isReplaceTextField) {
        this.m_isReplaceTextField = isReplaceTextField;
    }

    public void setTextFieldTitle(String textFieldTitle) {
        this.m_textFieldTitle = textFieldTitle;
    }

    public void setTextFieldText(String textFieldText) {
        this.m_textFieldText = textFieldText;
    }
}
