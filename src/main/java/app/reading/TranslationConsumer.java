/*
 * Applies a translated article to an ArticleDetailsView. It swaps in the translated article while
 * keeping the reading state, and rebuilds the image list so the original images carry the
 * translated captions and credits. It then refreshes text, layout, images and gallery, labels the
 * view with the target language, reports success to the action listener, and caches the result by
 * article id and language code. Step order matters because every step after the swap reads
 * view.article, which is then the translated article.
 */
package app.reading;

import android.text.TextUtils;
import android.widget.TextView;

import app.article2.Article;
import app.article2.ArticleImage;
import app.downloads.LoadState;
import app.translate.Translator;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.theborneopost.android.R;

import java.util.ArrayList;
import java.util.Locale;

public final class TranslationConsumer implements io.reactivex.functions.Consumer {

    public final ArticleDetailsView articleView;
    public final Translator.Language language;

    public TranslationConsumer(ArticleDetailsView articleView, Translator.Language language) {
        this.articleView = articleView;
        this.language = language;
    }

    @Override
    public final void accept(Object o) {
        Article translated = (Article) o;
        ArticleDetailsView view = articleView;
        // The reading state is copied before the swap, because afterwards view.article is the
        // translated article.
        translated.readingState = view.article.readingState;
        view.article = translated;
        ArrayList list = new ArrayList<>();
        // Carry the translated captions over to the original images.
        for (ArticleImage image : (ArrayList<ArticleImage>) view.article.getImages()) {
            ArticleImage mainImage = view.mainImage;
            // Images are matched to the main image by id; a match replaces mainImage with a copy
            // that carries the translated caption and credit, and reloads it at the current
            // maximum width.
            if (mainImage != null && image.id == mainImage.id) {
                ArticleImage updated = new ArticleImage(mainImage);
                updated.caption = image.caption;
                updated.credit = image.credit;
                view.mainImage = updated;
                view.loadMainImage(view.getImageMaxWidth());
            }
            ArrayList originalImages = view.originalImages;
            if (originalImages != null) {
                for (ArticleImage original : (ArrayList<ArticleImage>) originalImages) {
                    String originalUrl = original.getUrl();
                    String url = image.getUrl();
                    // Urls match when both are empty or when they are equal ignoring case. Each
                    // match adds a copy of the original with the translated text, so one
                    // translated image can add several copies.
                    if (TextUtils.isEmpty(originalUrl) && TextUtils.isEmpty(url) || !TextUtils.isEmpty(originalUrl) && originalUrl.equalsIgnoreCase(url)) {
                        ArticleImage copy = new ArticleImage(original);
                        copy.caption = image.caption;
                        copy.credit = image.credit;
                        list.add(copy);
                    }
                }
            }
        }
        // Fallback when no url matched: with equal counts, originals are paired with translated
        // images by position, so translated image 2 gives its caption to original 2; otherwise the
        // translated images are used as they are.
        if (list.isEmpty()) {
            if (view.originalImages != null && view.article.getImages().size() == view.originalImages.size()) {
                for (int i = 0; i < view.article.getImages().size(); i++) {
                    ArticleImage image = (ArticleImage) view.article.getImages().get(i);
                    ArticleImage copy = new ArticleImage((ArticleImage) view.originalImages.get(i));
                    copy.caption = image.caption;
                    copy.credit = image.credit;
                    list.add(copy);
                }
            } else {
                list.addAll(view.article.getImages());
            }
        }
        Article article = view.article;
        article.images = list;
        view.images = article.getImages();
        // With originalImages null, a later pass would skip the url matching and fall back to the
        // translated images as they are.
        view.originalImages = null;
        view.updateText();
        view.updateLayout();
        ArrayList images = view.images;
        ArticleImage mainImage = view.mainImage;
        imageModeAndShow(view, images, mainImage);
        view.updateGallery();
        ArticleImage currentMainImage = view.mainImage;
        if (currentMainImage != null) {
            list.add(0, currentMainImage);
        }
        Translator.Language language;
        // The label names the target language in the device's default locale; for example, iso
        // "fr" under an English locale reads French.
        String label = view.getContext()
                .getString(R.string.translated_into, new Locale((language = this.language).iso).getDisplayLanguage(Locale.getDefault()));
        ((TextView) view.findViewById(R.id.tv_translated_into)).setText(label);
        LoadState.Success result = new LoadState.Success<>(Boolean.TRUE, false);
        view.actionListener.onArticleTranslated(result, view.article);
        // The cache key pairs the article id with the language's iso code, and the same success
        // state sent to the listener is stored.
        view.translationCache.put(new dy.i_2<>(view.article.getId(), language.iso), result);
    }

    private static void imageModeAndShow(ArticleDetailsView view, ArrayList images, ArticleImage mainImage) {
        int imageMaxWidth = view.getImageMaxWidth();
        view.imagesView.setImages(images, mainImage, view.imageMode, imageMaxWidth);
    }
}
