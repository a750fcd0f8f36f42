package com.huawei.tools.idea.hvdmanager;

import com.google.common.collect.Maps;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.intellij.openapi.project.Project;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Swing Action that keeps its values in its own map and is also a mouse and hyperlink listener, so
 * a label or a link can run actionPerformed directly. Enabled state comes only from the subclass's
 * isEnabled().
 */
public abstract class HvdUiAction extends MouseAdapter implements Action, HyperlinkListener {
    /**
     * Static, so it is shared by every action: an accepted click on any one of them starts the
     * two-second window for all the others.
     */
    private static long lastTime;

    @NotNull
    protected final HvdInfoProvider myHvdInfoProvider;
    @NotNull
    private String myDescription;
    @NotNull
    private String myText;
    @NotNull
    private Icon myIcon;

    private long upDateTime;

    private Map<String, Object> myData = Maps.newHashMap();


    public HvdUiAction(
            @NotNull HvdInfoProvider hvdInfoProvider,
            @NotNull String text,
            @NotNull String description,
            @NotNull Icon icon) {
        super();
        myHvdInfoProvider = hvdInfoProvider;
        myText = text;
        myIcon = icon;
        myDescription = description;
        // Also stored in the map so that components reading NAME or LARGE_ICON_KEY through
        // getValue see them.
        putValue(Action.LARGE_ICON_KEY, icon);
        putValue(Action.NAME, text);
        upDateTime = 0;
    }

    @Override
    public Object getValue(String key) {
        return myData.get(key);
    }

    @Override
    public void putValue(String key, Object value) {
        myData.put(key, value);
    }

    @Override
    @Deprecated
    public void setEnabled(boolean b) {

    }

    @Override
    public abstract boolean isEnabled();


    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {

    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {

    }

    /**
     * Get the description of the action
     *
     * @return the description
     */
    @NotNull
    public String getDescription() {
        return myDescription;
    }

    /**
     * Get the text of the action
     *
     * @return the text
     */
    @NotNull
    public String getText() {
        return myText;
    }

    /**
     * Get the icon of the action
     *
     * @return icon the icon presented on the button
     */
    @NotNull
    public Icon getIcon() {
        return myIcon;
    }

    /**
     * Set the icon of the action
     *
     * @param icon the new icon
     */
    public void setIcon(Icon icon) {
        myIcon = icon;
        // The map is updated too, but no property change is fired, so components already built
        // from this action are not told.
        putValue(Action.LARGE_ICON_KEY, icon);
    }

    /**
     * Set the text of the action
     *
     * @param text the new text
     */
    public void setText(String text) {
        myText = text;
        putValue(Action.NAME, text);
    }

    /**
     * Set the description of the action
     *
     * @param description the new description
     */
    public void setDescription(String description) {
        myDescription = description;
    }

    /**
     * Return the selected HVD, maybe null
     *
     * @return the selected HVD
     */
    @Nullable
    protected HvdInfo getHvdInfo() {
        return myHvdInfoProvider.getHvdInfo();
    }

    /**
     * Return the project
     *
     * @return the project
     */
    @Nullable
    protected Project getProject() {
        return myHvdInfoProvider.getProject();
    }

    /**
     * check if user want to update hvd list
     *
     * @return check result
     */
    public boolean checkShouldUpdate() {
        // Returns true at most once per two seconds for this instance and records the time of that
        // call. nanoTime values are compared by subtraction, so the test holds wherever the
        // clock's origin lies.
        long currentTime = System.nanoTime();
        if (currentTime - upDateTime > TimeUnit.SECONDS.toNanos(2)) {
            upDateTime = currentTime;
            return true;
        }
        return false;
    }

    public static long getLastTime() {
        return lastTime;
    }

    private static void setLastTime(long currentTime) {
        HvdUiAction.lastTime = currentTime;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // A click within two seconds of the last accepted click on any HvdUiAction is dropped, so
        // a double click runs the action once. The time is recorded before isEnabled() is checked,
        // so a click on a disabled action also blocks the others.
        long currentTime = System.nanoTime();
        if (currentTime - lastTime > TimeUnit.SECONDS.toNanos(2)) {
            HvdUiAction.setLastTime(currentTime);
            if (isEnabled()) {
                // The event is passed as null, so actionPerformed implementations must not read
                // it.
                actionPerformed(null);
            }
        }
    }

    /**
     * refresh HVD list
     */
    protected void refreshHvds() {
        myHvdInfoProvider.refreshHvds();
    }

    /**
     * refresh HVD list and select device
     *
     * @param HvdToSelect the HVD should be selected
     */
    protected void refreshHvdsAndSelect(@Nullable HvdInfo HvdToSelect) {
        myHvdInfoProvider.refreshHvdsAndSelect(HvdToSelect);
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && isEnabled()) {
            // Not throttled like mouseClicked; only activation events run the action.
            actionPerformed(null);
        }
    }
}
