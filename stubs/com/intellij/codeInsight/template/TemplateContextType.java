// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template;

/** A kind of place where live templates apply, under an id, maybe refining a base kind. */
public abstract class TemplateContextType {
    private final String contextId;
    private final String presentableName;
    private final Class<? extends TemplateContextType> baseContextType;

    protected TemplateContextType(String id, String presentableName) {
        this(id, presentableName, null);
    }

    protected TemplateContextType(String id, String presentableName, Class<? extends TemplateContextType> baseContextType) {
        this.contextId = id;
        this.presentableName = presentableName;
        this.baseContextType = baseContextType;
    }

    public String getContextId() {
        return contextId;
    }

    public String getPresentableName() {
        return presentableName;
    }

    public Class<? extends TemplateContextType> getBaseContextType() {
        return baseContextType;
    }

    public abstract boolean isInContext(TemplateActionContext templateActionContext);
}
