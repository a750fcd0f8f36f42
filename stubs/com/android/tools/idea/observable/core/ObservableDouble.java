// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.observable.core;

import com.android.tools.idea.observable.ObservableValue;

public interface ObservableDouble extends ObservableValue<Double> {
}
