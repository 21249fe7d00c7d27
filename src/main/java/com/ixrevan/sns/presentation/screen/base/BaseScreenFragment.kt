/*
 * Turns the four one-shot events from BaseScreenViewModel into UI actions for every screen
 * fragment. A completion finishes the host activity with its result, and a document is shown by
 * the activity. A URI opens in a custom tab, and the support event stacks SupportBottomSheet over
 * the container. The observers use viewLifecycleOwner, so they stop when the view is destroyed. If
 * the host is not an SNSAppActivity, completion and document events are dropped.
 */
package com.ixrevan.sns.presentation.screen.base

import android.os.Bundle
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.BaseViewModelFragment
import com.ixrevan.sns.core.presentation.support.SupportBottomSheet
import com.ixrevan.sns.presentation.screen.SNSAppActivity
import saschpe.android.customtabs.CustomTabsHelper
import saschpe.android.customtabs.WebViewFallback

abstract class BaseScreenFragment<VM : BaseScreenViewModel> : BaseViewModelFragment<VM>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null Resource or a Resource with no value is ignored, and the same holds for every
        // observer below.
        viewModel.getCompletionResult().observe(viewLifecycleOwner) {
            it?.getOrNull()?.let { result ->
                (activity as? SNSAppActivity)?.finishWithResult(result)
            }
        }

        viewModel.getDocumentResult().observe(viewLifecycleOwner) {
            it?.getOrNull()?.let { doc ->
                (activity as? SNSAppActivity)?.showDocument(doc)
            }
        }

        viewModel.getUriResult().observe(viewLifecycleOwner) {
            it?.getOrNull()?.let { uri ->
                val customTabsIntent = CustomTabsIntent.Builder().apply {
                    setShowTitle(true)
                }.build()
                // The keep-alive extra is added before the tab opens, with WebViewFallback passed
                // as the fallback handler.
                CustomTabsHelper.apply {
                    addKeepAliveExtra(requireContext(), customTabsIntent.intent)
                    openCustomTab(requireContext(), customTabsIntent, uri, WebViewFallback())
                }
            }
        }

        viewModel.getShowSupportEvent().observe(viewLifecycleOwner) {
            it?.getOrNull()?.let {
                // With no attached activity the transaction is null and the sheet is not shown.
                val transaction = activity?.supportFragmentManager?.beginTransaction()
                val fragment = SupportBottomSheet.create()
                transaction?.apply {
                    // The sheet is added over the current screen rather than replacing it, and it
                    // goes on the back stack so back removes it.
                    add(R.id.sns_container, fragment, "SNSSupportFragment")
                    addToBackStack(null)
                    commit()
                }
            }
        }
    }
}
