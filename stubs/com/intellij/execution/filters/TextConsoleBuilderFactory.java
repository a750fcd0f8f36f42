// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.filters;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

public class TextConsoleBuilderFactory {
    private static final TextConsoleBuilderFactory INSTANCE = new TextConsoleBuilderFactory();

    public static TextConsoleBuilderFactory getInstance() {
        return INSTANCE;
    }

    public TextConsoleBuilder createBuilder(Project project) {
        return createBuilder(project, null);
    }

    public TextConsoleBuilder createBuilder(Project project, GlobalSearchScope scope) {
        return new TextConsoleBuilder() {
            private boolean viewer;

            @Override
            public ConsoleView getConsole() {
                // The scope is dropped here, while the IDE's builder hands it on to the console it
                // makes.
                return new ConsoleViewImpl(project, viewer);
            }

            @Override
            public void setViewer(boolean isViewer) {
                viewer = isViewer;
            }
        };
    }
}
