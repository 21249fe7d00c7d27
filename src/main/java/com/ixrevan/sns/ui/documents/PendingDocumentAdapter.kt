/*
 * Lists documents that are under review. Each row shows the type's title and icon, the PENDING
 * status, and the same reviewing subtitle whatever the document. Rows are SNSStepViews built in
 * onCreateViewHolder, and bind skips any other view.
 */
package com.ixrevan.sns.ui.documents

import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.ixrevan.sns.R
import com.ixrevan.sns.core.common.CommonUtils
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.presentation.base.adapter.StepListAdapter
import com.ixrevan.sns.core.presentation.base.adapter.StepViewHolder
import com.ixrevan.sns.core.widget.SNSStepView
import com.ixrevan.sns.core.widget.StatusType
import com.ixrevan.sns.core.widget.status

internal class PendingDocumentAdapter : StepListAdapter<Document, PendingDocumentAdapter.PendingDocumentViewHolder>() {

    internal class PendingDocumentViewHolder(view: View) : StepViewHolder<Document>(view) {
        override fun bind(data: Document, currentStep: Int) {

            with(itemView as? SNSStepView) {
                // Returns from bind, not only from with, so a view that is not an SNSStepView gets
                // no title, icon or status.
                this ?: return
                iconStart = ResourcesCompat.getDrawable(resources, data.type.iconRes, context.theme)
                status = StatusType.PENDING
                title = data.type.getTitle(context)
                // The subtitle is the same localized string on every row and does not depend on
                // the document.
                subtitle = CommonUtils.getLocalizedString(context, R.string.sns_iddoc_status_reviewing)
            }
        }
    }

    override fun onBindViewHolder(holder: PendingDocumentViewHolder, position: Int) {
        val element = getItem(position)
        // Null items are skipped, and itemCount is passed as currentStep.
        element?.let { holder.bind(it, itemCount) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PendingDocumentViewHolder {
        val view = SNSStepView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return PendingDocumentViewHolder(view)
    }

}
