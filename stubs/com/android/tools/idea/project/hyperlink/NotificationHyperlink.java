// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.project.hyperlink;

/** A link shown in a sync message. */
public abstract class NotificationHyperlink {
    private final String url;
    private final String text;

    protected NotificationHyperlink(String url, String text) {
        this.url = url;
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public String toHtml() {
        return "<a href=\"" + url + "\">" + text + "</a>";
    }
}
