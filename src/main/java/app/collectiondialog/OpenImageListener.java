/*
 * Opens a comment's video attachment. The tapped item must be an AttachmentPreview whose source is
 * a VideoAttachment. Its video URL is sent as an ACTION_VIEW intent, with FLAG_ACTIVITY_NEW_TASK
 * because it starts from the application context.
 */
package app.collectiondialog;

import android.content.Intent;
import android.net.Uri;

import app.article2.Article2;
import app.di5.AppRoot;

import articles2.AttachmentPreview;
import articles2.VideoAttachment;

import com.evsanor.pressreader.android.reading.simple.ArticleImages;

public final class OpenImageListener implements ArticleImages.OnImageSelectedListener {
    @Override
    public void onImageSelected(Article2 image) {
        VideoAttachment attachment = (VideoAttachment) ((AttachmentPreview) image).getSource();
        AppRoot.getInstance().appContext.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.getVideoUrl())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }
}
