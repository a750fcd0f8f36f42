// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.jcef;

/** The browser engine; the stand-in has none, its clients only hold what is set on them. */
public class JBCefApp {
    private static final JBCefApp INSTANCE = new JBCefApp();

    public static JBCefApp getInstance() {
        return INSTANCE;
    }

    public JBCefClient createClient() {
        return new JBCefClient();
    }
}
