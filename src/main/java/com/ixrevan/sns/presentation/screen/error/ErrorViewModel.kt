/*
 * Error-screen view model whose subclasses choose the ErrorData; publishDefaultState wraps it in a
 * Resource and posts it to result, which BaseErrorFragment observes to hand it to the host.
 */
package com.ixrevan.sns.presentation.screen.error

import androidx.lifecycle.LiveData
import com.ixrevan.sns.core.data.model.ErrorData
import com.ixrevan.sns.core.presentation.base.MutableLiveEvent
import com.ixrevan.sns.core.presentation.base.Resource
import com.ixrevan.sns.presentation.screen.base.BaseScreenViewModel

abstract class ErrorViewModel : BaseScreenViewModel() {

    /**
     * Read-only view, so only this class can publish.
     */
    val result: LiveData<Resource<ErrorData>> get() = _result

    private val _result: MutableLiveEvent<Resource<ErrorData>> = MutableLiveEvent()

    fun publishDefaultState() {
        _result.value = Resource(createErrorData())
    }

    abstract fun createErrorData(): ErrorData

}
