// Stand-in for AndroidX fragment's FragmentTransaction, with the names the callers use: q adds a
// fragment to a container, g puts the transaction on the back stack, h commits it (on the main
// thread's next turn).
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

    public FragmentTransaction q(int containerViewId, Fragment fragment, String tag) {
        fragment.containerId = containerViewId;
        added.add(fragment);
        return this;
    }

    public FragmentTransaction g(String name) {
        addToBackStack = true;
        return this;
    }

    public int h() {
        manager.enqueue(this);
        return 0;
    }
}
