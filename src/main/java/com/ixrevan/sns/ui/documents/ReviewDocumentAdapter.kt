/*
 * Lists documents with their review outcome and forwards each row click to onDocumentClick. bind
 * takes the status from the reviewing flag and the review answer. Rejected rows show the
 * reviewer's comment and an end icon. Rows still under review show the submitted text, and a
 * missing or other answer shows not-submitted. Clicks go through onItemClick, which runs the
 * callback and then reports the click to SensorsDataAutoTrackHelper.
 */
package com.ixrevan.sns.ui.documents

import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.ixrevan.sns.R
import com.ixrevan.sns.core.common.CommonUtils
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.data.model.ReviewAnswerType
import com.ixrevan.sns.core.presentation.base.adapter.StepListAdapter
import com.ixrevan.sns.core.presentation.base.adapter.StepViewHolder
import com.ixrevan.sns.core.widget.SNSStepView
import com.ixrevan.sns.core.widget.StatusType
import com.ixrevan.sns.core.widget.status

internal class ReviewDocumentAdapter(
    private val onDocumentClick: (Document) -> Unit
) : StepListAdapter<Document, ReviewDocumentAdapter.ReviewDocumentViewHolder>() {

    /**
     * Declared inner so the click listener can call the adapter's private onItemClick.
     */
    inner class ReviewDocumentViewHolder(view: View) : StepViewHolder<Document>(view) {
        override fun bind(data: Document, currentStep: Int) {
            val review = data.review
            with(itemView as? SNSStepView) {
                // return@with leaves only the with block, so the click listener below is still set
                // on a view that is not an SNSStepView.
                this ?: return@with

                // isReviewing is checked first, so it outranks any answer. A null review or an
                // answer other than Red or Green also gives REJECTED. For example, isReviewing
                // false with review null gives REJECTED plus the not-submitted subtitle.
                val status: StatusType = when {
                    data.isReviewing -> StatusType.PENDING
                    review?.reviewAnswer == ReviewAnswerType.Red -> StatusType.REJECTED
                    review?.reviewAnswer == ReviewAnswerType.Green -> StatusType.APPROVED
                    else -> StatusType.REJECTED
                }
                this.status = status
                iconStart = ResourcesCompat.getDrawable(resources, data.type.iconRes, context.theme)

                // Cleared on every bind so that a recycled row that once showed a Red document
                // loses the open icon. Only the Red branch sets it again.
                iconEnd = null
                if (data.isReviewing) {
                    subtitle = CommonUtils.getLocalizedString(context, R.string.sns_iddoc_status_submitted)
                } else {
                    subtitle = when (review?.reviewAnswer) {
                        ReviewAnswerType.Green -> null
                        ReviewAnswerType.Red -> {
                            iconEnd = ResourcesCompat.getDrawable(context.resources, R.drawable.sns_ic_step_open, context.theme)
                            // The subtitle is the comment without its surrounding whitespace. A
                            // Red review with no comment leaves the subtitle null.
                            review?.comment?.trimEnd('\n')?.trim()
                        }
                        else -> CommonUtils.getLocalizedString(context, R.string.sns_iddoc_status_notSubmitted)
                    }
                }

                title = data.type.getTitle(context)
            }

            // Replaced on each bind so that a recycled row reports the document it currently
            // shows.
            itemView.setOnClickListener {
                onItemClick(data, it)
            }
        }
    }

    override fun onBindViewHolder(holder: ReviewDocumentViewHolder, position: Int) {
        val element = getItem(position)
        // Null items leave the row unbound.
        element?.let { holder.bindDocument(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewDocumentViewHolder {
        val view = SNSStepView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        }
        return ReviewDocumentViewHolder(view)
    }

    @SensorsDataInstrumented
    private fun onItemClick(document: Document, view: View) {
        onDocumentClick(document)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
