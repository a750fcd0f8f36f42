/*
 * Renders a template folder. render reads the folder's metadata and builds one value map from
 * parameter defaults overlaid with the context's values. It then walks the recipe in order, and
 * each step queues a file to open, merges a config.json fragment or writes a file. I/O and
 * FreeMarker failures in a step become warnings instead of stopping the loop, and each target file
 * is recorded in the context. Outside a dry run the targets are refreshed in the IDE and a project
 * sync may be requested. report then turns any warnings into a false result and, where asked, an
 * error dialog.
 */
package com.huawei.tools.idea.templates;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.huawei.tools.idea.json.ConfigJson;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.templates.recipe.RenderingContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A template folder made ready to render: its recipe instantiates FreeMarker files (.ftl) or copies
 * plain ones to paths worked out from the values, and merges config.json fragments into a module's
 * config.json.
 *
 * <p>A recipe entry is {"from", "to"} (a file), {"merge", "to"} (a config.json fragment) or {"open"} (a
 * file to open afterwards); "to" and "open" are FreeMarker texts too. An entry with "if" names the
 * boolean values it depends on ("!name" for a negation): one, or a list that must all hold.
 */
public final class Template {
    private static final Logger LOG = Logger.getInstance(Template.class);

    private static final String FTL_SUFFIX = ".ftl";

    @NotNull
    private final File myRootPath;

    private Template(@NotNull File rootPath) {
        myRootPath = rootPath;
    }

    @NotNull
    public static Template createFromPath(@NotNull File rootPath) {
        return new Template(rootPath);
    }

    @NotNull
    public File getRootPath() {
        return myRootPath;
    }

    /**
     * Renders the template with the context's values.
     *
     * @param context     the values and the mode
     * @param syncProject whether to have the project synced once the files are written
     * @return true when nothing went wrong
     */
    public boolean render(@NotNull RenderingContext context, boolean syncProject) {
        TemplateMetadata metadata = TemplateMetadata.read(myRootPath);
        // A folder without metadata ends as a single warning and a false result, not an exception.
        if (metadata == null) {
            context.getWarnings().add("No template at " + myRootPath);
            return report(context);
        }
        Map<String, Object> values = new HashMap<>();
        for (TemplateMetadata.Parameter parameter : metadata.getParameters()) {
            // Parameters without a default get no entry. Boolean defaults become Boolean objects
            // for holds and FreeMarker conditions, and all others stay strings.
            if (parameter.getDefault() != null) {
                values.put(parameter.getId(),
                    "boolean".equals(parameter.getType()) ? Boolean.valueOf(parameter.getDefault()) : parameter.getDefault());
            }
        }
        // Context values come after the defaults, so they replace them key by key.
        values.putAll(context.getParams());
        Object packageName = values.get("packageName");
        if (packageName != null) {
            // Example: packageName com.example.app gives packagePath com/example/app, unless the
            // context already set packagePath.
            values.putIfAbsent("packagePath", packageName.toString().replace('.', '/'));
        }
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);
        configuration.setDefaultEncoding(StandardCharsets.UTF_8.name());
        // Classic compatibility lets a missing value render as empty instead of failing.
        configuration.setClassicCompatible(true);
        // The computer format prints 1000 as 1000, not 1,000, which matters for numbers inside
        // code and paths.
        configuration.setNumberFormat("computer");
        // Template errors are rethrown as TemplateException, which the recipe loop catches and
        // turns into a warning.
        configuration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        JSONArray recipe = metadata.getRecipe();
        for (int i = 0; i < recipe.size(); i++) {
            JSONObject step = recipe.getJSONObject(i);
            // A step whose condition fails is skipped whole, whatever kind it is.
            if (!holds(step.get("if"), values)) {
                continue;
            }
            try {
                // Key precedence: a step with open is only queued for opening, even if it also has
                // merge or from, and merge wins over a file copy.
                if (step.containsKey("open")) {
                    context.getFilesToOpen().add(new File(process(configuration, step.getString("open"), values)));
                } else if (step.containsKey("merge")) {
                    merge(context, configuration, step, values);
                } else {
                    instantiate(context, configuration, step, values);
                }
            } catch (IOException | TemplateException e) {
                // One failing step adds its message and the later steps still run.
                context.getWarnings().add(e.getMessage());
            }
        }
        if (!context.isDryRun()) {
            // Refreshing each target lets the IDE's virtual file system see files written through
            // java.io.
            context.getTargetFiles().forEach(file -> LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file));
            // With no project in the context, no sync is requested even when syncProject is true.
            if (syncProject && context.getProject() != null) {
                GradleSyncInvoker.getInstance()
                    .requestProjectSync(context.getProject(), GradleSyncStats.Trigger.TRIGGER_PROJECT_MODIFIED);
            }
        }
        return report(context);
    }

    private static boolean holds(Object conditions, Map<String, Object> values) {
        // Every entry of a list must hold; an empty list holds. Entries may themselves be lists.
        if (conditions instanceof JSONArray) {
            for (Object condition : (JSONArray) conditions) {
                if (!holds(condition, values)) {
                    return false;
                }
            }
            return true;
        }
        if (conditions == null) {
            // A step without an if key always runs.
            return true;
        }
        String condition = conditions.toString();
        boolean negated = condition.startsWith("!");
        Object value = values.get(negated ? condition.substring(1) : condition);
        // A non-Boolean value counts as true only when its text parses as true, ignoring case; a
        // missing name counts as false. Example: "!isLibrary" with isLibrary "TRUE" gives negated
        // true and isTrue true, so the step is skipped.
        boolean isTrue = value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
        return negated != isTrue;
    }

    private void instantiate(RenderingContext context, Configuration configuration, JSONObject step,
        Map<String, Object> values) throws IOException, TemplateException {
        String from = step.getString("from");
        File source = new File(myRootPath, from);
        File target = new File(process(configuration, step.getString("to"), values));
        // An existing target is never overwritten. It gets a warning and is left out of the target
        // files.
        if (target.exists()) {
            context.getWarnings().add(String.format(Locale.ENGLISH, "%s already exists; it was kept", target));
            return;
        }
        byte[] content = Files.readAllBytes(source.toPath());
        // Only sources ending in .ftl go through FreeMarker; all others are copied byte for byte.
        if (from.endsWith(FTL_SUFFIX)) {
            content = process(configuration, new String(content, StandardCharsets.UTF_8), values)
                .getBytes(StandardCharsets.UTF_8);
        }
        // The target is recorded before writing, so a dry run still lists the files it would
        // write.
        context.getTargetFiles().add(target);
        if (!context.isDryRun()) {
            Files.createDirectories(target.toPath().getParent());
            Files.write(target.toPath(), content);
        }
    }

    private void merge(RenderingContext context, Configuration configuration, JSONObject step,
        Map<String, Object> values) throws IOException, TemplateException {
        File source = new File(myRootPath, step.getString("merge"));
        File target = new File(process(configuration, step.getString("to"), values));
        // The fragment is rendered with FreeMarker before it is parsed as JSON. Both happen before
        // the target check, so a broken fragment fails even when the target is missing.
        JSONObject fragment = JSON.parseObject(
            process(configuration, new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8), values));
        if (!target.isFile()) {
            context.getWarnings().add(String.format(Locale.ENGLISH, "%s not found; nothing merged", target));
            return;
        }
        context.getTargetFiles().add(target);
        if (!context.isDryRun()) {
            ConfigJsonManager.INSTANCE.updateJson(target, configJson -> mergeInto(configJson, fragment));
        }
    }

    private static void mergeInto(ConfigJson configJson, JSONObject fragment) {
        // Each section is merged only where the fragment has it. The module-level merges receive
        // the whole module object.
        if (fragment.containsKey("deviceConfig")) {
            configJson.mergerDeviceConfig(fragment);
        }
        JSONObject module = fragment.getJSONObject("module");
        if (module == null) {
            return;
        }
        if (module.containsKey("abilities")) {
            configJson.mergeAbility(module);
        }
        if (module.containsKey("metaData")) {
            configJson.mergeMetaData(module);
        }
        if (module.containsKey("reqPermissions")) {
            configJson.mergeReqPermissions(module);
        }
        if (module.containsKey("reqCapabilities")) {
            configJson.mergeReqCapabilities(module);
        }
        JSONArray components = module.getJSONArray("js");
        if (components == null) {
            return;
        }
        // Pages go to the components that are there; the other components are added whole.
        JSONArray newComponents = new JSONArray();
        for (int i = 0; i < components.size(); i++) {
            JSONObject component = components.getJSONObject(i);
            // A component is matched by name against the js components the config already has.
            if (configJson.getJsComponentList().contains(component.getString("name"))) {
                configJson.mergePages(component);
            } else {
                newComponents.add(component);
            }
        }
        // Unmatched components are merged in one call, wrapped as {"js": [...]}.
        if (!newComponents.isEmpty()) {
            JSONObject jsFragment = new JSONObject();
            jsFragment.put("js", newComponents);
            configJson.mergeJS(jsFragment);
        }
    }

    private static String process(Configuration configuration, String text, Map<String, Object> values)
        throws IOException, TemplateException {
        // Each text is compiled as a fresh template named recipe, so FreeMarker messages say
        // recipe whichever file the text came from.
        freemarker.template.Template template =
            new freemarker.template.Template("recipe", new StringReader(text), configuration);
        StringWriter writer = new StringWriter();
        template.process(values, writer);
        return writer.toString();
    }

    private static boolean report(RenderingContext context) {
        // Any warning, even one about a kept existing file, makes render return false.
        if (context.getWarnings().isEmpty()) {
            return true;
        }
        String message = String.join("\n", context.getWarnings());
        LOG.warn(message);
        // The dialog appears only when the context asks for errors and the run was not a dry run;
        // otherwise the warnings are only logged.
        if (context.showErrors() && !context.isDryRun()) {
            Messages.showErrorDialog(context.getProject(), message, "Template Rendering");
        }
        return false;
    }
}
