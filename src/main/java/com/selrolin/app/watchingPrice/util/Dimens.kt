package com.selrolin.app.watchingPrice.util

import android.content.res.Resources
import android.util.TypedValue

/** This many dp in pixels, at the device's density. */
val Float.dp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)

/** [value] dp in whole pixels. */
fun dpInt(value: Int): Int = value.toFloat().dp.toInt()
