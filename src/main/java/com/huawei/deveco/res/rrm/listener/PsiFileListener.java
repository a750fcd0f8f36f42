/*
 * Forwards each PSI tree change to whichever listener the dispatcher picks for the changed file.
 * Every override wraps its own event in a lambda that calls the method of the same name. The
 * private dispatch method then finds the file's virtual file and hands the lambda to the
 * dispatcher. Nothing is kept between events except the dispatcher, so all the choosing of a
 * listener happens there, once per event.
 */
package com.huawei.deveco.res.rrm.listener;

import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.util.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Hands every PSI change on to the listener of the resource folder holding the changed file.
 */
public class PsiFileListener implements PsiTreeChangeListener {
    /**
     * The only state: it decides, per virtual file, which listener receives the callback.
     */
    @NotNull
    private final HosFileListenerDispatcher myDispatcher;

    public PsiFileListener(@NotNull HosFileListenerDispatcher dispatcher) {
        myDispatcher = dispatcher;
    }

    /**
     * A change not tied to a file, or a file held only in memory with no virtual file, leads to
     * null being passed on, so the dispatcher is called with null in those cases.
     */
    private void dispatch(@NotNull PsiTreeChangeEvent event, @NotNull Consumer<PsiTreeChangeListener> callback) {
        PsiFile file = event.getFile();
        myDispatcher.dispatch(file == null ? null : file.getVirtualFile(), callback);
    }

    @Override
    public void beforeChildAddition(@NotNull PsiTreeChangeEvent event) {
        // The event is captured in the lambda, so the dispatcher only picks a listener and never
        // needs to know which callback fired; the overrides below follow the same pattern.
        dispatch(event, listener -> listener.beforeChildAddition(event));
    }

    @Override
    public void beforeChildRemoval(@NotNull PsiTreeChangeEvent event) {
        dispatch(event, listener -> listener.beforeChildRemoval(event));
    }

    @Override
    public void beforeChildReplacement(@NotNull PsiTreeChangeEvent event) {
        dispatch(event, listener -> listener.beforeChildReplacement(event));
    }

    @Override
    public void beforeChildMovement(@NotNull PsiTreeChangeEvent event) {
        dispatch(event, listener -> listener.beforeChildMovement(event));
    }

    @Override
    public void beforeChildrenChange(@NotNull PsiTreeChangeEvent event) {
        dispatch(event, listener -> listener.beforeChildrenChange(event));
    }

    @Override
    public void beforePropertyChange(@NotNull PsiTreeChangeEvent event) {
        dispatch(event, listener -> listener.beforePropertyChange(event));
    }

    @Override
    public void childAdded(@NotNull PsiTreeChangeEvent event) {
        dispatch(event, listener -> listener.childAdded(event));
    }

    @Override
    public void childRemoved(@NotNull PsiTreeChangeEvent event) {
        dispatch(event, listener -> listener.childRemoved(event));
    }

    @Override
    public void childReplaced(@NotNull PsiTreeChangeEvent event) {
        dispatch(event, listener -> listener.childReplaced(event));
    }

    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
        dispatch(event, listener -> listener.childrenChanged(event));
    }

    @Override
    public void childMoved(@NotNull PsiTreeChangeEvent event) {
        dispatch(event, listener -> listener.childMoved(event));
    }

    @Override
    public void propertyChanged(@NotNull PsiTreeChangeEvent event) {
        dispatch(event, listener -> listener.propertyChanged(event));
    }
}
