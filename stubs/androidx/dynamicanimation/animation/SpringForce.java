// Stand-in for AndroidX dynamicanimation's SpringForce.
package androidx.dynamicanimation.animation;

public final class SpringForce {
    float finalPosition;
    float dampingRatio = 0.5f;
    float stiffness = 1500f;

    SpringForce(float finalPosition) {
        this.finalPosition = finalPosition;
    }

    /**
     * No range checks, while the library throws for a negative damping ratio or a stiffness that
     * is not above zero.
     */
    public SpringForce setDampingRatio(float dampingRatio) {
        this.dampingRatio = dampingRatio;
        return this;
    }

    public SpringForce setStiffness(float stiffness) {
        this.stiffness = stiffness;
        return this;
    }

    // One step of the damped spring: the new value and velocity after dt seconds.
    void step(float[] state, float dt) {
        float x = state[0] - finalPosition;
        float damping = 2f * dampingRatio * (float) Math.sqrt(stiffness);
        state[1] += (-stiffness * x - damping * state[1]) * dt;
        state[0] += state[1] * dt;
    }
}
