/*
 * Forwards a link URL tapped in the footer text to the fragment's view model.
 */
package com.ixrevan.sns.presentation.screen.revieweddocuments

internal class CommentClickHandler(private val fragment: ReviewedDocumentsFragment) :
    Function1<String, Unit> {

    override fun invoke(url: String) {
        fragment.viewModel.onLinkClicked(url)
    }
}
