/*
 * Builds its children in code: a start icon, a text column with title and subtitle that takes the
 * remaining width, and a half-size end icon. The properties write straight through to those
 * children. iconEnd and subtitle also toggle their view's visibility, and statusType recolours the
 * start icon's background through StatusIcons. The child views are declared before init, so they
 * already exist when init adds them.
 */
package com.ixrevan.sns.core.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrevan.sns.core.R

/**
 * A row: start icon on a circle of the status colour, title and subtitle, and an end icon.
 * Missing parts are hidden.
 */
open class SNSStepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val startView = SNSImageView(context)
    private val titleView = TextView(context)
    private val subtitleView = TextView(context)
    private val endView = ImageView(context)

    /**
     * Unlike iconEnd, clearing this leaves the start view in place, so the row keeps its indent.
     */
    var iconStart: Drawable?
        get() = startView.drawable
        set(value) = startView.setImageDrawable(value)

    var iconEnd: Drawable?
        get() = endView.drawable
        set(value) {
            endView.setImageDrawable(value)
            endView.visibility = if (value == null) View.GONE else View.VISIBLE
        }

    /**
     * The title view stays visible even when its text is empty.
     */
    var title: CharSequence?
        get() = titleView.text
        set(value) {
            titleView.text = value
        }

    var subtitle: CharSequence?
        get() = subtitleView.text
        set(value) {
            subtitleView.text = value
            // Both null and "" hide it, so an empty subtitle takes no height.
            subtitleView.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

    /**
     * The initializer sets the field without running the setter, so nothing is bound until
     * something assigns the property.
     */
    var statusType: StatusType = StatusType.INIT
        set(value) {
            field = value
            StatusIcons.bind(startView, value)
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val margin = resources.getDimensionPixelSize(R.dimen.sns_margin_medium)
        val iconSize = resources.getDimensionPixelSize(R.dimen.sns_icon_size)
        // For a margin of 16 px, the row gets 16 px left and right and 8 px top and bottom, and
        // the start icon gets 4 px on every side.
        setPadding(margin, margin / 2, margin, margin / 2)
        startView.setPadding(margin / 4, margin / 4, margin / 4, margin / 4)
        addView(startView, LayoutParams(iconSize, iconSize).apply { marginEnd = margin })
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            titleView.setTextColor(context.getColor(R.color.sns_text_primary))
            subtitleView.setTextColor(context.getColor(R.color.sns_text_secondary))
            addView(titleView)
            addView(subtitleView)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(endView, LayoutParams(iconSize / 2, iconSize / 2))
        // These assignments run the setters. The end icon and subtitle start hidden, and the INIT
        // colour circle gets bound, which the property initializer alone would not do.
        iconEnd = null
        subtitle = null
        statusType = StatusType.INIT
    }
}

class SNSSupportItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SNSStepView(context, attrs)
