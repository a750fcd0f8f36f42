import com.intellij.ide.plugins.PluginDescriptorLoader;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Does the host's part for this plug-in: {@code PluginHost [projectDir] [actionId [file]]}.
 * Reads plugin.xml with its includes and creates every registered class (a line each), opens projectDir as the
 * project, and, given an action id, runs the action's update and actionPerformed with the project and the file.
 */
public class PluginHost {
    public static void main(String[] args) throws Exception {
        PluginDescriptorLoader loader = new PluginDescriptorLoader(
                (kind, className, outcome) -> System.out.println(kind + " " + className + ": " + outcome));
        loader.load();
        if (((ComponentManagerImpl) ApplicationManager.getApplication()).isDisposed()) {
            // The privacy consent was not given (a headless run can't show its dialog): the IDE exits.
            System.out.println("the application exited at start; " + loader.getFailures().size()
                    + " registered classes could not be created");
            System.exit(11);
        }

        String projectDir = args.length > 0 ? args[0] : ".";
        Project project = ProjectManager.getInstance().openProject(Paths.get(projectDir));
        System.out.println("project opened: " + project.getBasePath());

        if (args.length > 1) {
            runAction(args[1], project, args.length > 2 ? args[2] : null);
            // The IDE stays open while the background tasks the action started run.
            ProgressManager.getInstance().waitForBackgroundTasks();
        }
        SwingUtilities.invokeAndWait(() -> { });
        System.out.println(loader.getFailures().size() + " registered classes could not be created");
        // As the IDE does on exit: the application's services end what they started.
        ((ComponentManagerImpl) ApplicationManager.getApplication()).dispose();
        System.exit(0);
    }

    private static void runAction(String actionId, Project project, String filePath) throws Exception {
        AnAction action = ActionManager.getInstance().getAction(actionId);
        if (action == null) {
            System.out.println("no action " + actionId);
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put(CommonDataKeys.PROJECT.getName(), project);
        if (filePath != null) {
            VirtualFile file = LocalFileSystem.getInstance().findFileByPath(Paths.get(filePath).toAbsolutePath().toString());
            data.put(CommonDataKeys.VIRTUAL_FILE.getName(), file);
            data.put(CommonDataKeys.VIRTUAL_FILE_ARRAY.getName(), file == null ? null : new VirtualFile[] {file});
        }
        DataContext context = data::get;
        AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "PluginHost", context);
        SwingUtilities.invokeAndWait(() -> {
            action.update(event);
            Presentation presentation = event.getPresentation();
            System.out.println("update " + actionId + ": enabled=" + presentation.isEnabled() + " visible=" + presentation.isVisible());
            if (presentation.isEnabled() && presentation.isVisible()) {
                action.actionPerformed(event);
                System.out.println("actionPerformed " + actionId + ": done");
            }
        });
    }
}
