// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The fold regions of an editor. */
public class FoldingModel {
    private static final Map<Editor, FoldingModel> MODELS = new WeakHashMap<>();

    private final List<FoldRegion> regions = new CopyOnWriteArrayList<>();

    /** The editor's folding model, made on first use. */
    public static synchronized FoldingModel of(Editor editor) {
        return MODELS.computeIfAbsent(editor, e -> new FoldingModel());
    }

    /**
     * This stub drops the placeholder and needs no batch operation, while the IntelliJ Platform
     * requires runBatchFoldingOperation and shows the placeholder when collapsed.
     */
    public FoldRegion addFoldRegion(int startOffset, int endOffset, String placeholderText) {
        FoldRegion region = new FoldRegion(startOffset, endOffset, true);
        regions.add(region);
        return region;
    }

    public FoldRegion getCollapsedRegionAtOffset(int offset) {
        for (FoldRegion region : regions) {
            if (!region.isExpanded() && region.getStartOffset() <= offset && offset < region.getEndOffset()) {
                return region;
            }
        }
        return null;
    }

    public boolean isOffsetCollapsed(int offset) {
        return getCollapsedRegionAtOffset(offset) != null;
    }

    public void removeFoldRegion(FoldRegion region) {
        regions.remove(region);
    }

    public void runBatchFoldingOperation(Runnable operation) {
        operation.run();
    }
}
