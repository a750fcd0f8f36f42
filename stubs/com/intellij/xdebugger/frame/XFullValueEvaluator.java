// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

/** Computes a value's full text on demand, behind a link of the node. */
public abstract class XFullValueEvaluator {
    private final String linkText;
    private boolean showValuePopup = true;

    protected XFullValueEvaluator(String linkText) {
        this.linkText = linkText;
    }

    public String getLinkText() {
        return linkText;
    }

    public abstract void startEvaluation(XFullValueEvaluationCallback callback);

    public XFullValueEvaluator setShowValuePopup(boolean value) {
        showValuePopup = value;
        return this;
    }

    public boolean isShowValuePopup() {
        return showValuePopup;
    }

    /** Takes the full value. */
    public interface XFullValueEvaluationCallback {
        void evaluated(String fullValue);

        void errorOccurred(String errorMessage);
    }
}
