// Stand-in for AndroidX core-ktx's rotationMatrix.
package androidx.core.graphics

import android.graphics.Matrix

fun rotationMatrix(degrees: Float, px: Float = 0.0f, py: Float = 0.0f) = Matrix().apply { setRotate(degrees, px, py) }
