// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.flags;

/** Android Studio's feature flags, at their values in this host. */
public final class StudioFlags {
    /** The popup colour picker; off, so the picker dialog is used. */
    public static final Flag<Boolean> NELE_RESOURCE_POPUP_PICKER = new Flag<>(false);

    private StudioFlags() {
    }

    /** A flag's value. */
    public static final class Flag<T> {
        private final T value;

        Flag(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }
    }
}
