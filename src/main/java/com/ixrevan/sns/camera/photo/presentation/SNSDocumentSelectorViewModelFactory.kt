/*
 * Creates SNSDocumentSelectorViewModel from an SNSCore. It passes in the SavedStateHandle built
 * for the owner, so the applicant and document-type extras come from defaultArgs or restored
 * state.
 */
package com.ixrevan.sns.camera.photo.presentation

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.ixrevan.sns.core.SNSCore
import com.ixrevan.sns.core.common.ViewModelDependencies

class SNSDocumentSelectorViewModelFactory(owner: SavedStateRegistryOwner, private val core: SNSCore, defaultArgs: Bundle?) :
    AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    /**
     * The cast is unchecked, so this view model is returned whatever modelClass is requested.
     */
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        SNSDocumentSelectorViewModel(
            handle, core.gson, core.repository, core.applicantId,
            ViewModelDependencies(core)
        ) as T
}
