/*
 * Lists documents as rows that show each document type's title, description and icon, with every
 * row in the initial status. onCreateViewHolder builds each row as an SNSStepView in code, and
 * bind fills only views of that type.
 */
package com.ixrevan.sns.ui.documents

import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.presentation.base.adapter.StepListAdapter
import com.ixrevan.sns.core.presentation.base.adapter.StepViewHolder
import com.ixrevan.sns.core.widget.SNSStepView
import com.ixrevan.sns.core.widget.StatusType
import com.ixrevan.sns.core.widget.status

internal class DocumentTypeAdapter : StepListAdapter<Document, DocumentTypeAdapter.DocumentTypeViewHolder>() {

    internal class DocumentTypeViewHolder(view: View) : StepViewHolder<Document>(view) {
        override fun bind(data: Document, currentStep: Int) {
            val type = data.type

            with(itemView as? SNSStepView) {
                // This return leaves bind itself, because the lambda passed to with is inlined. A
                // row that is not an SNSStepView is left as it was.
                this ?: return
                title = type.getTitle(context)
                subtitle = type.getDescription(context)
                iconStart = ResourcesCompat.getDrawable(resources, data.type.iconRes, context.theme)
                status = StatusType.INIT
            }
        }
    }

    override fun onBindViewHolder(holder: DocumentTypeViewHolder, position: Int) {
        val element = getItem(position)
        // A null item leaves the row unbound. itemCount is passed as currentStep, and this bind
        // never reads it.
        element?.let { holder.bind(it, itemCount) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentTypeViewHolder {
        val view = SNSStepView(parent.context).apply {
            // Rows fill the parent's width and take the height their content needs.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return DocumentTypeViewHolder(view)
    }

}
