// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.InsertionContext;

/** A completion entry that adds its tail (such as a '.') after the inserted text. */
public abstract class TailTypeDecorator<T extends LookupElement> extends LookupElementDecorator<T> {
    public TailTypeDecorator(T delegate) {
        super(delegate);
    }

    public static <T extends LookupElement> TailTypeDecorator<T> withTail(T element, TailType type) {
        return new TailTypeDecorator<T>(element) {
            @Override
            protected TailType computeTailType(InsertionContext context) {
                return type;
            }
        };
    }

    protected abstract TailType computeTailType(InsertionContext context);

    @Override
    public void handleInsert(InsertionContext context) {
        TailType tailType = computeTailType(context);
        super.handleInsert(context);
        if (tailType != null && tailType.isApplicable(context)) {
            tailType.processTail(context.getEditor(), context.getTailOffset());
        }
    }
}
