// Stand-in for AndroidX fragment's Fragment: a piece of a FragmentActivity's screen with its own
// lifecycle, a view lifecycle while its view exists, and a store for its view models. The
// FragmentManager moves it through its states.
package androidx.fragment.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.savedstate.SavedStateRegistryOwner;

public class Fragment implements SavedStateRegistryOwner {
    final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final ViewModelStore viewModelStore = new ViewModelStore();
    FragmentManager manager;
    FragmentActivity host;
    int containerId;
    boolean removing;
    private Bundle arguments;
    private View view;
    private ViewGroup container;
    private LifecycleRegistry viewLifecycle;
    private LifecycleOwner viewLifecycleOwner;

    public Fragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        // No check here, while the library throws if the fragment is already added and its state
        // has been saved.
        this.arguments = arguments;
    }

    public FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public final Context requireContext() {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return host;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public View getView() {
        return view;
    }

    public LifecycleOwner getViewLifecycleOwner() {
        if (viewLifecycleOwner == null) throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null");
        return viewLifecycleOwner;
    }

    public final FragmentManager getParentFragmentManager() {
        if (manager == null) throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        return manager;
    }

    public final boolean isRemoving() {
        return removing;
    }

    void performCreate() {
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        container = host.findViewById(containerId);
        if (container == null) throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId) + " for fragment " + this);
        viewLifecycle = null;
        // Saved state is always null, because the library's restoring of fragment and view state
        // after recreation is not done here.
        View created = onCreateView(LayoutInflater.from(host), container, null);
        if (created != null) {
            view = created;
            ViewOwner owner = new ViewOwner();
            viewLifecycleOwner = owner;
            viewLifecycle = owner.registry;
            container.addView(created);
            onViewCreated(created, null);
            viewLifecycle.setCurrentState(Lifecycle.State.CREATED);
        }
    }

    void moveTo(Lifecycle.State state) {
        if (state.isAtLeast(lifecycle.getCurrentState())) {
            lifecycle.setCurrentState(state);
            if (viewLifecycle != null) viewLifecycle.setCurrentState(state);
        } else {
            if (viewLifecycle != null) viewLifecycle.setCurrentState(state);
            lifecycle.setCurrentState(state);
        }
    }

    void performDestroy() {
        if (viewLifecycle != null) {
            viewLifecycle.setCurrentState(Lifecycle.State.DESTROYED);
            container.removeView(view);
            view = null;
            viewLifecycle = null;
            viewLifecycleOwner = null;
        }
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        onDestroy();
        // Clears on every destroy, while the library keeps a fragment's view models when its
        // activity is recreated for a configuration change.
        viewModelStore.clear();
        host = null;
        manager = null;
    }

    private static final class ViewOwner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }
}
