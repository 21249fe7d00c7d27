// Stand-in for AndroidX savedstate's SavedStateRegistryOwner: used only as the owner type of the
// view model factories.
package androidx.savedstate;

import androidx.lifecycle.LifecycleOwner;

/**
 * Lacks the library's getSavedStateRegistry().
 */
public interface SavedStateRegistryOwner extends LifecycleOwner {
}
