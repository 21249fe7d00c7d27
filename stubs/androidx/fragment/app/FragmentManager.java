// Stand-in for AndroidX fragment's FragmentManager: transactions, a back stack popped at once. Added fragments follow their activity's lifecycle.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity host;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<FragmentTransaction> backStack = new ArrayList<>();
    private final List<FragmentTransaction> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Lifecycle.State state = Lifecycle.State.INITIALIZED;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public boolean popBackStackImmediate() {
        executePendingTransactions();
        if (backStack.isEmpty()) return false;
        for (Fragment fragment : backStack.remove(backStack.size() - 1).added) {
            remove(fragment);
        }
        return true;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(fragments);
    }

    public boolean executePendingTransactions() {
        boolean any = !pending.isEmpty();
        while (!pending.isEmpty()) {
            execute(pending.remove(0));
        }
        return any;
    }

    /**
     * No state-saved check, while the library's commit throws once the activity's state has been
     * saved.
     */
    void enqueue(FragmentTransaction transaction) {
        pending.add(transaction);
        handler.post(this::executePendingTransactions);
    }

    void dispatch(Lifecycle.State newState) {
        state = newState;
        for (Fragment fragment : getFragments()) {
            if (newState == Lifecycle.State.DESTROYED) {
                fragments.remove(fragment);
                fragment.performDestroy();
            } else {
                sync(fragment);
            }
        }
    }

    private void sync(Fragment fragment) {
        if (!state.isAtLeast(Lifecycle.State.CREATED)) return;
        if (fragment.getLifecycle().getCurrentState() == Lifecycle.State.INITIALIZED) fragment.performCreate();
        fragment.moveTo(state);
    }

    private void execute(FragmentTransaction transaction) {
        // The transaction is dropped silently, while the library's commit throws once the manager
        // has been destroyed.
        if (state == Lifecycle.State.DESTROYED) return;
        for (Fragment fragment : transaction.added) {
            fragment.manager = this;
            fragment.host = host;
            // Adding the same fragment twice puts it in the list twice, while the library throws
            // that it is already added.
            fragments.add(fragment);
            sync(fragment);
        }
        if (transaction.addToBackStack) backStack.add(transaction);
    }

    private void remove(Fragment fragment) {
        if (!fragments.remove(fragment)) return;
        fragment.removing = true;
        fragment.performDestroy();
    }
}
