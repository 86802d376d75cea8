/*
 * Handles a media reference according to its refType, which must name a MediaSourceType constant
 * or valueOf throws. Non-video references load their content file through XmlFeedLoader. VideoUrl
 * and YouTubeId references carry the video inline and become a media object at once.
 */
package app.article2;

import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;

import org.xml.sax.Attributes;

import dates.DateFormats;

public final class MediaRefStartListener implements StartElementListener {

    public final PageElement.PageXmlParser builder;
    public final File outputDir;

    public MediaRefStartListener(PageElement.PageXmlParser builder, File outputDir) {
        this.builder = builder;
        this.outputDir = outputDir;
    }

    @Override
    public void start(Attributes attrs) {
        PageElement.PageXmlParser builder = this.builder;
        builder.sourceType = PageElement.MediaSourceType.valueOf(attrs.getValue("refType"));
        String refId = attrs.getValue("refId");
        PageElement.MediaSourceType sourceType = builder.sourceType;
        // For other types refId is the media id, and "mediaContent_<id>.xml" is parsed with
        // XmlFeedLoader handling its root element.
        if (sourceType != PageElement.MediaSourceType.VideoUrl && sourceType != PageElement.MediaSourceType.YouTubeId) {
            builder.mediaId = refId;
            RootElement root = new RootElement("mediaContent");
            root.setStartElementListener(new XmlFeedLoader(this.builder));
            StringBuilder fileName = new StringBuilder();
            fileName.append("mediaContent_");
            fileName.append(this.builder.mediaId);
            fileName.append(".xml");
            PageElement.PageXmlParser.parseXmlFromZip(this.outputDir, fileName.toString(), root);
        } else {
            sourceType = builder.sourceType;
            PageElement.MediaSourceType urlType = PageElement.MediaSourceType.VideoUrl;
            // A video refId has the form id|address; anything that does not split into exactly two
            // parts is ignored.
            String[] parts = refId.split("\\|");
            if (parts.length == 2) {
                builder.mediaId = parts[0];
                refId = parts[1];
                PageElement page = this.builder.page;
                page.videoUrl = refId;
                // VideoUrl starts as video and YouTubeId as youtube; a video address from which
                // extractYoutubeId gets an id is then switched to youtube.
                page.mediaType = sourceType == urlType ? PageElement.MediaType.video : PageElement.MediaType.youtube;
                String youtubeId = PageElement.extractYoutubeId(refId);
                page = this.builder.page;
                PageElement.MediaType mediaType = page.mediaType;
                PageElement.MediaType videoType = PageElement.MediaType.video;
                if (mediaType == videoType) {
                    SimpleDateFormat sdf = DateFormats.DEFAULT_FORMAT;
                    if (!TextUtils.isEmpty(youtubeId)) {
                        page.mediaType = PageElement.MediaType.youtube;
                    }
                }

                page = this.builder.page;
                mediaType = page.mediaType;
                PageElement.MediaType youtubeType = PageElement.MediaType.youtube;
                // For youtube media the stored address is replaced by the extracted id.
                if (mediaType == youtubeType) {
                    page.videoUrl = youtubeId;
                }

                // Prepares the image and adds the page as a media object, as BuilderEndListener
                // does for other pages.
                PageElement.initImage(page);
                this.builder.addMediaObject();
            }
        }

    }

}
