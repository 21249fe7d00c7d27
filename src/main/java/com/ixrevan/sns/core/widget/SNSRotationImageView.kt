/*
 * Rotates and fits an image through its image matrix, driven by a spring animation. rotateLeft,
 * rotateRight and setBitmapWithRotation set the target angle in totalRotation and hand it to the
 * spring, scaled by 1000. The spring reports each frame through rotationProperty, which calls
 * setRotationAngle to rebuild the matrix. Setting a new drawable resets the target to 0 and snaps
 * the spring there with no animation.
 */
package com.ixrevan.sns.core.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.rotationMatrix
import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation
import com.ixrevan.sns.core.R
import kotlin.math.min

/**
 * Image view that rotates its drawable in 90 degree steps with a spring animation
 * and scales the rotated drawable to fit into the view.
 */
class SNSRotationImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.sns_RotationImageViewStyle
) : AppCompatImageView(context, attrs, defStyleAttr) {


    // абсолютный угол (пока не зациклим и не приведем к размеру в 360 градусов)
    private var totalRotation = 0f

    // вращение картинки привязываем к spring-аниматору
    private val springAnimation: SpringAnimation

    // угол поворота, привязанный к текущему состоянию картинки
    private var rotationAngle = 0f

    // the animator works on the angle multiplied by 1000
    private val rotationProperty = object :
        FloatPropertyCompat<SNSRotationImageView>("rotationDegree") {

        // Reports the current angle scaled by 1000. For example, a 90 degree angle is reported as
        // 90000.
        override fun getValue(view: SNSRotationImageView?): Float {
            return rotationAngle * 1000
        }

        override fun setValue(view: SNSRotationImageView?, value: Float) {
            setRotationAngle(value / 1000)
        }
    }

    /**
     * Rotates the drawable about its centre, then scales it to fit the view and translates it to
     * the view centre. For example, a 100x200 view with a 400x100 drawable gets a scale of
     * min(100/400, 200/100) = 0.25 at 0 degrees and min(100/100, 200/400) = 0.5 at 90 degrees. The
     * drawable must be non-null here.
     */
    private fun setRotationAngle(value: Float) {
        rotationAngle = value
        val drawableWidth = drawable.intrinsicWidth.toFloat()
        val drawableHeight = drawable.intrinsicHeight.toFloat()
        val px = drawableWidth / 2
        val py = drawableHeight / 2
        val matrix = rotationMatrix(value, px, py)

        // The fit depends on the target totalRotation rather than the animated value, so the scale
        // changes at the start of a turn, not halfway through it.
        val scale = if (totalRotation % 180 == 0f) {
            min(width / drawableWidth, height / drawableHeight)
        } else {
            min(width / drawableHeight, height / drawableWidth)
        }

        matrix.postScale(scale, scale, px, py)
        matrix.postTranslate(-(drawableWidth - width) / 2, -(drawableHeight - height) / 2)
        imageMatrix = matrix
    }

    /**
     * This block must stay below the rotationProperty declaration, because property initializers
     * and init blocks run in source order.
     */
    init {
        springAnimation = SpringAnimation(this, rotationProperty, 0f).apply {
            // A damping ratio of 1 is critically damped, so the turn settles without overshoot. A
            // ratio above 0 is also what allows skipToEnd to be called.
            spring.setDampingRatio(1f)
            spring.setStiffness(1500f)
        }
        // MATRIX scale type is required, or the imageMatrix set in setRotationAngle would be
        // ignored.
        scaleType = ImageView.ScaleType.MATRIX
    }

    fun reset() {
        setImageResource(android.R.color.transparent)
    }

    /**
     * The value is not normalised to 0..360. For example, three rotateLeft calls from 0 return
     * -270.
     */
    fun getRotationDegrees(): Int {
        return totalRotation.toInt()
    }

    fun rotateLeft() {
        rotateBy(-90f)
    }

    fun rotateRight() {
        rotateBy(90f)
    }

    fun setBitmapWithRotation(bitmap: Bitmap?, rotation: Int) {
        super.setImageBitmap(bitmap)
        // Assigned after super.setImageBitmap, so the reset in the setImageDrawable override
        // cannot overwrite the requested rotation.
        totalRotation = rotation.toFloat()

        springAnimation.animateToFinalPosition(totalRotation * 1000)
        // Jumps straight to the final angle, so a loaded bitmap appears already rotated with no
        // animation.
        springAnimation.skipToEnd()
    }

    private fun rotateBy(value: Float) {
        totalRotation += value
        // Successive calls add up. Two quick rotateRight calls retarget the same spring to 180000
        // while it is still moving.
        springAnimation.animateToFinalPosition(totalRotation * 1000)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        totalRotation = 0f

        springAnimation.animateToFinalPosition(0f)
        springAnimation.skipToEnd()
    }
}
