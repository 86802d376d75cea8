/*
 * Builds a new MyLibraryViewModel on each get() call from six providers supplied at construction,
 * acting as a Dagger factory. The constructor only stores the providers. They are asked for values
 * only when get() runs, so each view model receives whatever its providers return at that moment.
 */
package app.mylibrary.ui;

import app.bookflow.OpenBookHelper;
import app.catalog4.CatalogRepository;
import app.factories.BookRepositoryHolder;
import app.factories.BookRepositoryWrapper;
import app.factories.LibraryRepository;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.library.MyLibraryCatalog;

public final class DeepLinkProviderFactory implements Factory {
    public final Provider<OpenBookHelper> hostProvider;
    public final Provider<CatalogRepository> catalogProvider;
    public final Provider<BookRepositoryHolder> readerProvider;
    public final Provider<BookRepositoryWrapper> viewProvider;
    public final Provider<LibraryRepository> routerProvider;
    public final Provider<MyLibraryCatalog> publicationProvider;

    /**
     * The last two parameters arrive as publication, then router, but get() passes router before
     * publication to the view model; keep both orders in mind when adding or reordering arguments.
     * The router parameter is a raw Factory and is stored as a typed provider by unchecked
     * conversion.
     */
    public DeepLinkProviderFactory(Provider<OpenBookHelper> hostProvider,
                                   Provider<CatalogRepository> catalogProvider,
                                   Provider<BookRepositoryHolder> readerProvider,
                                   Provider<BookRepositoryWrapper> viewProvider,
                                   Provider<MyLibraryCatalog> publicationProvider,
                                   Factory routerProvider) {
        this.hostProvider = hostProvider;
        this.catalogProvider = catalogProvider;
        this.readerProvider = readerProvider;
        this.viewProvider = viewProvider;
        this.routerProvider = routerProvider;
        this.publicationProvider = publicationProvider;
    }

    @Override
    public final Object get() {
        // Argument order here follows the view model's constructor, not this class's constructor.
        return new MyLibraryViewModel(
                hostProvider.get(),
                catalogProvider.get(),
                readerProvider.get(),
                viewProvider.get(),
                routerProvider.get(),
                publicationProvider.get()
        );
    }
}
