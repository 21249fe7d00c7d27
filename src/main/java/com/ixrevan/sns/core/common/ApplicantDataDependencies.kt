/*
 * Builds the applicant-data use case over the core's document repository.
 */
package com.ixrevan.sns.core.common

import com.ixrevan.sns.core.SNSCore
import com.ixrevan.sns.core.domain.ApplicantDataUseCase

class ApplicantDataDependencies(core: SNSCore) {
    val applicantDataUseCase = ApplicantDataUseCase(core.documentRepository)
}
