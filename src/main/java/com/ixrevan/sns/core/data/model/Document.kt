/*
 * A step's status derives from submitted and the review answer, and the model travels as JSON
 * through CREATOR.
 */
package com.ixrevan.sns.core.data.model

/**
 * One document step of the applicant: its type, whether it was submitted and the review answer
 * once there is one.
 */
class Document(
    val type: DocumentType,
    val submitted: Boolean = false,
    val review: Review? = null,
) : JsonParcelable() {

    val isSubmitted: Boolean get() = submitted

    /** Submitted and not answered yet. */
    val isReviewing: Boolean get() = submitted && review?.reviewAnswer == null

    /**
     * Example: submitted with no review counts as reviewing, neither approved nor rejected; a RED
     * answer makes it rejected and no longer reviewing.
     */
    val isApproved: Boolean get() = review?.reviewAnswer == ReviewAnswerType.Green

    val isRejected: Boolean get() = review?.reviewAnswer == ReviewAnswerType.Red

    class Review(val reviewAnswer: ReviewAnswerType? = null, val comment: String? = null)

    companion object {
        @JvmField
        val CREATOR = jsonCreator<Document>()
    }
}
