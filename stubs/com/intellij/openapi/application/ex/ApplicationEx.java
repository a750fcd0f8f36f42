// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.application.Application;

public interface ApplicationEx extends Application {
}
