/*
 * Supplies the default FatalError that the fatal screen publishes when the user goes back.
 */
package com.ixrevan.sns.presentation.screen.error.fatal

import com.ixrevan.sns.core.data.model.ErrorData
import com.ixrevan.sns.presentation.screen.error.ErrorViewModel

internal class FatalErrorViewModel : ErrorViewModel() {

    override fun createErrorData(): ErrorData = ErrorData.FatalError()

}
