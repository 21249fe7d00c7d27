/*
 * Supplies ReviewedDocumentsViewModel to the fragment's viewModels delegate: it returns a new
 * instance built without arguments for any requested class. The key, SavedStateHandle and default
 * arguments never reach the view model.
 */
package com.ixrevan.sns.presentation.screen.revieweddocuments

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

class ReviewedDocumentsViewModelFactory(
    owner: SavedStateRegistryOwner, defaultArgs: Bundle?
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        key: String, modelClass: Class<T>, handle: SavedStateHandle
    ): T = ReviewedDocumentsViewModel() as T
}
