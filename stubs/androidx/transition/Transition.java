// Stand-in for AndroidX transition's Transition, on the platform's transitions.
package androidx.transition;

public class Transition {
    /**
     * Wraps a platform transition, whereas the library's Transition runs its own animations.
     */
    final android.transition.Transition platform;

    protected Transition(android.transition.Transition platform) {
        this.platform = platform;
    }
}
