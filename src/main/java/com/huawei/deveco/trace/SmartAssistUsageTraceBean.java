/*
 * Holds one usage record that pairs a language with a status flag, using its own private copy of
 * the language enum.
 */
package com.huawei.deveco.trace;

public class SmartAssistUsageTraceBean {
    private Languages myLan;
    private boolean myStatus;

    public SmartAssistUsageTraceBean(String lan, boolean status) {
        // Only the constant names "java" or "javascript" are accepted here, while getLan returns
        // "JAVA" or "JAVASCRIPT", which valueOf would reject.
        this.myLan = Languages.valueOf(lan);
        this.myStatus = status;
    }

    public String getLan() {
        return myLan.toString();
    }

    public void setLan(String lan) {
        this.myLan = Languages.valueOf(lan);
    }

    public boolean getStatus() {
        return myStatus;
    }

    public void setStatus(boolean status) {
        this.myStatus = status;
    }

    private enum Languages {
        java("JAVA"),
        javascript("JAVASCRIPT");

        private final String myLan;

        Languages(String lan) {
            this.myLan = lan;
        }

        @Override
        public String toString() {
            return myLan;
        }
    }
}
