/*
 * Forwards a document tapped in the list adapter to selectDocument, which decides whether it
 * opens.
 */
package com.ixrevan.sns.presentation.screen.revieweddocuments

import com.ixrevan.sns.core.data.model.Document

internal class DocumentClickHandler(private val fragment: ReviewedDocumentsFragment) :
    Function1<Document, Unit> {

    override fun invoke(document: Document) {
        fragment.viewModel.selectDocument(document)
    }
}
