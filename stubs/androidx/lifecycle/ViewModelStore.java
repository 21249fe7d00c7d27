// Stand-in for AndroidX lifecycle-viewmodel's ViewModelStore: one view model per class for an
// owner, made by the factory (or the no-argument constructor) and cleared with the owner.
package androidx.lifecycle;

import java.util.HashMap;
import java.util.Map;

public class ViewModelStore {
    private final Map<String, ViewModel> map = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass, ViewModelProvider.Factory factory) {
        // Keyed by the binary class name, while the library's provider keys by canonical name and
        // rejects local or anonymous classes.
        ViewModel model = map.get(modelClass.getName());
        if (model == null) {
            try {
                model = factory != null ? factory.create(modelClass) : modelClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
            map.put(modelClass.getName(), model);
        }
        return (T) model;
    }

    public final void clear() {
        for (ViewModel model : map.values()) {
            model.clear();
        }
        map.clear();
    }
}
