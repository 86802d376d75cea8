/*
 * When a media-file element ends, parses "media_<mediaId>.xml" from the output directory, sending
 * each root/view/mainPanel/panel element to a MediaRefStartListener, then prepares the current
 * page's image. The page's mediaId must already be set, as MediaIdTextListener does.
 */
package app.article2;

import android.sax.EndElementListener;
import android.sax.RootElement;

import java.io.File;

public final class MediaFileEndListener implements EndElementListener {

    public final PageElement.PageXmlParser builder;
    public final File outputDir;

    public MediaFileEndListener(PageElement.PageXmlParser builder, File outputDir) {
        this.builder = builder;
        this.outputDir = outputDir;
    }

    @Override
    public void end() {
        PageElement.PageXmlParser builder = this.builder;
        RootElement root = new RootElement("root");
        root.getChild("view").getChild("mainPanel").getChild("panel").setStartElementListener(new MediaRefStartListener(builder, this.outputDir));
        PageElement.PageXmlParser.parseXmlFromZip(this.outputDir, "media_" + builder.page.mediaId + ".xml", root);
        PageElement.initImage(builder.page);
    }

}
