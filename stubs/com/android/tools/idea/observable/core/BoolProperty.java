// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.observable.core;

public abstract class BoolProperty extends ObjectProperty<Boolean> implements ObservableBool {
}
