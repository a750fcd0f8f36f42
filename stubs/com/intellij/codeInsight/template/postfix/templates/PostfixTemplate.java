// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

/** A template typed after an expression as ".key": it says whether it applies there and expands. */
public abstract class PostfixTemplate {
    private final String id;
    private final String presentableName;
    private final String key;
    private final String example;
    private final PostfixTemplateProvider provider;

    protected PostfixTemplate(String id, String name, String example, PostfixTemplateProvider provider) {
        this.id = id;
        this.presentableName = name;
        this.key = "." + name;
        this.example = example;
        this.provider = provider;
    }

    /**
     * This stub uses the name as the id; in the IDE, this constructor passes no id, so the id
     * becomes the class name, "#" and the key.
     */
    protected PostfixTemplate(String name, String example) {
        this(name, name, example, null);
    }

    public String getId() {
        return id;
    }

    public String getPresentableName() {
        return presentableName;
    }

    public String getKey() {
        return key;
    }

    public String getExample() {
        return example;
    }

    public PostfixTemplateProvider getProvider() {
        return provider;
    }

    public boolean isBuiltin() {
        return true;
    }

    public abstract boolean isApplicable(PsiElement context, Document copyDocument, int newOffset);

    public abstract void expand(PsiElement context, Editor editor);
}
