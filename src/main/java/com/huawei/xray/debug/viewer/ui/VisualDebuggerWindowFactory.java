/*
 * Shows a bundled local web page inside the tool window through an embedded JCEF browser.
 * createToolWindowContent finds the plugin's install directory with getPluginRootPath. It then
 * builds a path to web/index.html, with query parameters for the project's WebSocket port and the
 * IDE theme, and swaps in one non-closeable tab holding the browser. The built path is stored in
 * indexUrl for getBrowserIndexUrl.
 */
package com.huawei.xray.debug.viewer.ui;

import com.huawei.xray.debug.viewer.server.socket.NioWebSocketServer;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.util.ui.UIUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class VisualDebuggerWindowFactory implements ToolWindowFactory {

    private static final Logger LOG = Logger.getInstance(VisualDebuggerWindowFactory.class);

    private static final String PLUGIN_ID = "com.huawei.harmony";

    private String indexUrl;

    public Optional<String> getBrowserIndexUrl() {
        return Optional.ofNullable(indexUrl);
    }

    /**
     * Returns the canonical plugin directory, or empty when the descriptor has no path or
     * canonicalization throws IOException or UnsupportedOperationException.
     */
    private Optional<String> getPluginRootPath() {
        try {
            PluginId currentPluginId = PluginId.getId(PLUGIN_ID);
            Objects.requireNonNull(currentPluginId, "currentPluginId should not be null");
            IdeaPluginDescriptor currentPlugin = PluginManagerCore.getPlugin(currentPluginId);
            Objects.requireNonNull(currentPlugin, "currentPlugin should not be null");
            Path pluginPath = currentPlugin.getPluginPath();
            if (pluginPath == null) {
                return Optional.empty();
            }
            return Optional.of(pluginPath.toFile().getCanonicalPath());
        } catch (IOException | UnsupportedOperationException exception) {
            LOG.warn("Plugin path is not exists!");
            return Optional.empty();
        }
    }

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        final Optional<String> pluginRootPath = getPluginRootPath();
        // With no root, the tool window's existing content and indexUrl are left untouched.
        if (!pluginRootPath.isPresent()) {
            return;
        }
        // For example, root /opt/p, port 8080 and a light theme give
        // /opt/p/web/index.html?port=8080&theme=light with Unix separators.
        indexUrl = pluginRootPath.get() + File.separator + "web" + File.separator + "index.html" +
            "?" + "port" + "=" + NioWebSocketServer.getUsedPort(project) + "&" + "theme" +
            "=" + (UIUtil.isUnderDarcula() ? "dark" : "light");
        JBCefBrowser jbCefBrowser = new JBCefBrowser("file://" + indexUrl);
        final Content content = toolWindow.getContentManager().getFactory().createContent(
            jbCefBrowser.getComponent(), "", false);
        content.putUserData(ToolWindow.SHOW_CONTENT_ICON, Boolean.TRUE);
        content.setHelpId("X-Ray Debugger");
        content.setCloseable(false);
        final ContentManager contentManager = toolWindow.getContentManager();
        // Clearing before adding leaves exactly one tab even if content is created again; the true
        // argument disposes what is removed.
        contentManager.removeAllContents(true);
        contentManager.addContent(content);
        contentManager.setSelectedContent(content);
    }
}
