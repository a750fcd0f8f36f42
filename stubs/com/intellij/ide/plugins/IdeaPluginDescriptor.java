// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginDescriptor;

import com.intellij.openapi.extensions.PluginId;

public class IdeaPluginDescriptor extends PluginDescriptor {
    private final PluginId pluginId;

    private final String version;

    public IdeaPluginDescriptor(PluginId pluginId, String version) {
        this.pluginId = pluginId;
        this.version = version;
    }

    public PluginId getPluginId() {
        return pluginId;
    }

    public String getVersion() {
        return version;
    }

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The plug-in's folder, found from where META-INF/plugin.xml is loaded: the class-path folder that holds it
     * (an unpacked plug-in), or the folder above the lib/ folder of its jar; null when neither can be told.
     */
    @Override
    public java.nio.file.Path getPluginPath() {
        java.net.URL descriptor = IdeaPluginDescriptor.class.getResource("/META-INF/plugin.xml");
        if (descriptor == null) {
            return null;
        }
        try {
            if ("file".equals(descriptor.getProtocol())) {
                return java.nio.file.Paths.get(descriptor.toURI()).getParent().getParent();
            }
            if ("jar".equals(descriptor.getProtocol())) {
                String jar = descriptor.getPath().substring(0, descriptor.getPath().indexOf("!/"));
                java.nio.file.Path lib = java.nio.file.Paths.get(new java.net.URI(jar)).getParent();
                return lib == null ? null : lib.getParent();
            }
        } catch (java.net.URISyntaxException | IllegalArgumentException e) {
            return null;
        }
        return null;
    }
}
