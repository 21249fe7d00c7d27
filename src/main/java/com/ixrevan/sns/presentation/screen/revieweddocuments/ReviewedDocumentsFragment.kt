/*
 * Shows the review outcome for an applicant's documents. newInstance packs the applicant and
 * document list into the arguments, and the viewModels delegate passes those arguments to
 * ReviewedDocumentsViewModelFactory. onViewCreated then subscribes one observer to each status
 * LiveData of ReviewedDocumentsViewModel. Each observer turns a string resource id into HTML text,
 * where 0 means hide the view and null values are skipped. Taps on documents and on footer links
 * go back to the view model through DocumentClickHandler and CommentClickHandler.
 */
package com.ixrevan.sns.presentation.screen.revieweddocuments

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.ixrevan.sns.R
import com.ixrevan.sns.core.common.CommonUtils
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.widget.StatusIcons
import com.ixrevan.sns.presentation.screen.documents.BaseDocumentsFragment
import com.ixrevan.sns.ui.documents.ReviewDocumentAdapter

class ReviewedDocumentsFragment : BaseDocumentsFragment<ReviewedDocumentsViewModel>() {

    companion object {

        /**
         * The document list is copied into an ArrayList because putParcelableArrayList accepts
         * only that type.
         */
        fun newInstance(applicant: Applicant, documents: List<Document>): Fragment {
            return ReviewedDocumentsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("ARGS_APPLICANT", applicant)
                    putParcelableArrayList("ARGS_DOCUMENTS", ArrayList(documents))
                }
            }
        }
    }

    /**
     * The view model is scoped to this fragment; the factory gets the fragment as saved-state
     * owner and the arguments as default values.
     */
    override val viewModel by viewModels<ReviewedDocumentsViewModel> {
        ReviewedDocumentsViewModelFactory(this, arguments)
    }


    private val adapter by lazy {
        ReviewDocumentAdapter(DocumentClickHandler(this))
    }

    override val documentAdapter: ReviewDocumentAdapter
        get() = adapter
    override val layoutId: Int
        get() = R.layout.sns_fragment_reviewed_documents

    /**
     * Each view getter searches the current view on every call and yields null before the view
     * exists or after it is destroyed, so every use below goes through a safe call.
     */
    private val statusIconView: ImageView?
        get() = view?.findViewById(R.id.sns_status_icon)

    private val listView: RecyclerView?
        get() = view?.findViewById(R.id.sns_list)

    private val scroller: ScrollView?
        get() = view?.findViewById(R.id.sns_scroller)

    private val footerView: TextView?
        get() = view?.findViewById(R.id.sns_footer)

    private val statusCommentView: TextView?
        get() = view?.findViewById(R.id.sns_status_comment)

    private val statusTitleView: TextView?
        get() = view?.findViewById(R.id.sns_status_title)

    private val subtitleView: TextView?
        get() = view?.findViewById(R.id.sns_subtitle)

    private val titleView: TextView?
        get() = view?.findViewById(R.id.sns_title)

    override val recyclerView: RecyclerView?
        get() = listView


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.statusTitleRes.observe(viewLifecycleOwner) { resId ->
            resId ?: return@observe
            // An id of 0 clears the text and makes the view INVISIBLE, so it keeps its layout
            // space; any other id is localized and rendered as HTML.
            titleView?.text = resId.takeIf { it != 0 }?.let { CommonUtils.formatHtml(getLocalizedString(it), requireContext()) }
            titleView?.visibility = if (resId == 0) View.INVISIBLE else View.VISIBLE
        }


        viewModel.statusSubtitleRes.observe(viewLifecycleOwner) { resId ->
            resId ?: return@observe
            subtitleView?.text = resId.takeIf { it != 0 }?.let { CommonUtils.formatHtml(getLocalizedString(it), requireContext()) }
            subtitleView?.visibility = if (resId == 0) View.INVISIBLE else View.VISIBLE
        }

        viewModel.statusFooterRes.observe(viewLifecycleOwner) { resId ->
            resId ?: return@observe
            footerView?.text = resId.takeIf { it != 0 }?.let { CommonUtils.formatHtml(getLocalizedString(it), requireContext()) }
            footerView?.visibility = if (resId == 0) View.INVISIBLE else View.VISIBLE
            // The link listener is attached again on every footer update.
            footerView?.let {  CommonUtils.setOnLinkClickListener(it, CommentClickHandler(this)) }
        }

        viewModel.statusIcon.observe(viewLifecycleOwner) { value ->
            value ?: return@observe
            val (resId, _) = value
            // StatusIcons.bind receives the status type even when the id is 0. A 0 id then uses
            // GONE, which, unlike the INVISIBLE used for texts, frees the icon's space.
            statusIconView?.let { StatusIcons.bind(it, value.second) }
            if (resId != 0) {
                statusIconView?.setImageResource(resId)
                statusIconView?.visibility = View.VISIBLE
            } else
                statusIconView?.visibility = View.GONE
        }

        viewModel.titleRes.observe(viewLifecycleOwner) { resId ->
            resId ?: return@observe
            statusTitleView?.text = if (resId == 0) null else CommonUtils.formatHtml(getLocalizedString(resId), requireContext())
            statusTitleView?.visibility = if (resId == 0) View.INVISIBLE else View.VISIBLE
        }
        // This observer and the rejectComment observer both drive the scroller and
        // statusCommentView, so whichever value arrives last decides what the comment area shows.
        viewModel.subtitleRes.observe(viewLifecycleOwner) { resId ->
            resId ?: return@observe
            if (resId == 0) {
                scroller?.visibility = View.INVISIBLE
            } else {
                scroller?.visibility = View.VISIBLE
                statusCommentView?.text =
                    CommonUtils.formatHtml(getLocalizedString(resId), requireContext())

            }
        }

        viewModel.rejectComment.observe(viewLifecycleOwner) { comment ->
            comment ?: return@observe
            if (comment.isEmpty()) {
                scroller?.visibility = View.INVISIBLE
            } else {
                scroller?.visibility = View.VISIBLE
                statusCommentView?.text = CommonUtils.formatHtml(comment, requireContext())
                // LinkMovementMethod lets links inside the comment HTML respond to taps.
                statusCommentView?.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }
}
