// Stand-in for AndroidX lifecycle-viewmodel-savedstate's SavedStateHandle: the values a view model
// starts with, taken from its owner's default arguments.
package androidx.lifecycle;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class SavedStateHandle {
    private final Map<String, Object> values = new HashMap<>();

    @SuppressWarnings("deprecation")
    public SavedStateHandle(Bundle defaultArgs) {
        if (defaultArgs != null) {
            for (String key : defaultArgs.keySet()) {
                values.put(key, defaultArgs.get(key));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }
}
