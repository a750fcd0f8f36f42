// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.lookup;

import com.intellij.util.messages.Topic;

/** Told, on the project's bus, when another lookup becomes the active one. */
public interface LookupManagerListener {
    Topic<LookupManagerListener> TOPIC = new Topic<>("Active lookup changed", LookupManagerListener.class);

    void activeLookupChanged(Lookup oldLookup, Lookup newLookup);
}
