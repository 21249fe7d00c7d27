/*
 * Fragment base that inflates layoutId, forwards view model errors to the host activity and
 * reports removal from the back stack through notifyHost. Errors are dropped when the activity is
 * not an ErrorHandler.
 */
package com.ixrevan.sns.core.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.ixrevan.sns.core.SNSCore
import com.ixrevan.sns.core.common.CommonUtils
import com.ixrevan.sns.core.common.ErrorHandler
import com.ixrevan.sns.core.data.model.ErrorInfo
import com.ixrevan.sns.core.presentation.base.BaseViewModel

/**
 * An SDK screen: its layout, its view model, and its side of the host (ErrorHandler). Failures its
 * view model reports go to the host as error screens.
 */
abstract class BaseViewModelFragment<VM : BaseViewModel> : Fragment() {

    abstract val viewModel: VM

    protected abstract val layoutId: Int

    /**
     * Throws IllegalStateException until SNSCore.init has run.
     */
    protected val sdk: SNSCore get() = SNSCore.instance

    /**
     * attachToRoot is false because the fragment manager adds the view to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view's lifecycle, so a recreated view adds one observer, not a second; each
        // error reaches handleError at most once, guarded by both MutableLiveEvent and
        // getContentIfNotHandled.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { resource ->
            resource?.getContentIfNotHandled()?.let { (activity as? ErrorHandler)?.handleError(it) }
        }
    }

    override fun onDestroy() {
        // Only a screen taken off the stack is done; one destroyed with its activity is not.
        if (isRemoving) notifyHost()
        super.onDestroy()
    }

    fun getLocalizedString(@StringRes id: Int): String = CommonUtils.getLocalizedString(requireContext(), id)

    /** Back on this screen: the screen before it, or the SDK closes when there is none. */
    open fun onCloseRequested() {
        // popBackStackImmediate returns false when there is nothing to pop, and only then is the
        // SDK closed.
        if (!parentFragmentManager.popBackStackImmediate()) (activity as? ErrorHandler)?.close()
    }

    /** Tells the host that this screen is done. */
    open fun notifyHost() {
    }

    /** The result the SDK closes with while this screen is shown. */
    open fun createErrorInfo(): ErrorInfo = ErrorInfo.Details(null)
}
