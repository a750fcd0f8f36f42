// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm;

/**
 * Keeps every setting in plain fields. show and activate first run the content initializer once
 * and then drop it. show, activate and hide tell the state listener only when visibility flips,
 * setAvailable and setType only when their value changes, and setAnchor never. Each then runs the
 * follow-up at once, on the calling thread.
 */
public class ToolWindow {
    /** Set on a content to show its icon in the tab. */
    public static final com.intellij.openapi.util.Key<Boolean> SHOW_CONTENT_ICON =
        com.intellij.openapi.util.Key.create("ContentManager.ShowContentIcon");

    private final String id;

    private boolean active;

    public ToolWindow(String id) {
        this.id = id;
    }

    /** Marks the window active, then runs the given follow-up. */
    public void activate(Runnable runnable) {
        initContent();
        boolean changed = !visible;
        visible = true;
        active = true;
        changed(changed, runnable);
    }

    public boolean isActive() {
        return active;
    }

    public String getId() {
        return id;
    }

    private Runnable contentInitializer;

    private Runnable stateListener;

    /** Set by the manager: told of each change of the window's state. */
    void setStateListener(Runnable listener) {
        stateListener = listener;
    }

    /** Tells the listener of a change, then runs the caller's follow-up. */
    private void changed(boolean changed, Runnable runnable) {
        if (changed && stateListener != null) {
            stateListener.run();
        }
        if (runnable != null) {
            runnable.run();
        }
    }

    private boolean visible;

    private boolean available = true;

    private boolean autoHide;

    /**
     * Nothing here sets this, so isSplitMode always gives false in this stub, unlike the host,
     * where setSplitMode changes it.
     */
    private boolean splitMode;

    private boolean showStripeButton = true;

    /**
     * Only stored in this stub: removing the last content never hides the window, as it does in
     * the host when this is set.
     */
    private boolean toHideOnEmptyContent;

    private ToolWindowAnchor anchor = ToolWindowAnchor.LEFT;

    private ToolWindowType type = ToolWindowType.DOCKED;

    private javax.swing.Icon icon;

    private String title;

    private java.util.List<? extends com.intellij.openapi.actionSystem.AnAction> titleActions = java.util.Collections.emptyList();

    /** Runs once, when the window is first shown: the host creates a factory's content then. */
    public void setContentInitializer(Runnable initializer) {
        contentInitializer = initializer;
    }

    private void initContent() {
        Runnable initializer = contentInitializer;
        contentInitializer = null;
        if (initializer != null) {
            initializer.run();
        }
    }

    /** Shows the window, then runs the given follow-up. */
    public void show(Runnable runnable) {
        initContent();
        boolean changed = !visible;
        visible = true;
        changed(changed, runnable);
    }

    /** Hides the window, then runs the given follow-up. */
    public void hide(Runnable runnable) {
        boolean changed = visible;
        visible = false;
        active = false;
        changed(changed, runnable);
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available, Runnable runnable) {
        boolean changed = this.available != available;
        this.available = available;
        changed(changed, runnable);
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public boolean isSplitMode() {
        return splitMode;
    }

    public boolean isShowStripeButton() {
        return showStripeButton;
    }

    public void setShowStripeButton(boolean show) {
        showStripeButton = show;
    }

    public void setToHideOnEmptyContent(boolean hideOnEmptyContent) {
        toHideOnEmptyContent = hideOnEmptyContent;
    }

    public ToolWindowAnchor getAnchor() {
        return anchor;
    }

    public void setAnchor(ToolWindowAnchor anchor, Runnable runnable) {
        this.anchor = anchor;
        changed(false, runnable);
    }

    public ToolWindowType getType() {
        return type;
    }

    public void setType(ToolWindowType type, Runnable runnable) {
        boolean changed = this.type != type;
        this.type = type;
        changed(changed, runnable);
    }

    public javax.swing.Icon getIcon() {
        return icon;
    }

    public void setIcon(javax.swing.Icon icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public java.util.List<? extends com.intellij.openapi.actionSystem.AnAction> getTitleActions() {
        return titleActions;
    }

    public void setTitleActions(java.util.List<? extends com.intellij.openapi.actionSystem.AnAction> actions) {
        titleActions = actions;
    }

    private final com.intellij.ui.content.ContentManager contentManager = new com.intellij.ui.content.ContentManager();

    public com.intellij.ui.content.ContentManager getContentManager() {
        return contentManager;
    }
}
