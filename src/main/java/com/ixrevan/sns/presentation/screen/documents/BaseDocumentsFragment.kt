/*
 * Connects a subclass's list and adapter to BaseDocumentsViewModel's LiveData: documentsData fills
 * the adapter, and showSameCategoryDocuments shows or hides the list. The view model is seeded
 * from the arguments only while it holds no applicant, so a recreated view keeps what the view
 * model already has.
 */
package com.ixrevan.sns.presentation.screen.documents

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.presentation.base.adapter.StepListAdapter
import com.ixrevan.sns.presentation.screen.base.BaseScreenFragment

/**
 * Shows the documents of the view model in the list; the applicant and documents come from the
 * arguments (ARGS_APPLICANT, ARGS_DOCUMENTS) the first time.
 */
abstract class BaseDocumentsFragment<VM : BaseDocumentsViewModel> : BaseScreenFragment<VM>() {

    internal abstract val documentAdapter: StepListAdapter<Document, *>

    protected abstract val recyclerView: RecyclerView?

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before observing, so the first delivered list lands in the adapter. A null
        // recyclerView just shows nothing.
        recyclerView?.adapter = documentAdapter
        viewModel.documentsData.observe(viewLifecycleOwner) { documentAdapter.items = it.orEmpty() }
        viewModel.showSameCategoryDocuments.observe(viewLifecycleOwner) {
            // Only true shows the list; false and null both hide it.
            recyclerView?.visibility = if (it == true) View.VISIBLE else View.GONE
        }
        val applicant = arguments?.getParcelable<Applicant>("ARGS_APPLICANT")
        // The check reads applicantData, not the arguments, so data the view model has changed
        // since is not overwritten.
        if (viewModel.applicantData.value == null && applicant != null) {
            viewModel.setData(applicant, arguments?.getParcelableArrayList<Document>("ARGS_DOCUMENTS").orEmpty())
        }
    }
}
