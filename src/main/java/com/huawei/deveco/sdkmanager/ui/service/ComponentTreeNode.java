/*
 * Tree node for one SDK component row, or for a group of them. The user object also serves as the
 * API version label, kept beside the version, status text, release type and checkbox state. Three
 * states are tracked: the current one, the one before the last cycleState call, and the one given
 * at construction. The checkbox renderer compares previousState with state to decide whether to
 * keep a user's toggle or derive a parent's state from its children.
 */
package com.huawei.deveco.sdkmanager.ui.service;

import com.huawei.deveco.sdkmanager.core.loader.UpdatableComponent;
import com.intellij.util.ui.ThreeStateCheckBox;

import javax.swing.tree.DefaultMutableTreeNode;

public class ComponentTreeNode extends DefaultMutableTreeNode {
    private static final long serialVersionUID = -787352365457896468L;
    /**
     * Only the second entry, the update prefix, is read, by haveTristate.
     */
    private final String[] STATUS_VALUE = {"Not Installed", "Update Available: ", "Installed"};
    private UpdatableComponent updatableComponent;
    private boolean isChecked = true;
    private boolean isEnabled = true;
    private ThreeStateCheckBox.State state;
    private ThreeStateCheckBox.State previousState;
    private ThreeStateCheckBox.State initState;
    private String version;
    private String apiVersion;
    private String status;
    private String releaseType;

    public ComponentTreeNode() {
    }

    public ComponentTreeNode(Object userObject) {
        super(userObject);
        // apiVersion starts as the user object's text, so a null user object throws here.
        this.apiVersion = userObject.toString();
    }

    public ComponentTreeNode(Object userObject, String version, String status, ThreeStateCheckBox.State state,
            UpdatableComponent updatableComponent) {
        super(userObject);
        this.apiVersion = userObject.toString();
        this.version = version;
        this.status = status;
        this.state = state;
        this.updatableComponent = updatableComponent;
        // releaseType is read from the component's getExist() result only when a component is
        // given; otherwise it stays null.
        initReleaseType();
        // The constructor's state is recorded as initState; later setState calls leave it
        // unchanged.
        setInitState(state);
    }

    private void initReleaseType() {
        if (updatableComponent != null) {
            releaseType = updatableComponent.getExist().getReleaseType();
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public ThreeStateCheckBox.State getState() {
        return state;
    }

    public void setState(ThreeStateCheckBox.State state) {
        this.state = state;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReleaseType() {
        return releaseType;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public final void cycleState() {
        // A null state, as in nodes built by the shorter constructors, makes this a no-op, and
        // previousState is left unchanged.
        if (state == null) {
            return;
        }
        // Saved before the change, so the renderer sees previousState differ from state and keeps
        // this choice instead of recomputing it from the children.
        setPreviousState(getState());
        if (state == ThreeStateCheckBox.State.NOT_SELECTED) {
            // For example, status "Update Available: 3.0" moves NOT_SELECTED to DONT_CARE, while
            // status "Installed" moves it straight to SELECTED.
            if (haveTristate()) {
                setState(ThreeStateCheckBox.State.DONT_CARE);
            } else {
                setState(ThreeStateCheckBox.State.SELECTED);
            }
        } else if (state == ThreeStateCheckBox.State.SELECTED) {
            setState(ThreeStateCheckBox.State.NOT_SELECTED);
        } else {
            setState(ThreeStateCheckBox.State.SELECTED);
        }
    }

    private boolean haveTristate() {
        // An empty status also counts as tristate; a null status throws, because startsWith is
        // called on it.
        return status.startsWith(STATUS_VALUE[1]) || "".equals(status);
    }

    public ThreeStateCheckBox.State getPreviousState() {
        return previousState;
    }

    public void setPreviousState(ThreeStateCheckBox.State state) {
        this.previousState = state;
    }

    public ThreeStateCheckBox.State getInitState() {
        return initState;
    }

    public void setInitState(ThreeStateCheckBox.State state) {
        this.initState = state;
    }

    public UpdatableComponent getUpdatableComponent() {
        return updatableComponent;
    }

    public void setUpdatableComponent(UpdatableComponent updatableComponent) {
        this.updatableComponent = updatableComponent;
    }

    public void resetPreviousState() {
        // Marks the current state as already seen, so the next render stops treating it as a fresh
        // toggle.
        previousState = state;
    }
}
