// Stand-in for AndroidX lifecycle-livedata: d0 is the name the callers use for MutableLiveData.
package androidx.lifecycle

typealias d0<T> = MutableLiveData<T>
