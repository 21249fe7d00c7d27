// Stand-in for AndroidX fragment's FragmentTransaction: add, addToBackStack, and commit (on the
// main thread's next turn).
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    final FragmentManager manager;
    final List<Fragment> added = new ArrayList<>();
    boolean addToBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        fragment.containerId = containerViewId;
        added.add(fragment);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        return this;
    }

    public int commit() {
        manager.enqueue(this);
        // Always returns 0, while the library returns the back-stack entry's id, or a negative
        // number without addToBackStack.
        return 0;
    }
}
