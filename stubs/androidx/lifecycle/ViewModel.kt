// Stand-in for AndroidX lifecycle-viewmodel's ViewModel and viewModelScope: the scope runs on the
// main thread and is cancelled when the view model is cleared.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class ViewModel {
    internal var scope: CoroutineScope? = null

    /**
     * Only the scope is cancelled, while the library's clear also calls onCleared and closes
     * attached closeables.
     */
    fun clear() {
        scope?.cancel()
    }
}

val ViewModel.viewModelScope: CoroutineScope
    get() = scope ?: CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also { scope = it }
