// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui;

import javax.swing.JCheckBox;

public class ThreeStateCheckBox extends JCheckBox {
    private State state = State.NOT_SELECTED;

    private boolean thirdStateEnabled = true;

    public ThreeStateCheckBox() {
        addActionListener(event -> setState(nextState()));
    }

    private State nextState() {
        switch (state) {
            case SELECTED:
                return State.NOT_SELECTED;
            case NOT_SELECTED:
                return thirdStateEnabled ? State.DONT_CARE : State.SELECTED;
            default:
                return State.SELECTED;
        }
    }

    public boolean isThirdStateEnabled() {
        return thirdStateEnabled;
    }

    public void setThirdStateEnabled(boolean thirdStateEnabled) {
        this.thirdStateEnabled = thirdStateEnabled;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        // DONT_CARE shows here as a plain unchecked box, while the host's check box draws a mark
        // of its own for it.
        super.setSelected(state == State.SELECTED);
        repaint();
    }

    @Override
    public void setSelected(boolean selected) {
        setState(selected ? State.SELECTED : State.NOT_SELECTED);
    }

    public enum State {
        SELECTED, NOT_SELECTED, DONT_CARE
    }
}
