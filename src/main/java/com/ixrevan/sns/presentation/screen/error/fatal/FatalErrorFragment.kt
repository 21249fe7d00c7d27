/*
 * Shows the fatal-error screen: a rejected-status icon, an HTML title and subtitle whose links go
 * to the view model, and a go-back button. The FatalError given to newInstance travels in the
 * arguments bundle under arg_error and feeds createErrorInfo. Pressing go back makes the view
 * model publish a fresh FatalError, not the one from the arguments, which BaseErrorFragment passes
 * to the host's complete.
 */
package com.ixrevan.sns.presentation.screen.error.fatal

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.ixrevan.sns.R
import com.ixrevan.sns.core.common.CommonUtils
import com.ixrevan.sns.core.data.model.ErrorData
import com.ixrevan.sns.core.data.model.ErrorInfo
import com.ixrevan.sns.core.widget.SNSImageView
import com.ixrevan.sns.core.widget.StatusType
import com.ixrevan.sns.core.widget.setStatusIcon
import com.ixrevan.sns.presentation.screen.error.BaseErrorFragment

internal class FatalErrorFragment : BaseErrorFragment<FatalErrorViewModel>() {

    /**
     * Built lazily through FatalViewModelFactory; the arguments become the factory's default args.
     */
    override val viewModel: FatalErrorViewModel by viewModels {
        FatalViewModelFactory(this, sdk, arguments)
    }

    override fun createErrorInfo(): ErrorInfo {
        // A missing bundle, missing key or value of another type gives null here, so Details gets
        // null info instead of the call failing.
        val error = arguments?.getSerializable("arg_error") as? ErrorData.FatalError
        return ErrorInfo.Details(error?.info)
    }

    override val layoutId: Int get() = R.layout.sns_fragment_common_error

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findErrorIcon()?.setStatusIcon(StatusType.REJECTED)
        findErrorIcon()?.setImageResource(R.drawable.sns_ic_fatal)

        // Both strings are parsed as HTML, unlike on the network screen, so markup and links in
        // the resources render.
        findErrorTitle()?.text = CommonUtils.parseHtml(getString(R.string.sns_oops_fatal_title), requireContext())
        findErrorSubtitle()?.text = CommonUtils.parseHtml(getString(R.string.sns_oops_fatal_html), requireContext())

        // Taps on links in the subtitle pass their URL to the view model's onLinkClicked.
        findErrorSubtitle()?.let {
            CommonUtils.setOnLinkClickListener(it) { url ->
                viewModel.onLinkClicked(url)
            }
        }

        findPrimaryButton()?.text = getText(R.string.sns_oops_action_goBack)
        findPrimaryButton()?.setOnClickListener { onGoBackClick(it) }
    }

    /**
     * Each lookup goes through the current view, so it gives null before the view exists or after
     * it is destroyed.
     */
    private fun findPrimaryButton(): Button? = view?.findViewById(R.id.sns_primary_button)

    private fun findErrorIcon(): SNSImageView? = view?.findViewById(R.id.sns_error_icon)

    private fun findErrorSubtitle(): TextView? = view?.findViewById(R.id.sns_error_subtitle)

    private fun findErrorTitle(): TextView? = view?.findViewById(R.id.sns_error_title)

    @SensorsDataInstrumented
    private fun onGoBackClick(view: View) {
        // The result is published before the click is recorded for analytics.
        viewModel.publishDefaultState()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    companion object {

        /**
         * Keeping the error in the arguments lets it come back when the fragment is recreated.
         */
        fun newInstance(error: ErrorData.FatalError): Fragment {
            val fragment: Fragment = FatalErrorFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("arg_error", error)
            }
            return fragment
        }

    }

}
