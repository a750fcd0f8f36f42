// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;

import javax.swing.Icon;

/** An item built from its lookup string and object; each "with" gives a changed copy. */
public final class LookupElementBuilder extends LookupElement implements Cloneable {
    private final String lookupString;
    private final Object object;
    private String presentableText;
    private String typeText;
    private String tailText;
    private Icon icon;
    private boolean bold;
    private boolean strikeout;
    private InsertHandler<LookupElement> insertHandler;
    private AutoCompletionPolicy autoCompletionPolicy = AutoCompletionPolicy.SETTINGS_DEPENDENT;

    private LookupElementBuilder(String lookupString, Object object) {
        this.lookupString = lookupString;
        this.object = object;
        this.presentableText = lookupString;
    }

    /** An element for a named PSI element: its name, with its icon. */
    public static LookupElementBuilder createWithIcon(com.intellij.psi.PsiNamedElement element) {
        return create(element).withIcon(element.getIcon(0));
    }

    public static LookupElementBuilder create(String lookupString) {
        return new LookupElementBuilder(lookupString, lookupString);
    }

    public static LookupElementBuilder create(Object object, String lookupString) {
        return new LookupElementBuilder(lookupString, object);
    }

    private LookupElementBuilder copy() {
        try {
            return (LookupElementBuilder) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getLookupString() {
        return lookupString;
    }

    @Override
    public Object getObject() {
        return object;
    }

    public InsertHandler<LookupElement> getInsertHandler() {
        return insertHandler;
    }

    public AutoCompletionPolicy getAutoCompletionPolicy() {
        return autoCompletionPolicy;
    }

    public LookupElementBuilder withPresentableText(String text) {
        LookupElementBuilder copy = copy();
        copy.presentableText = text;
        return copy;
    }

    public LookupElementBuilder withTypeText(String text) {
        return withTypeText(text, false);
    }

    public LookupElementBuilder withTypeText(String text, boolean grayed) {
        LookupElementBuilder copy = copy();
        // The grayed flag is dropped here, so renderElement never grays the type text; the IDE's
        // builder keeps the flag and draws the type text gray when it is set.
        copy.typeText = text;
        return copy;
    }

    /** The element of a named PSI element, looked up by its name. */
    public static LookupElementBuilder create(com.intellij.psi.PsiNamedElement element) {
        return create(element, element.getName() == null ? "" : element.getName());
    }

    /** The tail text with more text after it. */
    public LookupElementBuilder appendTailText(String text, boolean grayed) {
        return withTailText(tailText == null ? text : tailText + text, grayed);
    }

    public LookupElementBuilder withTailText(String text) {
        return withTailText(text, false);
    }

    public LookupElementBuilder withTailText(String text, boolean grayed) {
        LookupElementBuilder copy = copy();
        // The grayed flag is dropped here as well, and the tail is one plain string that
        // appendTailText extends by concatenation; the IDE keeps each appended tail fragment
        // together with its own grayed flag.
        copy.tailText = text;
        return copy;
    }

    public LookupElementBuilder withIcon(Icon icon) {
        LookupElementBuilder copy = copy();
        copy.icon = icon;
        return copy;
    }

    public LookupElementBuilder withBoldness(boolean bold) {
        LookupElementBuilder copy = copy();
        copy.bold = bold;
        return copy;
    }

    public LookupElementBuilder withStrikeoutness(boolean strikeout) {
        LookupElementBuilder copy = copy();
        copy.strikeout = strikeout;
        return copy;
    }

    public LookupElementBuilder withInsertHandler(InsertHandler<LookupElement> insertHandler) {
        LookupElementBuilder copy = copy();
        copy.insertHandler = insertHandler;
        return copy;
    }

    public LookupElementBuilder withAutoCompletionPolicy(AutoCompletionPolicy policy) {
        LookupElementBuilder copy = copy();
        copy.autoCompletionPolicy = policy;
        return copy;
    }

    @Override
    public void handleInsert(InsertionContext context) {
        if (insertHandler != null) {
            insertHandler.handleInsert(context, this);
        }
    }

    @Override
    public void renderElement(LookupElementPresentation presentation) {
        presentation.setItemText(presentableText);
        presentation.setTypeText(typeText);
        presentation.setTailText(tailText);
        presentation.setIcon(icon);
        presentation.setItemTextBold(bold);
        presentation.setStrikeout(strikeout);
    }

    private java.util.Set<String> moreLookupStrings = new java.util.LinkedHashSet<>();

    /** Another string the element is found by. */
    public LookupElementBuilder withLookupString(String another) {
        LookupElementBuilder copy = copy();
        copy.moreLookupStrings = new java.util.LinkedHashSet<>(moreLookupStrings);
        copy.moreLookupStrings.add(another);
        return copy;
    }

    @Override
    public java.util.Set<String> getAllLookupStrings() {
        java.util.Set<String> all = new java.util.LinkedHashSet<>(super.getAllLookupStrings());
        all.addAll(moreLookupStrings);
        return all;
    }

    private com.intellij.psi.PsiElement psiElement;

    /** A copy that stands for the given element. */
    public LookupElementBuilder withPsiElement(com.intellij.psi.PsiElement element) {
        LookupElementBuilder copy = copy();
        copy.psiElement = element;
        return copy;
    }

    @Override
    public com.intellij.psi.PsiElement getPsiElement() {
        return psiElement != null ? psiElement : super.getPsiElement();
    }

    public LookupElementBuilder strikeout() {
        return withStrikeoutness(true);
    }
}
