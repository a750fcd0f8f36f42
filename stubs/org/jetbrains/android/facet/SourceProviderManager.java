// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.android.facet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The source sets of an Android facet's module: its main source set, src/main beside the module file. */
public class SourceProviderManager {
    private final AndroidFacet facet;

    private SourceProviderManager(AndroidFacet facet) {
        this.facet = facet;
    }

    public static SourceProviderManager getInstance(AndroidFacet facet) {
        return new SourceProviderManager(facet);
    }

    public Sources getSources() {
        return new Sources(new File(new File(facet.getModule().getModuleFilePath()).getParentFile(), "src/main"));
    }

    /** The folders of one source set. */
    public static class Sources {
        private final File root;

        Sources(File root) {
            this.root = root;
        }

        /** The java folder of the source set, where it exists. */
        public Collection<File> getJavaDirectories() {
            List<File> dirs = new ArrayList<>();
            File java = new File(root, "java");
            if (java.isDirectory()) {
                dirs.add(java);
            }
            return dirs;
        }
    }
}
