// Stand-in for AndroidX fragment-ktx's viewModels: the fragment's view model of that class, made on
// first use by the given factory.
package androidx.fragment.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Without a factory the no-argument constructor is used, while the library falls back to the
 * fragment's default factory.
 */
inline fun <reified VM : ViewModel> Fragment.viewModels(
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> = lazy(LazyThreadSafetyMode.NONE) { viewModelStore.get(VM::class.java, factoryProducer?.invoke()) }
