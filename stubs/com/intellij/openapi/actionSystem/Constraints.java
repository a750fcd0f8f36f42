// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

/**
 * Where an action goes in a group: first, last, or before or after another action.
 */
public class Constraints {
    private final Anchor myAnchor;

    private final String myRelativeToActionId;

    public Constraints(Anchor anchor, String relativeToActionId) {
        myAnchor = anchor;
        myRelativeToActionId = relativeToActionId;
    }

    public Anchor getAnchor() {
        return myAnchor;
    }

    public String getRelativeToActionId() {
        return myRelativeToActionId;
    }
}
