// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.help;

/** Opens help topics; the stand-in has no help system and prints the topic asked for. */
public class HelpManager {
    private static final HelpManager INSTANCE = new HelpManager();

    public static HelpManager getInstance() {
        return INSTANCE;
    }

    public void invokeHelp(String id) {
        System.out.println("help: " + id);
    }
}
