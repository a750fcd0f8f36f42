/*
 * Starts the Ace language server from configuration-change messages instead of at project open.
 * projectOpened subscribes to the project's configuration change topic; the first message runs
 * AceLanguageServerStartup, and every message with a non-null payload is passed on to
 * LspModuleConfiguration.changeLspConfig.
 */
package com.huawei.ace.lsp.imp;

import com.google.gson.JsonArray;
import com.huawei.deveco.common.message.editor.ConfigChangeListener;
import com.huawei.deveco.common.message.editor.ConfigChangeTopic;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.Project;

/**
 * Ace语言服务组件, 项目打开后在首次配置变更时创建Language Server
 */
public class AceServerProjectComponent implements ProjectComponent, Disposable {
    private final Project myProject;
    /**
     * Set after the first configuration change so startup runs at most once per component.
     */
    private boolean serverStarted = false;

    protected AceServerProjectComponent(Project project) {
        this.myProject = project;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void projectOpened() {
        myProject.getMessageBus().connect().subscribe(ConfigChangeTopic.CONFIG_CHANGE_TOPIC, new ConfigChangeListener() {
            @Override
            public void configChanged(JsonArray object) {
                if (!serverStarted) {
                    // Startup still checks the project type and modules itself, so the flag is set
                    // even when no server gets registered.
                    new AceLanguageServerStartup().runActivity(myProject);
                    serverStarted = true;
                }

                // A null payload can still trigger server startup above but skips the
                // configuration update.
                if (null != object) {
                    LspModuleConfiguration.changeLspConfig(myProject, object);
                }
            }
        });
    }
}
