/*
 * Lists documents as submitted or not yet submitted and passes a row click straight to
 * onDocumentClick with that row's document. The isSubmitted flag chooses both the subtitle string
 * and the status. Rows are SNSStepViews built in onCreateViewHolder.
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

internal class SubmittedDocumentAdapter(
    private val onDocumentClick: (Document) -> Unit
) : StepListAdapter<Document, SubmittedDocumentAdapter.SubmittedDocumentViewHolder>() {

    /**
     * Inner so the listener can reach the adapter's onDocumentClick.
     */
    inner class SubmittedDocumentViewHolder(view: View) : StepViewHolder<Document>(view) {
        override fun bind(data: Document, currentStep: Int) {
            val type = data.type

            with(itemView as? SNSStepView) {
                // Returns from the whole bind, so a view that is not an SNSStepView also gets no
                // click listener.
                this ?: return
                this.title = type.getTitle(context)
                // For example, isSubmitted true gives the submitted text and the PENDING status,
                // and false gives the not-submitted text and INIT.
                this.subtitle = CommonUtils.getLocalizedString(context, if (data.isSubmitted) R.string.sns_iddoc_status_submitted else R.string.sns_iddoc_status_notSubmitted)
                iconStart = ResourcesCompat.getDrawable(resources, data.type.iconRes, context.theme)
                status = if (data.isSubmitted) StatusType.PENDING else StatusType.INIT
            }
            // Set on every bind, so a recycled row opens the document it now shows.
            itemView.setOnClickListener { onDocumentClick(data) }
        }
    }

    override fun onBindViewHolder(holder: SubmittedDocumentViewHolder, position: Int) {
        val element = getItem(position)
        // Null items leave the row unbound.
        element?.let { holder.bindDocument(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubmittedDocumentViewHolder {
        val view = SNSStepView(parent.context).apply {
            // Rows fill the parent's width and wrap their height.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return SubmittedDocumentViewHolder(view)
    }

}
