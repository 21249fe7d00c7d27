// Stand-in for AndroidX dynamicanimation's SpringAnimation: drives the property towards the
// spring's final position frame by frame; skipToEnd makes a running animation jump to its end on
// its next frame.
// As in the library, the first frame only applies the start value.
package androidx.dynamicanimation.animation;

import android.view.Choreographer;

public final class SpringAnimation {
    // The spring has settled within one unit of the property, moving under 50 units a second.
    private static final float VALUE_THRESHOLD = 1f;
    private static final float VELOCITY_THRESHOLD = 50f;
    private final Object target;
    private final FloatPropertyCompat<Object> property;
    private final SpringForce spring;
    private final float[] state = new float[2];
    private final Choreographer.FrameCallback frame = this::onFrame;
    private boolean running;
    private boolean endRequested;
    private long lastFrameNanos;

    @SuppressWarnings("unchecked")
    public <K> SpringAnimation(K object, FloatPropertyCompat<K> property, float finalPosition) {
        this.target = object;
        this.property = (FloatPropertyCompat<Object>) property;
        this.spring = new SpringForce(finalPosition);
    }

    public SpringForce getSpring() {
        return spring;
    }

    public void animateToFinalPosition(float finalPosition) {
        spring.finalPosition = finalPosition;
        if (running) return;
        state[0] = property.getValue(target);
        state[1] = 0f;
        running = true;
        lastFrameNanos = 0;
        Choreographer.getInstance().postFrameCallback(frame);
    }

    public void skipToEnd() {
        // There is no damping check here, while the library's skipToEnd throws when the damping
        // ratio is zero, since such a spring never settles.
        if (running) endRequested = true;
    }

    private void onFrame(long frameTimeNanos) {
        if (!running) return;
        if (lastFrameNanos == 0) {
            lastFrameNanos = frameTimeNanos;
            property.setValue(target, state[0]);
            Choreographer.getInstance().postFrameCallback(frame);
            return;
        }
        if (endRequested) {
            end();
            return;
        }
        float dt = Math.min(0.1f, (frameTimeNanos - lastFrameNanos) / 1e9f);
        lastFrameNanos = frameTimeNanos;
        // Small fixed steps keep a stiff spring stable.
        for (float left = dt; left > 0; left -= 0.001f) {
            // The library solves the spring in closed form each frame rather than stepping it
            // numerically, so values can differ slightly.
            spring.step(state, Math.min(0.001f, left));
        }
        if (Math.abs(state[0] - spring.finalPosition) < VALUE_THRESHOLD && Math.abs(state[1]) < VELOCITY_THRESHOLD) {
            end();
            return;
        }
        property.setValue(target, state[0]);
        Choreographer.getInstance().postFrameCallback(frame);
    }

    private void end() {
        running = false;
        endRequested = false;
        Choreographer.getInstance().removeFrameCallback(frame);
        property.setValue(target, spring.finalPosition);
    }
}
