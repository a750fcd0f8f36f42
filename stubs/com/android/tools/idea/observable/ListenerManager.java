// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.observable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Hands a value's new contents to a consumer on each change, until released.
 */
public final class ListenerManager {
    private final List<Runnable> myReleases = new ArrayList<>();

    public <T> void listen(ObservableValue<T> value, Consumer<T> consumer) {
        Runnable listener = () -> consumer.accept(value.get());
        value.addListener(listener);
        myReleases.add(() -> value.removeListener(listener));
    }

    public void releaseAll() {
        myReleases.forEach(Runnable::run);
        myReleases.clear();
    }
}
