// Stand-in for AndroidX core-ktx's doOnPreDraw: runs the action once, just before the view's next
// draw.
package androidx.core.view

import android.view.View
import android.view.ViewTreeObserver

inline fun View.doOnPreDraw(crossinline action: (view: View) -> Unit) {
    val view = this
    // Stays registered if the view detaches before drawing, unlike the library's one-shot
    // listener, which removes itself.
    viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            view.viewTreeObserver.removeOnPreDrawListener(this)
            action(view)
            return true
        }
    })
}
