// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoFilter;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

/** The highlights found in a file that its filters let through. */
public class HighlightInfoHolder {
    private final PsiFile contextFile;
    private final HighlightInfoFilter[] filters;
    private final List<HighlightInfo> infos = new ArrayList<>();

    public HighlightInfoHolder(PsiFile contextFile, HighlightInfoFilter... filters) {
        this.contextFile = contextFile;
        this.filters = filters;
    }

    public boolean add(HighlightInfo info) {
        if (info == null) {
            return false;
        }
        for (HighlightInfoFilter filter : filters) {
            if (!filter.accept(info, contextFile)) {
                return false;
            }
        }
        infos.add(info);
        return true;
    }

    public PsiFile getContextFile() {
        return contextFile;
    }

    public int size() {
        return infos.size();
    }

    public HighlightInfo get(int index) {
        return infos.get(index);
    }
}
