// Stand-in for AndroidX lifecycle-viewmodel-savedstate's AbstractSavedStateViewModelFactory: hands
// each new view model a SavedStateHandle seeded with the default arguments.
package androidx.lifecycle;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistryOwner;

public abstract class AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory {
    private final Bundle defaultArgs;

    /**
     * The owner is ignored, while the library also restores handle values from the owner's saved
     * state.
     */
    public AbstractSavedStateViewModelFactory(SavedStateRegistryOwner owner, Bundle defaultArgs) {
        this.defaultArgs = defaultArgs;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        return create(modelClass.getName(), modelClass, new SavedStateHandle(defaultArgs));
    }

    protected abstract <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle handle);
}
