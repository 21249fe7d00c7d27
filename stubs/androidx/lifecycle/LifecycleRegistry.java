// Stand-in for AndroidX lifecycle-runtime's LifecycleRegistry (an AAR): holds an owner's state and
// brings each observer (adapted by lifecycle-common's Lifecycling) through the events to reach it.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, ObserverWithState> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) return;
        ObserverWithState entry = new ObserverWithState(observer, state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        observers.put(observer, entry);
        sync(entry);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    /**
     * No main-thread check, unlike the library's registry, which throws when used off the main
     * thread.
     */
    public void setCurrentState(State next) {
        if (state == next || state == State.DESTROYED) return;
        state = next;
        // Observers are always visited oldest first, while the library visits them newest first
        // when the state goes down.
        for (ObserverWithState entry : new ArrayList<>(observers.values())) {
            sync(entry);
        }
    }

    private void sync(ObserverWithState entry) {
        while (observers.get(entry.observer) == entry && entry.state != state) {
            Event event = entry.state.compareTo(state) < 0 ? Event.upFrom(entry.state) : Event.downFrom(entry.state);
            if (event == null) return;
            entry.state = event.getTargetState();
            entry.adapter.onStateChanged(owner, event);
        }
    }

    private static final class ObserverWithState {
        final LifecycleObserver observer;
        final LifecycleEventObserver adapter;
        State state;

        ObserverWithState(LifecycleObserver observer, State state) {
            this.observer = observer;
            this.adapter = Lifecycling.lifecycleEventObserver(observer);
            this.state = state;
        }
    }
}
