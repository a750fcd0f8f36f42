/*
 * Opens a project over a folder and registers one Java module, "entry", from an .iml written
 * there, then serves files, PSI, registered extensions and actions to the tests. Paths given to
 * write resolve against the project folder, and file and psi turn them into VFS and PSI objects
 * after a refresh, so a file just written is found at once. The extension lookups are static and
 * read the registration tables, not the project. perform builds the event's data from key and
 * value pairs and runs the action only when update leaves it enabled and visible. close closes the
 * project.
 */
package com.huawei.histudio;

import com.huawei.deveco.sdkmanager.SdkServerStandIn;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part for the native tools' tests: plugin.xml loaded once, a project over a folder with its "entry"
 * module, files written to it, and registered actions run as a click.
 */
public final class HistudioFixture {
    private final Path dir;

    private final Project project;

    /**
     * The plugin is loaded before the project opens, the .iml exists before the module model
     * points at it, and commit is what lets findModuleByName see "entry".
     */
    public HistudioFixture(Path dir) throws Exception {
        SdkServerStandIn.loadPlugin();
        this.dir = dir;
        this.project = ProjectManager.getInstance().openProject(dir);
        write("entry/entry.iml", "<module type=\"JAVA_MODULE\"/>\n");
        ModifiableModuleModel modules = ModuleManager.getInstance(project).getModifiableModel();
        modules.newModule(dir.resolve("entry/entry.iml").toString(), "JAVA_MODULE");
        modules.commit();
    }

    public Project project() {
        return project;
    }

    public Module module() {
        // findModuleByName returns null if no module of that name exists.
        return ModuleManager.getInstance(project).findModuleByName("entry");
    }

    /**
     * Parent folders are created as needed, an existing file is overwritten, and the text is
     * written as UTF-8.
     */
    public Path write(String relative, String text) throws IOException {
        Path path = dir.resolve(relative);
        Files.createDirectories(path.getParent());
        Files.write(path, text.getBytes(StandardCharsets.UTF_8));
        return path;
    }

    public VirtualFile file(Path path) {
        // The refresh lets the VFS see files just written through java.nio; the result is null if
        // nothing exists at the path.
        return LocalFileSystem.getInstance().refreshAndFindFileByPath(path.toString());
    }

    public PsiFile psi(Path path) {
        return PsiManager.getInstance(project).findFile(file(path));
    }

    /** The registered extension of the point that is of the class. */
    public static <T> T extension(String point, Class<T> type) {
        // The first instance of the type, in the point's order, wins; no match raises
        // AssertionError naming the point, so the test fails there.
        for (Object instance : ExtensionsAreaImpl.getInstances(point)) {
            if (type.isInstance(instance)) {
                return type.cast(instance);
            }
        }
        throw new AssertionError(type.getName() + " is not registered at " + point);
    }

    /** The extension of the point registered for the language. */
    public static Object forLanguage(String point, String language) {
        for (ExtensionsAreaImpl.Registered registered : ExtensionsAreaImpl.getRegistered(point)) {
            // The "language" attribute must equal the name exactly, and the first match wins.
            if (language.equals(registered.attributes.get("language"))) {
                return registered.instance;
            }
        }
        throw new AssertionError("nothing registered at " + point + " for " + language);
    }

    /** Runs the registered action as a menu click in this project, with more data given as key, value pairs. */
    public AnActionEvent perform(String actionId, Object... data) {
        Map<String, Object> values = new HashMap<>();
        values.put(CommonDataKeys.PROJECT.getName(), project);
        // Data alternates key and value, so data[0] is a DataKey and data[1] its value. An odd
        // count throws ArrayIndexOutOfBoundsException. The project is stored first, so a PROJECT
        // pair in data replaces it.
        for (int i = 0; i < data.length; i += 2) {
            values.put(((DataKey<?>) data[i]).getName(), data[i + 1]);
        }
        AnAction action = ActionManager.getInstance().getAction(actionId);
        // values::get serves as the data context, so keys not given answer null; the place is
        // "MainMenu".
        AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "MainMenu", values::get);
        // update runs first, as on a real click; a disabled or hidden action is not performed, and
        // the returned event lets tests check its presentation.
        action.update(event);
        if (event.getPresentation().isEnabled() && event.getPresentation().isVisible()) {
            action.actionPerformed(event);
        }
        return event;
    }

    public void close() {
        ProjectManager.getInstance().closeProject(project);
    }
}
