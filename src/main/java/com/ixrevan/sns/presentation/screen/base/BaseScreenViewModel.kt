/*
 * Holds the one-shot events a screen fragment observes: document, URI, completion and
 * show-support. Public getters expose them as read-only LiveData, and subclasses post document and
 * URI events through protected getters. Error actions are routed here: network and cancel errors
 * call the onDismiss hook, and fatal errors complete the flow. Link clicks either request the
 * support sheet or post a URI.
 */
package com.ixrevan.sns.presentation.screen.base

import android.net.Uri
import androidx.lifecycle.LiveData
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.data.model.ErrorData
import com.ixrevan.sns.core.data.model.ErrorInfo
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.MutableLiveEvent
import com.ixrevan.sns.core.presentation.base.Resource

abstract class BaseScreenViewModel : BaseViewModel() {

    private val documentEvent = MutableLiveEvent<Resource<Document>>()
    private val uriEvent = MutableLiveEvent<Resource<Uri>>()
    private val completionEvent = MutableLiveEvent<Resource<ErrorInfo>>()
    private val supportEvent = MutableLiveEvent<Resource<Unit>>()

    /**
     * Only the FatalError branch of onAction reaches this method.
     */
    private fun complete(result: ErrorInfo) {
        p.a.a.a("Completion the SDK with result - $result")
        completionEvent.value = Resource(result)
    }

    /**
     * Does nothing by default, and subclasses override it to react to network and cancel errors.
     */
    open fun onDismiss() {

    }

    override fun onAction(action: ErrorData) {
        super.onAction(action)

        // Any other ErrorData subtype gets only the base class handling.
        when (action) {
            is ErrorData.NetworkError -> {
                onDismiss()
            }
            is ErrorData.Cancelled -> {
                onDismiss()
            }
            is ErrorData.FatalError -> {
                complete(ErrorInfo.Fatal(action.error))
            }
        }
    }

    fun getCompletionResult(): LiveData<Resource<ErrorInfo>> {
        return completionEvent
    }

    fun getDocumentResult(): LiveData<Resource<Document>> {
        return documentEvent
    }

    fun getUriResult(): LiveData<Resource<Uri>> {
        return uriEvent
    }

    fun getShowSupportEvent(): LiveData<Resource<Unit>> {
        return supportEvent
    }

    /**
     * A link to SUPPORT_LINK shows the support sheet; any other link opens in a custom tab.
     */
    open fun onLinkClicked(url: String) {
        if (url == SUPPORT_LINK) {
            supportEvent.value = Resource(Unit)
        } else {
            // Uri.parse does not validate the string, so a malformed link still reaches the custom
            // tab observer.
            uriEvent.value = Resource(Uri.parse(url))
        }
    }

    /**
     * Lets subclasses post document events that the base fragment then passes to the activity.
     */
    protected fun getDocumentEvent(): MutableLiveEvent<Resource<Document>> {
        return documentEvent
    }

    protected fun getUriEvent(): MutableLiveEvent<Resource<Uri>> {
        return uriEvent
    }

    companion object {
        const val SUPPORT_LINK = "sns://support"
    }
}
