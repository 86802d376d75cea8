/*
 * Dagger factory that builds a new PuzzlesViewModel on every get, taking a PuzzleRepository and a
 * StringResolver from its two providers, in that order.
 */
package app.factory3;

import app.downloads.StringResolver;
import dagger.internal.Factory;
import javax.inject.Provider;
import puzzle.repository.PuzzleRepository;

public final class PairProvider implements Factory {
    public final Provider<PuzzleRepository> firstProvider;
    public final Provider<StringResolver> secondProvider;

    public PairProvider(Provider<PuzzleRepository> firstProvider, Provider<StringResolver> secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    @Override
    public final Object get() {
        Object puzzleRepository = this.firstProvider.get();
        Object stringResolver = this.secondProvider.get();
        return new PuzzlesViewModel((PuzzleRepository)puzzleRepository, (StringResolver)stringResolver);
    }
}
