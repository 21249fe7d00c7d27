/*
 * Shows the network-error screen: a pending-status icon, title and subtitle text, and a retry
 * button. The NetworkError given to newInstance travels in the arguments under arg_error and feeds
 * createErrorInfo. Retry makes the view model publish a fresh NetworkError, which
 * BaseErrorFragment hands to the host's complete; this screen reloads nothing itself.
 */
package com.ixrevan.sns.presentation.screen.error.network

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.model.ErrorData
import com.ixrevan.sns.core.data.model.ErrorInfo
import com.ixrevan.sns.core.widget.SNSImageView
import com.ixrevan.sns.core.widget.StatusType
import com.ixrevan.sns.core.widget.setStatusIcon
import com.ixrevan.sns.presentation.screen.error.BaseErrorFragment

internal class NetworkErrorFragment : BaseErrorFragment<NetworkErrorViewModel>() {

    /**
     * Built lazily through NetworkViewModelFactory; the arguments become the factory's default
     * args.
     */
    override val viewModel: NetworkErrorViewModel by viewModels {
        NetworkViewModelFactory(this, sdk, arguments)
    }

    override fun createErrorInfo(): ErrorInfo {
        // A missing bundle, missing key or value of another type gives null, so Details gets null
        // info.
        val error = arguments?.getSerializable("arg_error") as? ErrorData.NetworkError
        return ErrorInfo.Details(error?.info)
    }

    override val layoutId: Int get() = R.layout.sns_fragment_network_error

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findErrorIcon()?.setStatusIcon(StatusType.PENDING)
        findErrorIcon()?.setImageResource(R.drawable.sns_ic_warning)

        // getText keeps any styled spans in the resource; no HTML parsing or link handling is done
        // here.
        findErrorTitle()?.text = getText(R.string.sns_oops_network_title)
        findErrorSubtitle()?.text = getText(R.string.sns_oops_network_html)

        findPrimaryButton()?.text = getText(R.string.sns_oops_action_retry)
        findPrimaryButton()?.setOnClickListener { onRetryClick(it) }
    }

    private fun findPrimaryButton(): Button? = view?.findViewById(R.id.sns_primary_button)

    /**
     * Each lookup goes through the current view and gives null when there is none.
     */
    private fun findErrorIcon(): SNSImageView? = view?.findViewById(R.id.sns_error_icon)

    private fun findErrorSubtitle(): TextView? = view?.findViewById(R.id.sns_error_subtitle)

    private fun findErrorTitle(): TextView? = view?.findViewById(R.id.sns_error_title)

    @SensorsDataInstrumented
    private fun onRetryClick(view: View) {
        // The result is published before the click is recorded for analytics.
        viewModel.publishDefaultState()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    companion object {

        /**
         * Keeping the error in the arguments lets it come back when the fragment is recreated.
         */
        fun newInstance(error: ErrorData.NetworkError): Fragment {
            val fragment: Fragment = NetworkErrorFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("arg_error", error)
            }
            return fragment
        }

    }

}
