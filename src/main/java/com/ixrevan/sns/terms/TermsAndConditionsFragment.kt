/*
 * Shows terms-and-conditions HTML, passed in as a fragment argument, in a WebView, with one accept
 * button that pops the fragment off the parent back stack. newInstance stores the string under
 * ARGS_DATA, and onViewCreated reads it back; without it the WebView stays empty.
 */
package com.ixrevan.sns.terms

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.fragment.app.viewModels
import com.ixrevan.sns.R
import com.ixrevan.sns.core.common.ErrorHandler
import com.ixrevan.sns.core.common.getStringRes
import com.ixrevan.sns.presentation.screen.base.BaseScreenFragment

internal class TermsAndConditionsFragment : BaseScreenFragment<TermsAndConditionsViewModel>() {

    companion object {

        fun newInstance(data: String): TermsAndConditionsFragment {
            return TermsAndConditionsFragment().apply {
                arguments = Bundle().apply {
                    putString("ARGS_DATA", data)
                }
            }
        }
    }

    override val viewModel: TermsAndConditionsViewModel by viewModels()

    override val layoutId: Int get() = R.layout.sns_fragment_terms_and_conditions

    /**
     * Tells the host activity the screen finished, but only if it implements ErrorHandler.
     */
    override fun notifyHost() {
        (activity as? ErrorHandler)?.onFinished()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val primaryButton = view.findViewById<Button>(R.id.sns_primary_button)
        primaryButton.text = context?.getStringRes(R.string.sns_tos_action_accept)
        primaryButton.setOnClickListener {
            // Accepting only closes the screen; nothing is recorded here.
            parentFragmentManager.popBackStackImmediate()
        }

        val webView = view.findViewById<WebView>(R.id.sns_webview)
        // With a null base URL and history URL, the HTML is loaded as given and decoded as UTF-8.
        arguments?.getString("ARGS_DATA")?.let { data ->
            webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
        }
    }
}
