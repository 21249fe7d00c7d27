/*
 * Builds the support screen as a list of clickable rows, one row per support item whose disabled
 * text is null or empty. onViewCreated sets the title and subtitle, reads the items from
 * SupportItemsHolder and builds an SNSSupportItemView for each one through updateView, then
 * appends it to the list container. A tap on a row goes to onSupportItemClick, which hands the
 * item to resolveSupportItemClick and then reports the click to the SensorsData tracker. Instances
 * come from create(), and the paired view model has no behaviour of its own.
 */
package com.ixrevan.sns.core.presentation.support

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.ixrevan.sns.core.R
import com.ixrevan.sns.core.SupportItemsHolder
import com.ixrevan.sns.core.common.formatAsSpanned
import com.ixrevan.sns.core.common.getStringResource
import com.ixrevan.sns.core.common.resolveSupportItemClick
import com.ixrevan.sns.core.data.model.SupportItem
import com.ixrevan.sns.core.presentation.BaseViewModelFragment
import com.ixrevan.sns.core.widget.SNSSupportItemView
import com.ixrevan.sns.core.widget.StatusType
import com.ixrevan.sns.core.widget.applyStatus

class SupportBottomSheet : BaseViewModelFragment<SupportViewModel>() {

    /**
     * Built in the property initializer, so each fragment instance gets its own view model.
     */
    override val viewModel: SupportViewModel = SupportViewModel()

    /**
     * The lookup runs on every call and returns null while the fragment has no view, and callers
     * use safe calls, so nothing happens then.
     */
    private fun findSubtitleView() = view?.findViewById<TextView>(R.id.sns_subtitle)

    private fun findTitleView() = view?.findViewById<TextView>(R.id.sns_title)

    private fun findListView() = view?.findViewById<ViewGroup>(R.id.sns_list)

    @Suppress("SameParameterValue")
    private fun SNSSupportItemView.updateView(
        @DrawableRes iconStart: Int,
        @StringRes title: Int,
        @StringRes subtitle: Int,
        status: StatusType,
        onClick: (View) -> Unit
    ) {
        applyStatus(status)
        // requireContext throws if the fragment is detached, so this is only called from
        // onViewCreated, where a context exists.
        this.iconStart = ResourcesCompat.getDrawable(this@SupportBottomSheet.resources, iconStart, requireContext().theme)
        // If context is null the title is set to null instead of throwing. Otherwise the raw
        // string is run through formatAsSpanned so it can carry styled text.
        this.title = this@SupportBottomSheet.context?.getStringResource(title)?.formatAsSpanned(requireContext())
        this.subtitle = this@SupportBottomSheet.context?.getStringResource(subtitle)?.formatAsSpanned(requireContext())
        // Each click passes the tapped view on to onClick, which needs it for click tracking.
        setOnClickListener { onClick(it) }
    }

    @SensorsDataInstrumented
    private fun onSupportItemClick(supportItem: SupportItem, view: View) {
        // A false result means the item could not be handled. The fragment stays open either way.
        if (!resolveSupportItemClick(supportItem, requireContext())) {
            p.a.a.b("The SDK is not possible to resolve a click on support item ($supportItem)")
        }
        // Tracking runs after the click is resolved, whether or not that succeeded.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override val layoutId: Int
        get() = R.layout.sns_bottom_sheet_support

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findTitleView()?.text = context?.getStringResource(R.string.sns_support_title)

        findSubtitleView()?.text = context?.getStringResource(R.string.sns_support_subtitle)

        // A null result from the holder leaves the list empty, while the title and subtitle are
        // still shown.
        SupportItemsHolder.getSupportItems()?.forEach { supportItem ->
            // items with a non-empty disabled text are not listed
            if (!supportItem.disabledText.isNullOrEmpty()) {
                return@forEach
            }

            // Every row starts in StatusType.INIT, and nothing in this fragment changes its status
            // later.
            SNSSupportItemView(requireContext()).apply {
                updateView(supportItem.iconStart, supportItem.title, supportItem.subtitle, StatusType.INIT) {
                    onSupportItemClick(supportItem, it)
                }
            }.also {
                // If the list container is missing, the row is built but never attached.
                findListView()?.addView(it)
            }
        }
    }

    companion object {
        /**
         * Returns a plain Fragment so callers can add it through a FragmentTransaction without
         * knowing its type.
         */
        fun create(): Fragment = SupportBottomSheet()
    }
}
