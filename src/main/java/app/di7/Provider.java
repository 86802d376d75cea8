package app.di7;

import inject.InstanceProvider;

/**
 * Alias of InstanceProvider for this package. It declares nothing of its own.
 */
public interface Provider<T>
	extends InstanceProvider<T>
{

}
