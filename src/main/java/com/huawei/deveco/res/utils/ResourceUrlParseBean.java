/*
 * Mutable holder for the offsets and flags passed between the two parsing steps of ResourceUrl.
 * The first step sets the URL style, private override and tokenStart. The second step reads
 * tokenStart and fills in the type and namespace offsets.
 */
package com.huawei.deveco.res.utils;

/**
 * ResourceUrl解析bean类
 *
 */
public class ResourceUrlParseBean {
    private boolean privateAccessOverride;

    /**
     * Index where the unparsed remainder begins; after both steps it is the start of the name.
     */
    private int tokenStart;

    /**
     * Type text spans [typeStart, typeEnd); both are -1 when there is no '/'.
     */
    private int typeStart;

    private int typeEnd;

    /**
     * Namespace text spans [namespaceStart, namespaceEnd); a framework parse leaves start 0 and
     * end -1.
     */
    private int namespaceStart;

    private int namespaceEnd;

    /**
     * NORMAL unless the first step sees the "$+" prefix.
     */
    private ResourceUrl.UrlType urlType;

    public boolean isPrivateAccessOverride() {
        return privateAccessOverride;
    }

    public void setPrivateAccessOverride(boolean privateAccessOverride) {
        this.privateAccessOverride = privateAccessOverride;
    }

    public int getTokenStart() {
        return tokenStart;
    }

    public void setTokenStart(int tokenStart) {
        this.tokenStart = tokenStart;
    }

    public int getTypeStart() {
        return typeStart;
    }

    public void setTypeStart(int typeStart) {
        this.typeStart = typeStart;
    }

    public int getTypeEnd() {
        return typeEnd;
    }

    public void setTypeEnd(int typeEnd) {
        this.typeEnd = typeEnd;
    }

    public int getNamespaceStart() {
        return namespaceStart;
    }

    public void setNamespaceStart(int namespaceStart) {
        this.namespaceStart = namespaceStart;
    }

    public int getNamespaceEnd() {
        return namespaceEnd;
    }

    public void setNamespaceEnd(int namespaceEnd) {
        this.namespaceEnd = namespaceEnd;
    }

    public ResourceUrl.UrlType getUrlType() {
        return urlType;
    }

    public void setUrlType(ResourceUrl.UrlType urlType) {
        this.urlType = urlType;
    }
}
