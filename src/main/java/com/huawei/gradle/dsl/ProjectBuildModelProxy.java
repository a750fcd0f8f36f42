/*
 * Wraps a ProjectBuildModel obtained from OhosProjectBuildModelImpl and forwards each
 * ProjectBuildModel call to it unchanged. The static factories fetch that model for a host
 * project, optionally with a composite root, and keep it in one field for the proxy's lifetime.
 * Extra methods look up the project's or a module's GradleBuildModel through the same wrapped
 * model and hand it to GradleBuildModelProxy. applyChanges, resetState and reparse therefore act
 * on the one model that every lookup reads from.
 */
package com.huawei.gradle.dsl;

import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.android.tools.idea.gradle.dsl.api.ProjectBuildModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 项目proxy代理类
 */
public class ProjectBuildModelProxy implements ProjectBuildModel {

    /**
     * The single delegate that every method reads; it is set only in the private constructor.
     */
    ProjectBuildModel projectBuildModel;

    /**
     * Private, so instances come only from the two static factories.
     */
    private ProjectBuildModelProxy(ProjectBuildModel projectBuildModel){
        this.projectBuildModel = projectBuildModel;
    }

    /**
     * Passes the composite root through to OhosProjectBuildModelImpl.get; each call builds a new
     * proxy around whatever model that returns.
     */
    public static ProjectBuildModelProxy getProjectBuildModelProxy(@NotNull Project hostProject, @NotNull String compositeRoot){
        ProjectBuildModel projectBuildModel = OhosProjectBuildModelImpl.get(hostProject,compositeRoot);
        return new ProjectBuildModelProxy(projectBuildModel);
    }

    /**
     * Same as the overload above, but without a composite root.
     */
    public static ProjectBuildModelProxy getProjectBuildModelProxy(@NotNull Project hostProject){
        ProjectBuildModel projectBuildModel = OhosProjectBuildModelImpl.get(hostProject);
        return new ProjectBuildModelProxy(projectBuildModel);
    }

    @Nullable
    @Override
    public GradleBuildModel getProjectBuildModel() {
        return this.projectBuildModel.getProjectBuildModel();
    }

    @Nullable
    @Override
    public GradleBuildModel getModuleBuildModel(@NotNull Module module) {
        return this.projectBuildModel.getModuleBuildModel(module);
    }

    @Nullable
    @Override
    public GradleBuildModel getModuleBuildModel(@NotNull File modulePath) {
        return this.projectBuildModel.getModuleBuildModel(modulePath);
    }

    @NotNull
    @Override
    public GradleBuildModel getModuleBuildModel(@NotNull VirtualFile file) {
        return this.projectBuildModel.getModuleBuildModel(file);
    }


    public GradleBuildModelProxy getGradleBuildModelProxy(){
        return GradleBuildModelProxy.getGradleBuildModelProxy(this.projectBuildModel.getProjectBuildModel());
    }

    public GradleBuildModelProxy getModuleGradleBuildModelProxy(@NotNull VirtualFile file){
        return GradleBuildModelProxy.getGradleBuildModelProxy(this.projectBuildModel.getModuleBuildModel(file));
    }

    public GradleBuildModelProxy getModuleGradleBuildModelProxy(@NotNull Module module){
        return GradleBuildModelProxy.getGradleBuildModelProxy(this.projectBuildModel.getModuleBuildModel(module));
    }

    public GradleBuildModelProxy getModuleGradleBuildModelProxy(@NotNull File modulePath){
        return GradleBuildModelProxy.getGradleBuildModelProxy(this.projectBuildModel.getModuleBuildModel(modulePath));
    }

    @Nullable
    @Override
    public GradleSettingsModel getProjectSettingsModel() {
        return this.projectBuildModel.getProjectSettingsModel();
    }

    /**
     * Pure delegation; this proxy holds no pending state of its own.
     */
    @Override
    public void applyChanges() {
        this.projectBuildModel.applyChanges();
    }

    @Override
    public void resetState() {
        this.projectBuildModel.resetState();
    }

    @Override
    public void reparse() {
        this.projectBuildModel.reparse();
    }

    /**
     * Returns the wrapped model's list directly, without wrapping its entries in
     * GradleBuildModelProxy.
     */
    @NotNull
    @Override
    public List<GradleBuildModel> getAllIncludedBuildModels() {
        return this.projectBuildModel.getAllIncludedBuildModels();
    }
}
