/*
 * Collects the inputs for rendering one template and, when the wizard finishes, renders it and
 * records a trace. Wizard steps fill the shared value map and the module-template property.
 * handleFinished does nothing unless both a template handle and a module template are set, then
 * calls render and sends a trace only if rendering succeeded. render works on a copy of the map,
 * adds output folders derived from the module root and the package name, renders for real, then
 * requests a project sync and opens the files the rendering context lists. Because the value map
 * is handed out by reference, anything a step puts into it before finishing reaches the template.
 */
package com.huawei.tools.idea.npw.model;

import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.observable.core.BoolProperty;
import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.ObjectProperty;
import com.android.tools.idea.observable.core.ObjectValueProperty;
import com.android.tools.idea.projectsystem.NamedModuleTemplate;
import com.huawei.tools.idea.npw.template.TemplateHandle;
import com.huawei.tools.idea.templates.Template;
import com.huawei.tools.idea.templates.recipe.RenderingContext;
import com.huawei.tools.idea.utils.TraceUtils;
import com.huawei.tools.idea.wizard.model.WizardModel;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renders one template into a module: the template's parameters and the values the wizard and its
 * action gathered, with the module's paths.
 */
public class RenderTemplateModel extends WizardModel {
    /**
     * Null until a project exists; render then skips both the sync and the opening of files.
     */
    @Nullable
    private Project myProject;

    /**
     * Set by the template-choice step after construction; while it is null, finishing renders
     * nothing.
     */
    @Nullable
    private TemplateHandle myTemplateHandle;

    @NotNull
    private final String myCommandName;

    /**
     * When null, render requests no sync afterwards.
     */
    @Nullable
    private final ProjectSyncInvoker myProjectSyncInvoker;

    /**
     * Decides whether render opens the context's files in editors after rendering.
     */
    private final boolean myShouldOpenFiles;

    private final ObjectProperty<NamedModuleTemplate> myTemplate;

    /**
     * Starts with "packageName" from the constructor, and steps add parameter values keyed by
     * parameter id; render reads a copy, so the output keys it derives never land here.
     */
    private final Map<String, Object> myTemplateValues = new HashMap<>();

    private final BoolProperty myIsAceTemplate = new BoolValueProperty(false);

    private final BoolProperty myIsLiteAceTemplate = new BoolValueProperty(false);

    private final BoolProperty myIsCppTemplate = new BoolValueProperty(false);

    private final BoolProperty myIsCustomMyApplicationTemplate = new BoolValueProperty(false);

    /**
     * Empty until setDevices is called; goes into the trace detail as it stands.
     */
    private String myDevices = "";

    private String myTraceModuleType = "";

    public RenderTemplateModel(@Nullable Project project, @Nullable TemplateHandle templateHandle,
        @NotNull String packageName, @Nullable NamedModuleTemplate moduleTemplate, @NotNull String commandName,
        @Nullable ProjectSyncInvoker projectSyncInvoker, boolean shouldOpenFiles) {
        myProject = project;
        myTemplateHandle = templateHandle;
        myCommandName = commandName;
        myProjectSyncInvoker = projectSyncInvoker;
        myShouldOpenFiles = shouldOpenFiles;
        myTemplate = new ObjectValueProperty<>(moduleTemplate);
        myTemplateValues.put("packageName", packageName);
    }

    public void setProject(@Nullable Project project) {
        myProject = project;
    }

    @Nullable
    public TemplateHandle getTemplateHandle() {
        return myTemplateHandle;
    }

    public void setTemplateHandle(@Nullable TemplateHandle templateHandle) {
        myTemplateHandle = templateHandle;
    }

    /**
     * Where the module's files go.
     */
    @NotNull
    public ObjectProperty<NamedModuleTemplate> getTemplate() {
        return myTemplate;
    }

    /**
     * The values the template is rendered with; its parameters' values go here too.
     */
    @NotNull
    public Map<String, Object> getTemplateValues() {
        return myTemplateValues;
    }

    @NotNull
    public BoolProperty isAceTemplate() {
        return myIsAceTemplate;
    }

    @NotNull
    public BoolProperty isLiteAceTemplate() {
        return myIsLiteAceTemplate;
    }

    @NotNull
    public BoolProperty isCppTemplate() {
        return myIsCppTemplate;
    }

    @NotNull
    public BoolProperty isCustomMyApplicationTemplate() {
        return myIsCustomMyApplicationTemplate;
    }

    /**
     * The module's device types, for the trace of the rendering.
     */
    public void setDevices(@NotNull String devices) {
        myDevices = devices;
    }

    /**
     * The module's type, for the trace of the rendering.
     */
    public void setTraceModuleType(@NotNull String moduleType) {
        myTraceModuleType = moduleType;
    }

    @Override
    protected void handleFinished() {
        // Without both, render would have no template or module root to work from, so finishing
        // does nothing and sends no trace.
        if (myTemplateHandle == null || myTemplate.get() == null) {
            return;
        }
        // The trace's action is taken from the full value map, not from the copy render builds.
        if (render()) {
            JSONObject detail = new JSONObject();
            detail.put(TraceUtils.TRACE_TEMPLATE_NAME, myTemplateHandle.getMetadata().getTitle());
            detail.put(TraceUtils.TRACE_DEVICE_NAME, myDevices);
            detail.put(TraceUtils.TRACE_MODULE_TYPE, myTraceModuleType);
            TraceUtils.trace(TraceUtils.getAction(myTemplateValues), detail);
        }
    }

    /**
     * Renders the template into the module; true when nothing went wrong.
     */
    public boolean render() {
        // Relies on the handle and the module template being non-null, as handleFinished checks; a
        // direct caller must set both first.
        Template template = myTemplateHandle.getTemplate();
        File moduleRoot = myTemplate.get().getModuleRoot();
        // A copy, so the output keys below are recomputed on every call and the shared map stays
        // as the steps left it.
        Map<String, Object> values = new HashMap<>(myTemplateValues);
        // Turns the dotted package into a folder path: "com.example.app" becomes "com/example/app"
        // where the separator is a slash.
        String packagePath = String.valueOf(values.get("packageName")).replace('.', File.separatorChar);
        // With module root "/p/entry" and that package: modulePathOut "/p/entry", manifestOut
        // "/p/entry/src/main", srcOut "/p/entry/src/main/java/com/example/app", resOut
        // "/p/entry/src/main/resources".
        values.put("modulePathOut", moduleRoot.getPath());
        values.put("manifestOut", Paths.get(moduleRoot.getPath(), "src", "main").toString());
        values.put("srcOut", Paths.get(moduleRoot.getPath(), "src", "main", "java", packagePath).toString());
        values.put("resOut", Paths.get(moduleRoot.getPath(), "src", "main", "resources").toString());
        // Unlike the keys above, a "jsOut" a step already supplied is kept; only when absent does
        // it fall back to src/main/js.
        values.putIfAbsent("jsOut", Paths.get(moduleRoot.getPath(), "src", "main", "js").toString());
        // Both flags come from the properties and overwrite any "isAce" or "isLiteAce" entry
        // already in the map.
        values.put("isAce", myIsAceTemplate.get());
        values.put("isLiteAce", myIsLiteAceTemplate.get());
        RenderingContext context = RenderingContext.Builder.newContext(template, myProject)
            .withDryRun(false)
            .withShowErrors(true)
            .withParams(values)
            .build();
        // The result is held back so the sync and the file opening below still run when rendering
        // failed.
        boolean success = template.render(context, false);
        if (myProject != null && myProjectSyncInvoker != null) {
            myProjectSyncInvoker.syncProject(myProject);
        }
        if (myProject != null && myShouldOpenFiles) {
            for (File file : context.getFilesToOpen()) {
                // Refreshing first lets files just written by the template be found; any file
                // still not found is skipped.
                VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
                if (virtualFile != null) {
                    FileEditorManager.getInstance(myProject).openFile(virtualFile, true);
                }
            }
        }
        return success;
    }

    @NotNull
    public String getCommandName() {
        return myCommandName;
    }
}
