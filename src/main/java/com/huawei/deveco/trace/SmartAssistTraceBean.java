/*
 * Holds one smart-assist trace record: a version, a language, a hit flag, an order and a time
 * value, each readable and writable through getters and setters. The language is kept as a private
 * enum, so strings are checked when they come in and shown upper-case when they go out.
 */
package com.huawei.deveco.trace;

public class SmartAssistTraceBean {
    private int myVersion;
    private Languages myLan;
    private boolean myHit;
    private int myOrder;
    private int myTimeConsumes;

    public SmartAssistTraceBean(int version, String lan, boolean hit, int order, int timeConsumes) {
        myVersion = version;
        // valueOf matches the constant names exactly and is case-sensitive, so only "java" or
        // "javascript" are accepted; any other string throws IllegalArgumentException and null
        // throws NullPointerException.
        myLan = Languages.valueOf(lan);
        myHit = hit;
        myOrder = order;
        myTimeConsumes = timeConsumes;
    }

    public int getVersion() {
        return myVersion;
    }

    public void setVersion(int version) {
        myVersion = version;
    }

    public String getLan() {
        return myLan.toString();
    }

    public void setLan(String lan) {
        myLan = Languages.valueOf(lan);
    }

    public boolean getHit() {
        return myHit;
    }

    public void setHit(boolean hit) {
        myHit = hit;
    }

    public int getOrder() {
        return myOrder;
    }

    public void setOrder(int order) {
        myOrder = order;
    }

    public int getTimeConsumes() {
        return myTimeConsumes;
    }

    public void setTimeConsumes(int timeConsumes) {
        myTimeConsumes = timeConsumes;
    }

    private enum Languages {
        java("JAVA"),
        javascript("JAVASCRIPT");
        private final String myLan;

        Languages(String lan) {
            myLan = lan;
        }

        @Override
        public String toString() {
            return myLan;
        }
    }
}
