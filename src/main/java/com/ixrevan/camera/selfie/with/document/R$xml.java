/*
 * Holds six int constants one apart, from 2132017158 to 2132017163, in a class that cannot be
 * instantiated; readers compiled against it carry these numbers inlined.
 */
package com.ixrevan.camera.selfie.with.document;

public final class R$xml {

    private R$xml() {
    }

    public static final int provider_paths = 2132017158;
    public static final int standalone_badge = 2132017159;
    public static final int standalone_badge_gravity_bottom_end = 2132017160;
    public static final int standalone_badge_gravity_bottom_start = 2132017161;
    public static final int standalone_badge_gravity_top_start = 2132017162;
    public static final int standalone_badge_offset = 2132017163;
}
