/*
 * Supplies the default NetworkError that the network screen publishes on retry.
 */
package com.ixrevan.sns.presentation.screen.error.network

import com.ixrevan.sns.core.data.model.ErrorData
import com.ixrevan.sns.presentation.screen.error.ErrorViewModel

internal class NetworkErrorViewModel : ErrorViewModel() {

    override fun createErrorData(): ErrorData = ErrorData.NetworkError()

}
