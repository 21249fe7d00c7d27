/*
 * Base for the SDK's activities: it sets layoutId as the content in onCreate and clears the view
 * model when the activity finishes.
 */
package com.ixrevan.sns.core.presentation

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.ixrevan.sns.core.common.CommonUtils
import com.ixrevan.sns.core.presentation.base.BaseViewModel

/**
 * An SDK activity with its layout and view model; the view model is cleared when it finishes.
 */
abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() {

    protected abstract val viewModel: VM

    protected abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
    }

    override fun onDestroy() {
        // Cleared only when the activity is finishing, not when it is destroyed for a
        // configuration change; reading a lazy viewModel here builds it if it was never used.
        if (isFinishing) viewModel.clear()
        super.onDestroy()
    }

    fun getLocalizedString(@StringRes id: Int): String = CommonUtils.getLocalizedString(this, id)
}
