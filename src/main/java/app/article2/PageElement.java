/*
 * Models one media item placed on a page: its layout rectangle, type, source URLs and the bitmaps
 * used to draw it. The JSON constructor reads the fields and turns a video whose URL yields an
 * 11-character YouTube id into a youtube item. It then calls initImage, which either renders a
 * type icon as a placeholder or downloads and caches the thumbnail through loadBitmap. drawContent
 * later paints that image at a rectangle's corner. PageXmlParser wires android.sax listeners for
 * XML read from a zip entry and collects finished items in rects.
 */
package app.article2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.theborneopost.android.R;

import compat.CompatHelpers;
import app.di5.AppRoot;
import dates.DateFormats;
import app.logging.Logger2;
import util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

public class PageElement {

   public int pageNumber;
   /**
    * Parsed from "layout_rect"; drawContent divides its width by its height, so a zero height
    * throws ArithmeticException.
    */
   public PageRect layoutRect;

   /**
    * For a youtube item built from JSON this holds the extracted video id, not a URL.
    */
   public String videoUrl;
   public String mediaId;

   public String xmlPrefix;
   public String thumbnailUrl;

   public Bitmap scaledBitmap;
   public Bitmap thumbnailBitmap;

   public String webViewUrl;
   public ArrayList<String> galleryLinks;
   public MediaType mediaType;

   /**
    * Set by initImage only on the placeholder path; while non-null, drawContent paints this icon
    * and ignores thumbnailBitmap.
    */
   public Drawable placeholderDrawable;

    public void release(){

    }

   public static final class PageXmlParser{

        public PageElement page;
        public String mediaId;
        public String rectText;
        public MediaSourceType sourceType;
        /**
         * Created on the first addMediaObject call, so it stays null if no item was completed.
         */
        public ArrayList rects = null;
        public String videoUrl;

        /**
         * Only registers listeners, which fire when parseXmlFromZip feeds the root's content
         * handler. The element must therefore belong to that RootElement, and the parser must
         * exist before parsing starts.
         */
        public PageXmlParser(File zipedFile, Element element) {
            super();

            element.setStartElementListener(new BuilderStartListener(this));

            Element rectElement = element.getChild("rect");
            rectElement.setEndTextElementListener(new SizeTextListener(this));

            Element mediaIdElement = element.getChild("mediaObjectId");
            mediaIdElement.setEndTextElementListener(new MediaIdTextListener(this));

            element.setEndElementListener(new MediaFileEndListener(this, zipedFile));
        }

        /**
         * Any failure, such as a missing entry or malformed XML, is logged and swallowed, so the
         * caller sees only what the listeners collected before it; the stream is closed before the
         * archive.
         */
        public static void parseXmlFromZip(File zipedFile, String path, RootElement root){
            ZipFile zip = null;
            InputStream stream = null;

            try {
                // Open the entry inside the archive
                zip = new ZipFile(zipedFile);
                stream = zip.getInputStream(zip.getEntry(path));

                // Parse the xml
                Xml.parse(stream, Xml.Encoding.UTF_8, root.getContentHandler());
            } catch (Exception e) {
                Logger2.log(e);
            } finally {
                // Free up resources
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Logger2.log(e);
                    }
                }
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (IOException e) {
                        Logger2.log(e);
                    }
                }
            }
        }

        /**
         * Needs page to be set. Playable items are stored as whatever AppRoot's
         * uncaughtHandler.build returns for them; other items are stored as they are.
         */
        public final void addMediaObject(){
            if(rects == null){
                rects = new ArrayList<PageElement>();
            }

            if (page.isPlayable()) {
                rects.add(AppRoot.getInstance().uncaughtHandler.build(page));
            } else {
                rects.add(page);
            }
        }
   }

    public static enum MediaSourceType{
        Form,
        MediaContent,
        VideoUrl,
        YouTubeId;
    }
   
   /**
    * fromOrdinal maps JSON integers by position: 0 video, 1 imageGallery, 2 webView, 3 youtube, 4
    * audio, and any other value throws ArrayIndexOutOfBoundsException. Reordering the constants
    * changes how stored data is read.
    */
   public static enum MediaType{
       video, imageGallery, webView, youtube, audio;

       public static MediaType fromOrdinal(int o){
           return MediaType.values()[o];
       }

       /**
        * An exact, case-sensitive constant name wins first. Otherwise the valueOf failure is
        * logged and the switch maps alternate spellings, so "20" logs and then returns
        * imageGallery, while unknown text such as "YouTube" becomes video.
        */
       public static MediaType parse(final String value) {
            try {
                return MediaType.valueOf(value);
            } catch (Exception e) {
                Logger2.log(e);
            }

            return switch (value) {
                case "ImageGallery", "20" -> MediaType.imageGallery;
                case "WebView", "30" -> MediaType.webView;
                case "Audio" -> MediaType.audio;
                default -> MediaType.video;
            };
        }
    }

   public PageElement(){}

   public boolean hasOverlay(ViewGroup container) {
       return false;
   }

   public void attachViews(ViewGroup container) {}

   /**
    * Size comes from integer division of layout width by height, and only a ratio of exactly 1
    * keeps the layout size. At scale 2, a 100x80 layout gives round 1 and a 200x160 bitmap; 200x80
    * or 50x80 gives round 2 or 0 and falls back to 60x50 scaled, 120x100.
    */
   public void drawContent(Canvas canvas, float scale, RectF rect){
       int layoutW = layoutRect.width;
       int layoutH = layoutRect.height;
       int round = layoutW / layoutH;
       int newWidth = (int)((1 == round ? layoutW : 60 ) * scale);
       int newHeight = (int)((1 == round ? layoutH : 50 ) * scale);

       if (placeholderDrawable != null) {
           // The icon is rendered again only when the target size changed, so repeated draws at
           // one scale reuse the cached bitmap.
           if(scaledBitmap == null 
               || scaledBitmap.getWidth() != newWidth
               || scaledBitmap.getHeight() != newHeight){

                Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                Canvas placeholderCanvas = new Canvas(bitmap);
                placeholderDrawable.setBounds(0, 0, placeholderCanvas.getWidth(), placeholderCanvas.getHeight());
                placeholderDrawable.draw(placeholderCanvas);

                scaledBitmap = bitmap;
           }
       } else {
           // Without a thumbnail nothing is drawn. Otherwise the thumbnail is rescaled,
           // unfiltered, on every call, because this branch never checks the cached size.
           if (thumbnailBitmap == null) return;
           RectF r = new RectF(rect.left, rect.top, rect.left + newWidth, rect.top + newHeight);
           scaledBitmap = Bitmap.createScaledBitmap(thumbnailBitmap, (int)r.width(), (int)r.height(), false);
       }

       // Only the rectangle's top-left corner is used; the bitmap's own size sets the drawn area.
       canvas.drawBitmap(scaledBitmap, rect.left, rect.top, null);
   }

    //Constructor from json parser
   public PageElement(JsonObject pageMedia) {
       super();

       // page_number, layout_rect and media_type are required, because a missing key makes get
       // return null and the next call on it throws; the string keys are optional and become null.
       pageNumber = pageMedia.get("page_number").getAsInt();
       layoutRect = PageRect.parseRect(pageMedia.get("layout_rect").getAsString());
       mediaType = MediaType.fromOrdinal(pageMedia.get("media_type").getAsInt());
       xmlPrefix = getJsonString(pageMedia, "xml_prefix");
       thumbnailUrl = getJsonString(pageMedia, "thumbnail");
       videoUrl = getJsonString(pageMedia, "video_url");
       webViewUrl = getJsonString(pageMedia, "web_view_url");
       // The id is computed for every type but applied only to video and youtube items; a youtube
       // item whose URL yields no id keeps its URL.
       String youtubeId = extractYoutubeId(videoUrl);
       if (mediaType == MediaType.video || mediaType == MediaType.youtube){
           SimpleDateFormat dateFormat = DateFormats.DEFAULT_FORMAT;
           if (!TextUtils.isEmpty(youtubeId)){
               mediaType = MediaType.youtube;
               videoUrl = youtubeId;
           }
       }

       // Each gallery entry must be readable as a string, or getAsString throws and construction
       // fails.
       if(pageMedia.has("gallery_links")){
           galleryLinks = new ArrayList<String>();
           JsonArray array = pageMedia.getAsJsonArray("gallery_links");
           for(JsonElement element : array){
               galleryLinks.add(element.getAsString());
           }
       }

       // When both the thumbnail and the prefix are present, this downloads synchronously, so
       // construction can block on the network.
       initImage(this);
   }

   /**
    * Only non-blank URLs starting with http are tried, and the whole URL must match. Group 1 takes
    * the text after a marker such as youtu.be/ or watch? up to #, & or ?, and only an 11-character
    * result is returned. Every other case returns an empty string, never null.
    */
   public static String extractYoutubeId(String url){
       if(url != null && url.trim().length() > 0 && url.startsWith("http")){

           String expression = "^.*(?:youtu.be/|v/|/u/\\w/|embed/|watch\\?|shared\\?)\\??(?:v)?(?:ci)?=?([^#&?]*)[^$]*";
           CharSequence input = url;
           Pattern pattern = Pattern.compile(expression,Pattern.CASE_INSENSITIVE);
           Matcher matcher = pattern.matcher(input);

           if (matcher.matches()){
               String videoId = matcher.group(1);
               if(videoId != null && videoId.length() == 11){
                   return videoId;
               }
           }
       }
       return "";
   }

   /**
    * Returns null both for an absent key and for a value that can't be read as a string, and logs
    * only the latter.
    */
   public static String getJsonString(JsonObject pageMediaObj, String key) {
       if (!pageMediaObj.has(key)) return null;

       String ret = null;
       try {
           ret = pageMediaObj.get(key).getAsString();
       } catch (Exception e) {
           Logger2.log(e);
       }

       return ret;
   }

   public final boolean isPlayable() {
       return mediaType == MediaType.video
               || mediaType == MediaType.youtube
               || mediaType == MediaType.audio;
   }

   /**
    * The cache file name is relativePath with each slash replaced by an underscore, so a/b.jpg is
    * stored as a_b.jpg in the app cache directory.
    */
   public static Bitmap loadBitmap(final String relativePath) {
       Bitmap bitmap = null;

       File file = new File(AppRoot.getInstance().appContext.getCacheDir(), relativePath.replace("/", "_"));
       // A cached file is reused without checking it; a failed download removes its partial file
       // so a later call downloads it again.
       if (!file.exists()) {
           URL url = null;
           try {
               url = new URL("http://download.mediahost.example/mediaservice/" + relativePath);
           } catch (MalformedURLException e) {
               Logger2.log(e);
           }

           // Copy data from the URL to the cache
           InputStream inputStream = null;
           ReadableByteChannel rbc = null;
           FileChannel fileChannel = null;
           FileOutputStream fos = null;

           try {
               inputStream = url.openStream();
               rbc = Channels.newChannel(inputStream);

               fos = new FileOutputStream(new File(AppRoot.getInstance().appContext.getCacheDir(),
                       relativePath.replace("/", "_")));
               fileChannel = fos.getChannel();
               // Copies in 256 KiB chunks: each read fills the buffer, flip exposes the bytes for
               // writing, and clear readies it for the next read.
               final int bufferSize = 256 * 1024;

               ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
               while (rbc.read(buffer) != -1) {
                   buffer.flip();
                   fileChannel.write(buffer);
                   buffer.clear();
               }
               buffer.flip();
           } catch (IOException e) {
               Logger2.log(e);
               file.delete();
           } finally {
               IoUtils.closeQuietly(inputStream);
               IoUtils.closeQuietly(rbc);
               IoUtils.closeQuietly(fos);
               IoUtils.closeQuietly(fileChannel);
           }
       }

       // try load from cache
       try {
           BitmapFactory.Options options = new BitmapFactory.Options();
           options.inPreferredConfig = Bitmap.Config.RGB_565;

           // Returns null when the file is missing or can't be decoded, and also when decoding
           // runs out of memory, since that error is caught too.
           bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
       } catch (OutOfMemoryError | Exception ex) {
           Logger2.log(ex);
       }

       return bitmap;
   }

   /**
    * A missing thumbnailUrl or xmlPrefix selects the placeholder path, and all five media types
    * map to an icon; video, youtube and audio share one. The icon is rendered at its intrinsic
    * size into thumbnailBitmap and kept as placeholderDrawable, which also switches drawContent to
    * its placeholder branch.
    */
   public static void initImage(PageElement pageElement) {

       if ((pageElement.thumbnailUrl == null) || (pageElement.xmlPrefix == null)) {
           int drawId = 0;
           switch (pageElement.mediaType) {
               case video:
               case youtube:
               case audio:
                   drawId = R.drawable.ic_adget_video;
                   break;
               case webView:
                   drawId = R.drawable.ic_adget_url;
                   break;
               case imageGallery:
                   drawId = R.drawable.ic_adget_galley;
                   break;
           }

           if (drawId != 0) {
               pageElement.placeholderDrawable = CompatHelpers.Impl.getDrawable(AppRoot.getInstance().appContext, drawId);

               Bitmap b = Bitmap.createBitmap(
                       pageElement.placeholderDrawable.getIntrinsicWidth(),
                       pageElement.placeholderDrawable.getIntrinsicHeight(),
                       Bitmap.Config.ARGB_8888);
               Canvas c = new Canvas(b);
               pageElement.placeholderDrawable.setBounds(0, 0, c.getWidth(), c.getHeight());
               pageElement.placeholderDrawable.draw(c);

               pageElement.thumbnailBitmap = b;
           }
           return;
       }

       pageElement.thumbnailBitmap = loadBitmap(pageElement.xmlPrefix + pageElement.thumbnailUrl);
   }
}
