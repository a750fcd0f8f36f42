// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.reference;

import java.lang.ref.Reference;

public class SoftReference<T> extends java.lang.ref.SoftReference<T> {
    public SoftReference(T referent) {
        super(referent);
    }

    public static <T> T dereference(Reference<T> reference) {
        return reference == null ? null : reference.get();
    }
}
