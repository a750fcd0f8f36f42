// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.awt.event.InputEvent;

public class AnActionEvent {
    private final InputEvent inputEvent;
    private final DataContext dataContext;
    private final String place;
    private final Presentation presentation;
    private final ActionManager actionManager;
    private final int modifiers;

    public AnActionEvent(InputEvent inputEvent, DataContext dataContext, String place, Presentation presentation,
            ActionManager actionManager, int modifiers) {
        this.inputEvent = inputEvent;
        this.dataContext = dataContext;
        this.place = place;
        this.presentation = presentation;
        this.actionManager = actionManager;
        this.modifiers = modifiers;
    }

    public static AnActionEvent createFromAnAction(AnAction action, InputEvent event, String place, DataContext dataContext) {
        // Modifiers are always 0 here, even when an input event is given, whereas the IDE takes
        // them from the event.
        return new AnActionEvent(event, dataContext, place, action.getTemplatePresentation().clone(),
                ActionManager.getInstance(), 0);
    }

    public static AnActionEvent createFromDataContext(String place, Presentation presentation, DataContext dataContext) {
        return new AnActionEvent(null, dataContext, place, presentation == null ? new Presentation() : presentation,
                ActionManager.getInstance(), 0);
    }

    public Project getProject() {
        return getData(CommonDataKeys.PROJECT);
    }

    public <T> T getData(DataKey<T> key) {
        return dataContext == null ? null : dataContext.getData(key);
    }

    public DataContext getDataContext() {
        return dataContext;
    }

    public String getPlace() {
        return place;
    }

    public Presentation getPresentation() {
        return presentation;
    }

    public InputEvent getInputEvent() {
        return inputEvent;
    }

    public ActionManager getActionManager() {
        return actionManager;
    }

    public int getModifiers() {
        return modifiers;
    }
}
