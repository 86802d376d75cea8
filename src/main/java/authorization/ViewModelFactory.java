package authorization;

import dagger.internal.Factory;

/**
 * Creates ApplyAccessUseCase instances.
 */
public final class ViewModelFactory
        implements Factory {
    @Override
    public final Object get() {
        // Each call returns a new ApplyAccessUseCase.
        return new ApplyAccessUseCase();
    }

    /**
     * Holds the singleton instance of ViewModelFactory.
     */
    public static final class InstanceHolder {
        /**
         * Holder-class initialization creates the instance on first access, and the JVM guarantees
         * it is created once.
         */
        public static final ViewModelFactory instance = new ViewModelFactory();
    }
}
