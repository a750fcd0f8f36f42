// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A settings.gradle file: the module paths of its "include" lines; changes stay in memory. */
public class GradleSettingsModelImpl implements GradleSettingsModel {
    private static final Pattern INCLUDE = Pattern.compile("^\\s*include\\s*\\(?(.*?)\\)?\\s*$", Pattern.MULTILINE);
    private static final Pattern QUOTED = Pattern.compile("['\"]([^'\"]+)['\"]");

    private final VirtualFile file;
    private final Project project;
    private final List<String> modulePaths = new ArrayList<>();

    public GradleSettingsModelImpl(VirtualFile file, Project project) {
        this.file = file;
        this.project = project;
        if (file == null || !file.exists()) {
            return;
        }
        try {
            Matcher include = INCLUDE.matcher(new String(Files.readAllBytes(file.toNioPath()), StandardCharsets.UTF_8));
            while (include.find()) {
                Matcher path = QUOTED.matcher(include.group(1));
                while (path.find()) {
                    modulePaths.add(path.group(1).startsWith(":") ? path.group(1) : ":" + path.group(1));
                }
            }
        } catch (IOException ignored) {
            // an unreadable file has no modules
        }
    }

    @Override
    public List<String> modulePaths() {
        // The host IDE's settings model lists the root path ":" first; this stub gives only the
        // paths read from include lines.
        return new ArrayList<>(modulePaths);
    }

    @Override
    public void removeModulePath(String modulePath) {
        modulePaths.remove(modulePath);
    }

    @Override
    public PsiFile getPsiFile() {
        return file == null ? null : PsiManager.getInstance(project).findFile(file);
    }

    /**
     * Empty here, so removed paths never reach the file, unlike the host IDE's model, which writes
     * them out.
     */
    @Override
    public void applyChanges() {
    }
}
