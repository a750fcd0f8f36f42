// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

public class ExcludeFolder extends ContentFolder {
    public ExcludeFolder(String url, ContentEntry contentEntry) {
        super(url, contentEntry);
    }
}
