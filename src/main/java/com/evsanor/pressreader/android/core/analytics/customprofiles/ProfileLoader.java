/*
 * One object serves three unrelated RxJava roles, each casting target to the type that role needs.
 * As a SingleOnSubscribe it expects a PageSliderController and opens a page archive as a ZipFile.
 * As a Function it expects an AnalyticProfileRepository and maps a profile to that repository's
 * fetchProfile result. As a Consumer it expects an ActivityRequestBuilder and cancels its request.
 * The target passed in must match the role being used, or the cast throws ClassCastException.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.zip.ZipFile;

import com.evsanor.pressreader.android.pageslider.PageSliderController;

import streams.IoUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import timber.log.Timber;

import requests.ActivityRequestBuilder;

public final class ProfileLoader implements Function<Object, io.reactivex.ObservableSource<CustomProfileTracker>>, SingleOnSubscribe, Consumer {
    public final Object target;

    public ProfileLoader(Object target) {
        this.target = target;
    }

    // Emits the first non-empty archive that opens; if the emitter is already disposed, the archive is closed instead.
    @Override
    public void subscribe(SingleEmitter emitter) {
        PageSliderController controller = (PageSliderController) target;
        ZipFile file = null;
        try {
            ArrayList<File> candidates = new ArrayList<>();
            // Candidates depend on the document's state flags. When both bits are set, the
            // small-pages folder is tried before the pages folder.
            if ((controller.document.stateFlags.get() & 0x800) != 0) {
                candidates.add(controller.document.getSmallPagesFolder());
            }
            if ((controller.document.stateFlags.get() & 0x10) != 0) {
                candidates.add(controller.document.getPagesFolder());
            }
            for (File candidate : candidates) {
                if (emitter.isDisposed()) {
                    break;
                }
                // Missing or empty files are skipped. A ZipFile that fails to open is logged, and
                // the next candidate is tried.
                if (candidate.exists() && candidate.length() > 0L) {
                    try {
                        file = new ZipFile(candidate);
                    } catch (Throwable e) {
                        Timber.e(e);
                    }
                }
                if (file != null) {
                    break;
                }
            }
        } catch (Throwable e) {
            Timber.e(e);
        } finally {
            // The finally block settles the single exactly once, even after an unexpected error in
            // the loop.
            if (emitter.isDisposed()) {
                IoUtils.closeQuietly(file);
            } else if (file == null) {
                // Signals an error when no candidate opened.
                emitter.onError(new FileNotFoundException("No page archive could be opened"));
            } else {
                emitter.onSuccess(file);
            }
        }
    }

    @Override
    public io.reactivex.ObservableSource<CustomProfileTracker> apply(Object object) {
        AnalyticProfile profile = (AnalyticProfile) object;
        AnalyticProfileRepository repository = (AnalyticProfileRepository) target;
        // Uses the profile's id and version to request a tracker through the repository's
        // profileCache.
        return repository.fetchProfile(profile.id, profile.version, repository.profileCache).toObservable();
    }

    @Override
    public void accept(Object throwable) {
        ((ActivityRequestBuilder) target).cancelRequest();
    }
}
