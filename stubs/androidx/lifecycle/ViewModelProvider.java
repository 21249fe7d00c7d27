// Stand-in for AndroidX lifecycle-viewmodel's ViewModelProvider: only its Factory is used.
package androidx.lifecycle;

public class ViewModelProvider {
    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }
}
