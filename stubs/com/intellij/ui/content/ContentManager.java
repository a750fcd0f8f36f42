// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.content;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a tool window, one of them selected.
 */
public class ContentManager {
    private final List<Content> myContents = new ArrayList<>();

    private Content mySelectedContent;

    public void addContent(Content content) {
        myContents.add(content);
        if (mySelectedContent == null) {
            mySelectedContent = content;
        }
    }

    public Content[] getContents() {
        return myContents.toArray(new Content[0]);
    }

    public Content getContent(int index) {
        return index >= 0 && index < myContents.size() ? myContents.get(index) : null;
    }

    /**
     * The dispose flag is ignored in this stub, whereas the real manager disposes each removed tab
     * when it is true.
     */
    public boolean removeAllContents(boolean dispose) {
        myContents.clear();
        mySelectedContent = null;
        return true;
    }

    public void setSelectedContent(Content content) {
        mySelectedContent = content;
    }

    public Content getSelectedContent() {
        return mySelectedContent;
    }

    public ContentFactory getFactory() {
        return ContentFactory.SERVICE.getInstance();
    }
}
