/*
 * Base for error screens that report to a host activity implementing ErrorHandler; if the host is
 * not one, both close and complete are skipped without error.
 */
package com.ixrevan.sns.presentation.screen.error

import android.os.Bundle
import android.view.View
import com.ixrevan.sns.core.common.ErrorHandler
import com.ixrevan.sns.presentation.screen.base.BaseScreenFragment

abstract class BaseErrorFragment<VM : ErrorViewModel> : BaseScreenFragment<VM>() {

    override fun onCloseRequested() {
        (activity as? ErrorHandler)?.close()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with viewLifecycleOwner so delivery stops with the view; a null event or null
        // data is ignored.
        viewModel.result.observe(viewLifecycleOwner) { it?.data?.let { (activity as? ErrorHandler)?.complete(it) } }
    }

}
