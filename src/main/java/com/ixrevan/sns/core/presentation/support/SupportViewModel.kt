/*
 * A view model with no state or behaviour beyond BaseViewModel.
 */
package com.ixrevan.sns.core.presentation.support

import com.ixrevan.sns.core.presentation.base.BaseViewModel

class SupportViewModel : BaseViewModel() {

}
