// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

/** A folder inside a content entry, by URL. */
public class ContentFolder {
    private final String url;
    private final ContentEntry contentEntry;

    protected ContentFolder(String url, ContentEntry contentEntry) {
        this.url = url;
        this.contentEntry = contentEntry;
    }

    public String getUrl() {
        return url;
    }

    public VirtualFile getFile() {
        return VirtualFileManager.getInstance().findFileByUrl(url);
    }

    public ContentEntry getContentEntry() {
        return contentEntry;
    }
}
