// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.run;

import com.intellij.openapi.util.Key;

public class MakeBeforeRunTaskProvider {
    public static final Key ID = Key.create("Android.Gradle.BeforeRunTask");
}
