// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.plugins;

import org.w3c.dom.NodeList;
import org.w3c.dom.Element;
import com.intellij.openapi.extensions.PluginId;

public class PluginManager {
    /** The stand-in hosts this one plug-in: its id and version come from its META-INF/plugin.xml. */
    public static IdeaPluginDescriptor[] getPlugins() {
        try {
            Element root = PluginDescriptorLoader.read("/META-INF/plugin.xml");
            return new IdeaPluginDescriptor[] {
                new IdeaPluginDescriptor(PluginId.getId(childText(root, "id")), childText(root, "version"))};
        } catch (Exception e) {
            return new IdeaPluginDescriptor[0];
        }
    }

    private static String childText(Element root, String tag) {
        NodeList nodes = root.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    /** The id of the hosted plug-in when the class is one of its classes (on the class path), else null. */
    public static PluginId getPluginByClassName(String className) {
        IdeaPluginDescriptor[] plugins = getPlugins();
        boolean found = PluginManager.class.getClassLoader().getResource(className.replace('.', '/') + ".class") != null;
        return found && plugins.length > 0 ? plugins[0].getPluginId() : null;
    }
}
