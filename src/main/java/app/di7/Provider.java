package app.di7;


/**
 * Alias of javax.inject.Provider for this package. It declares nothing of its own.
 */
public interface Provider<T>
	extends javax.inject.Provider<T>
{

}
