// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.extensions.ExtensionPointName;

public interface WelcomeFrameProvider {
    ExtensionPointName<WelcomeFrameProvider> EP = ExtensionPointName.create("com.intellij.welcomeFrameProvider");

    IdeFrame createFrame();
}
