// Stand-in for AndroidX dynamicanimation's FloatPropertyCompat: the animated float of an object.
package androidx.dynamicanimation.animation;

public abstract class FloatPropertyCompat<T> {
    /**
     * The name is dropped, while the library keeps it.
     */
    public FloatPropertyCompat(String name) {
    }

    public abstract float getValue(T object);

    public abstract void setValue(T object, float value);
}
