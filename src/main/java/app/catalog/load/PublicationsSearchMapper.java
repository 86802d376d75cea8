/*
 * RxJava Function that adapts a Kotlin Function1 mapper. Each item passes through invokeChecked to
 * the mapper, and the result is cast to PublicationsSearchResult. A result of any other type
 * throws ClassCastException.
 */
package app.catalog.load;

import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;
import app.accounts.list.InvokeHelpersKt;

public final class PublicationsSearchMapper implements io.reactivex.functions.Function {

    public final kotlin.jvm.functions.Function1 mapper;

    public PublicationsSearchMapper(kotlin.jvm.functions.Function1 publicationsSearchResultMapper) {
        this.mapper = publicationsSearchResultMapper;
    }

    @Override
    public final Object apply(Object object) {
        return (PublicationsSearchResult) InvokeHelpersKt.invokeChecked(this.mapper, "$tmp0", object, "p0", object);
    }
}
