// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.sync.hyperlink;

import com.android.tools.idea.project.hyperlink.NotificationHyperlink;

/** A link that opens a web page. */
public class OpenUrlHyperlink extends NotificationHyperlink {
    public OpenUrlHyperlink(String url, String text) {
        super(url, text);
    }
}
