/*
 * Maps each StatusType to a colour resource and applies it as a tinted circle behind an ImageView.
 * SNSStepView reaches the same binding through its statusType setter, and applyStatus picks the
 * right path for any view.
 */
package com.ixrevan.sns.core.widget

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import com.ixrevan.sns.core.R

enum class StatusType(@ColorRes val color: Int) {
    INIT(R.color.sns_status_init),
    PENDING(R.color.sns_status_pending),
    APPROVED(R.color.sns_status_approved),
    REJECTED(R.color.sns_status_rejected),
}

/**
 * A status shows as a circle of its colour behind the icon.
 */
object StatusIcons {
    /**
     * Each call sets a fresh background drawable and then tints it with the status colour.
     */
    fun bind(view: ImageView, status: StatusType) {
        view.background = view.context.getDrawable(R.drawable.sns_status_background)
        view.backgroundTintList = ColorStateList.valueOf(view.context.getColor(status.color))
    }
}

var SNSStepView.status: StatusType
    get() = statusType
    set(value) {
        statusType = value
    }

fun View.applyStatus(status: StatusType) {
    // SNSStepView is checked first. A view that is neither type is left unchanged.
    when (this) {
        is SNSStepView -> this.status = status
        is ImageView -> setStatusIcon(status)
    }
}

fun ImageView.setStatusIcon(status: StatusType) = StatusIcons.bind(this, status)
