/*
 * Saved-state factory for the fatal-error screen that returns a new FatalErrorViewModel whatever
 * key or class is asked for.
 */
package com.ixrevan.sns.presentation.screen.error.fatal

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.ixrevan.sns.core.SNSCore

internal class FatalViewModelFactory(
    owner: SavedStateRegistryOwner,
    sdk: SNSCore,
    defaultArgs: Bundle?
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    // The view model needs neither the sdk nor the saved state handle.
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // The unchecked cast holds when modelClass is FatalErrorViewModel or one of its
        // supertypes, as with the fragment's viewModels delegate.
        return FatalErrorViewModel() as T
    }

}
