// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.MarkupModelEx;
import com.intellij.openapi.editor.ex.RangeHighlighterEx;
import com.intellij.openapi.editor.impl.event.MarkupModelListener;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The highlighters of a document, one model a document. */
public class MarkupModelImpl implements MarkupModelEx {
    private static final Key<MarkupModelImpl> KEY = Key.create("MarkupModelImpl");

    private final Document document;
    private final List<RangeHighlighterEx> highlighters = new CopyOnWriteArrayList<>();
    private final List<MarkupModelListener> listeners = new CopyOnWriteArrayList<>();

    private MarkupModelImpl(Document document) {
        this.document = document;
    }

    /** The markup model of the document. */
    public static synchronized MarkupModelImpl forDocument(Document document) {
        MarkupModelImpl model = document.getUserData(KEY);
        if (model == null) {
            model = new MarkupModelImpl(document);
            document.putUserData(KEY, model);
        }
        return model;
    }

    @Override
    public Document getDocument() {
        return document;
    }

    @Override
    public RangeHighlighter[] getAllHighlighters() {
        return highlighters.toArray(RangeHighlighter.EMPTY_ARRAY);
    }

    @Override
    public RangeHighlighter addRangeHighlighter(int startOffset, int endOffset, int layer, TextAttributes textAttributes,
            HighlighterTargetArea targetArea) {
        // The target area is ignored, and the layer is only stored: highlighters are not ordered
        // by it.
        Highlighter highlighter = new Highlighter(startOffset, endOffset, layer, textAttributes);
        highlighters.add(highlighter);
        listeners.forEach(listener -> listener.afterAdded(highlighter));
        return highlighter;
    }

    @Override
    public void removeHighlighter(RangeHighlighter highlighter) {
        if (highlighters.contains(highlighter)) {
            listeners.forEach(listener -> listener.beforeRemoved((RangeHighlighterEx) highlighter));
            highlighters.remove(highlighter);
        }
    }

    @Override
    public void removeAllHighlighters() {
        for (RangeHighlighter highlighter : getAllHighlighters()) {
            removeHighlighter(highlighter);
        }
    }

    @Override
    public void addMarkupModelListener(Disposable parentDisposable, MarkupModelListener listener) {
        listeners.add(listener);
        Disposer.register(parentDisposable, () -> listeners.remove(listener));
    }

    private final class Highlighter implements RangeHighlighterEx {
        /**
         * Unlike IDE range highlighters, these offsets never move when the document is edited, and
         * the highlighter stays valid until it is removed.
         */
        private final int start;
        private final int end;
        private final int layer;
        private final TextAttributes attributes;
        private Object tooltip;

        Highlighter(int start, int end, int layer, TextAttributes attributes) {
            this.start = start;
            this.end = end;
            this.layer = layer;
            this.attributes = attributes;
        }

        @Override
        public int getStartOffset() {
            return start;
        }

        @Override
        public int getEndOffset() {
            return end;
        }

        @Override
        public int getLayer() {
            return layer;
        }

        @Override
        public TextAttributes getTextAttributes() {
            return attributes;
        }

        @Override
        public Object getErrorStripeTooltip() {
            return tooltip;
        }

        @Override
        public void setErrorStripeTooltip(Object tooltip) {
            this.tooltip = tooltip;
            listeners.forEach(listener -> listener.attributesChanged(this, false, false));
        }

        @Override
        public Color getErrorStripeMarkColor(EditorColorsScheme scheme) {
            // A fixed red mark whenever a tooltip is set, unlike the IDE, where the colour comes
            // from the highlighter's attributes.
            return tooltip == null ? null : Color.RED;
        }

        @Override
        public boolean isValid() {
            return highlighters.contains(this);
        }

        @Override
        public void dispose() {
            removeHighlighter(this);
        }
    }
}
