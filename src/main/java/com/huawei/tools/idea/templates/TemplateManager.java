/*
 * Locates the plug-in's bundled templates folder once and serves lookups over it by category. A
 * lazily created single instance keeps the root it found, which is a plain folder on the class
 * path or a temporary copy unpacked from the jar. Every query lists the category folder, keeps
 * only subfolders holding a template.json, sorts them by name and reads each descriptor through
 * TemplateMetadata. From those results it builds title lookups keyed by form factor, the
 * new-project template list for a form factor, and the New menu actions for the menu categories.
 */
package com.huawei.tools.idea.templates;

import com.huawei.tools.idea.actions.NewComponentAction;
import com.huawei.tools.idea.actions.NewJSBundleAction;
import com.huawei.tools.idea.npw.FormFactor;
import com.huawei.tools.idea.npw.template.TemplateHandle;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the templates the plug-in ships: a folder a category, a folder with a template.json a template.
 */
public final class TemplateManager {
    private static final Logger LOG = Logger.getInstance(TemplateManager.class);

    private static final String TEMPLATES = "templates";

    /**
     * The category of the templates for new projects and modules.
     */
    private static final String APPLICATION_CATEGORY = "Application";

    /**
     * The categories offered in the New menu, with the form of action each gets.
     */
    private static final List<String> MENU_CATEGORIES = Arrays.asList("Ability", "JS");

    private static final String DEFAULT_FORM_FACTOR = "default";

    /**
     * Created on the first getInstance call and kept for the rest of the run.
     */
    private static TemplateManager ourInstance;

    /**
     * Null when no templates were found or they couldn't be read; every lookup then returns an
     * empty result.
     */
    @Nullable
    private final File myTemplateRoot;

    private TemplateManager(@Nullable File templateRoot) {
        myTemplateRoot = templateRoot;
    }

    @NotNull
    public static synchronized TemplateManager getInstance() {
        // The root is searched only once, so if the first search fails, the null root stays for
        // the life of the instance.
        if (ourInstance == null) {
            ourInstance = new TemplateManager(findTemplateRoot());
        }
        return ourInstance;
    }

    /**
     * The templates folder on the class path; out of a jar it is unpacked to a temporary folder first.
     */
    @Nullable
    private static File findTemplateRoot() {
        URL url = TemplateManager.class.getResource("/" + TEMPLATES);
        if (url == null) {
            LOG.warn("No templates on the class path");
            return null;
        }
        try {
            // When running from unpacked classes, the folder is used in place and nothing is
            // copied.
            if ("file".equals(url.getProtocol())) {
                return Paths.get(url.toURI()).toFile();
            }
            // A URL that is neither a file nor a jar fails this cast, and the catch below turns
            // that into a null root.
            JarURLConnection connection = (JarURLConnection) url.openConnection();
            // A new temporary folder is made for each run, so no stale files from an earlier copy
            // are present.
            Path root = Files.createTempDirectory(TEMPLATES);
            try (JarFile jar = connection.getJarFile()) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    // Only files under "templates/" are copied; folders are created from the
                    // files' parents as needed.
                    if (entry.isDirectory() || !entry.getName().startsWith(TEMPLATES + "/")) {
                        continue;
                    }
                    // Entries whose normalized path would land outside the temporary folder, such
                    // as names containing "..", are skipped.
                    Path target = root.resolve(entry.getName()).normalize();
                    if (!target.startsWith(root)) {
                        continue;
                    }
                    Files.createDirectories(target.getParent());
                    try (InputStream input = jar.getInputStream(entry)) {
                        Files.copy(input, target);
                    }
                }
            }
            // The entries keep their "templates/" prefix, so the root is the "templates" folder
            // inside the temporary folder.
            return root.resolve(TEMPLATES).toFile();
        } catch (IOException | URISyntaxException | ClassCastException e) {
            LOG.warn("Templates can't be read: " + e.getMessage());
            return null;
        }
    }

    /**
     * The template folders of a category, by name.
     */
    @NotNull
    public List<File> getTemplatesInCategory(@NotNull String category) {
        if (myTemplateRoot == null) {
            return Collections.emptyList();
        }
        // Subfolders without a template.json file are skipped, and so are plain files.
        File[] folders = new File(myTemplateRoot, category).listFiles(
            folder -> new File(folder, TemplateMetadata.TEMPLATE_JSON).isFile());
        // listFiles returns null when the category folder is missing or can't be read.
        if (folders == null) {
            return Collections.emptyList();
        }
        List<File> result = new ArrayList<>(Arrays.asList(folders));
        // Sorting by folder name gives a stable order, because listFiles guarantees none.
        result.sort(Comparator.comparing(File::getName));
        return result;
    }

    /**
     * The folders of a category's template with this title, keyed by the form factors each is for
     * ("default" where it names none); null where there is none.
     */
    @Nullable
    public Map<String, File> getTemplateFile(@NotNull String category, @NotNull String templateName) {
        // Insertion order follows the sorted folders; when two folders share both a title and a
        // form factor, the later name wins, e.g. "b" replaces "a".
        Map<String, File> result = new LinkedHashMap<>();
        for (File folder : getTemplatesInCategory(category)) {
            TemplateMetadata metadata = TemplateMetadata.read(folder);
            if (metadata != null && templateName.equals(metadata.getTitle())) {
                String formFactor = metadata.getFormFactor();
                result.put(formFactor == null ? DEFAULT_FORM_FACTOR : formFactor, folder);
            }
        }
        // An empty map is turned into null, so callers test for null rather than for emptiness.
        return result.isEmpty() ? null : result;
    }

    /**
     * The new-project and new-module templates for a form factor.
     */
    @NotNull
    public List<TemplateHandle> getTemplateList(@Nullable FormFactor formFactor) {
        List<TemplateHandle> result = new ArrayList<>();
        // Without a form factor no template can match, so the list stays empty.
        if (formFactor == null) {
            return result;
        }
        for (File folder : getTemplatesInCategory(APPLICATION_CATEGORY)) {
            TemplateMetadata metadata = TemplateMetadata.read(folder);
            // The comma list is split without trimming: "phone,tablet" matches id "tablet", but
            // "phone, tablet" yields " tablet" and does not. Templates that name no form factor
            // are left out here.
            if (metadata != null && metadata.getFormFactor() != null
                && Arrays.asList(metadata.getFormFactor().split(",")).contains(formFactor.id)) {
                result.add(new TemplateHandle(folder));
            }
        }
        return result;
    }

    /**
     * A menu of the templates that add to a module: a popup a category, an action a template and form
     * factor. Null where there are none.
     */
    @Nullable
    public ActionGroup getTemplateCreationMenu(@Nullable Project project) {
        DefaultActionGroup menu = new DefaultActionGroup();
        for (String category : MENU_CATEGORIES) {
            // The true flag makes each category a popup submenu.
            DefaultActionGroup categoryGroup = new DefaultActionGroup(category, true);
            for (File folder : getTemplatesInCategory(category)) {
                TemplateMetadata metadata = TemplateMetadata.read(folder);
                if (metadata == null) {
                    continue;
                }
                // Templates that name no form factor get the "default" key that getTemplateFile
                // uses, so the action can look the folder up again.
                String formFactor = metadata.getFormFactor() == null ? DEFAULT_FORM_FACTOR : metadata.getFormFactor();
                // Categories listed in NewComponentAction.NEW_WIZARD_CATEGORIES get a
                // NewComponentAction; every other menu category gets a NewJSBundleAction.
                categoryGroup.add(NewComponentAction.NEW_WIZARD_CATEGORIES.contains(category)
                    ? new NewComponentAction(category, metadata.getTitle(), formFactor)
                    : new NewJSBundleAction(category, metadata.getTitle(), formFactor));
            }
            // Categories without any readable template are left out of the menu.
            if (categoryGroup.getChildrenCount() > 0) {
                menu.add(categoryGroup);
            }
        }
        // Returns null rather than an empty menu when no category has a template.
        return menu.getChildrenCount() > 0 ? menu : null;
    }
}
