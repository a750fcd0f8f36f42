// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The project's file templates. The stand-in reads the bundled ones from the class path, as plug-ins ship them:
 * fileTemplates/j2ee/NAME.ft, fileTemplates/code/NAME.ft and fileTemplates/internal/NAME.ft, where NAME ends with
 * the template's extension.
 */
public class FileTemplateManager {
    private static final Key<FileTemplateManager> KEY = Key.create("FileTemplateManager");

    private final Project project;

    protected FileTemplateManager(Project project) {
        this.project = project;
    }

    public static FileTemplateManager getInstance(Project project) {
        synchronized (KEY) {
            FileTemplateManager manager = project.getUserData(KEY);
            if (manager == null) {
                manager = new FileTemplateManager(project);
                project.putUserData(KEY, manager);
            }
            return manager;
        }
    }

    /** Throws IllegalStateException when no such template is bundled, as the host does. */
    public FileTemplate getJ2eeTemplate(String templateName) {
        return getTemplate("j2ee", templateName);
    }

    public FileTemplate getCodeTemplate(String templateName) {
        return getTemplate("code", templateName);
    }

    public FileTemplate getInternalTemplate(String templateName) {
        return getTemplate("internal", templateName);
    }

    public Properties getDefaultProperties() {
        Properties properties = new Properties();
        properties.setProperty("USER", System.getProperty("user.name", ""));
        properties.setProperty("PROJECT_NAME", project.getName());
        return properties;
    }

    private FileTemplate getTemplate(String kind, String templateName) {
        String path = "fileTemplates/" + kind + "/" + templateName + ".ft";
        try (InputStream stream = FileTemplateManager.class.getClassLoader().getResourceAsStream(path)) {
            if (stream == null) {
                throw new IllegalStateException("Template not found: " + templateName);
            }
            String text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            int dot = templateName.lastIndexOf('.');
            String name = dot < 0 ? templateName : templateName.substring(0, dot);
            String extension = dot < 0 ? "" : templateName.substring(dot + 1);
            return new FileTemplate(name, extension, text);
        } catch (IOException e) {
            throw new IllegalStateException("Template not readable: " + templateName, e);
        }
    }
}
