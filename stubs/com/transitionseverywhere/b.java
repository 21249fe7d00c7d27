// Stand-in for the transitions-everywhere library's fade-like transition, on the platform's Fade.
package com.transitionseverywhere;

import android.transition.Fade;

import androidx.transition.Transition;

public class b extends Transition {
    public b() {
        super(new Fade());
    }
}
