/*
 * View model with no behavior of its own beyond BaseScreenViewModel.
 */
package com.ixrevan.sns.terms

import com.ixrevan.sns.presentation.screen.base.BaseScreenViewModel

internal class TermsAndConditionsViewModel : BaseScreenViewModel()
