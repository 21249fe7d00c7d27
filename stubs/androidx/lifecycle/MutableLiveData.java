// Stand-in for AndroidX lifecycle-livedata's MutableLiveData; n and l are the names the callers
// use for setValue and postValue.
package androidx.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    public MutableLiveData() {
    }

    public MutableLiveData(T value) {
        super(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    public void n(T value) {
        setValue(value);
    }

    public void l(T value) {
        postValue(value);
    }
}
