// Stand-in for AndroidX lifecycle-livedata-ktx's Flow.asLiveData: collects the flow on the main
// thread while the LiveData has active observers; a flow that has completed is not collected again.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

fun <T> Flow<T>.asLiveData(): LiveData<T> = object : MutableLiveData<T>() {
    private var job: Job? = null

    override fun onActive() {
        if (job == null) job = CoroutineScope(Dispatchers.Main.immediate).launch { collect { value = it } }
    }

    // Cancels at once, while the library waits five seconds of inactivity before cancelling the
    // collection.
    override fun onInactive() {
        if (job?.isActive == true) {
            job?.cancel()
            job = null
        }
    }
}
