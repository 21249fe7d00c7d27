package com.ixrevan.sns.presentation.screen.revieweddocuments

internal class CommentClickHandler(private val fragment: ReviewedDocumentsFragment) :
    Function1<String, Unit> {

    /**
     * Receives the link tapped in the footer text.
     */
    override fun invoke(comment: String) {
        fragment.viewModel.onLinkClicked(comment)
    }
}
