/*
 * Base of the SDK's view models: errors go out through errorLiveData, and onAction receives what
 * error screens hand back, which is ignored unless overridden.
 */
package com.ixrevan.sns.core.presentation.base

import androidx.lifecycle.ViewModel
import com.ixrevan.sns.core.data.model.ErrorData

abstract class BaseViewModel : ViewModel() {

    /** Failures the screen's host shows as an error screen. */
    val errorLiveData = MutableLiveEvent<Resource<Throwable>>()

    /** What an error screen above this one handed back to the host. */
    open fun onAction(action: ErrorData) {
    }
}
