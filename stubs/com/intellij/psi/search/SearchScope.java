// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;

/** A set of files a search looks in. */
public abstract class SearchScope {
    public abstract boolean contains(VirtualFile file);

    public String getDisplayName() {
        return getClass().getSimpleName();
    }

    public SearchScope intersectWith(SearchScope scope) {
        SearchScope self = this;
        return new SearchScope() {
            @Override
            public boolean contains(VirtualFile file) {
                return self.contains(file) && scope.contains(file);
            }
        };
    }

    public SearchScope union(SearchScope scope) {
        SearchScope self = this;
        return new SearchScope() {
            @Override
            public boolean contains(VirtualFile file) {
                return self.contains(file) || scope.contains(file);
            }
        };
    }
}
