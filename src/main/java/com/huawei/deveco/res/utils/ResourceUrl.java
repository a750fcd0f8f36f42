/*
 * Parses a resource reference string into an immutable value holding type, name, optional
 * namespace, URL style and a private-access flag. Two passes share one ResourceUrlParseBean.
 * getFirstTokenStart checks the leading '$' and the optional '+' and '*' prefixes.
 * getSecondTokenStart then finds the 'namespace:' and 'type/' separators, and parse slices the
 * string at the recorded offsets. Rejected input makes parse return null.
 */
package com.huawei.deveco.res.utils;

import com.huawei.deveco.res.common.ResourceType;

/**
 * 资源解析工具类
 *
 */
public final class ResourceUrl {
    public final ResourceType type;

    public final String name;

    public final String namespace;

    public final UrlType urlType;

    public final boolean privateAccessOverride;

    private ResourceUrl(ResourceType type, String name, String namespace, UrlType urlType,
        boolean privateAccessOverride) {
        this.type = type;
        this.name = name;
        this.namespace = namespace;
        this.urlType = urlType;
        this.privateAccessOverride = privateAccessOverride;
    }

    /**
     * A non-framework parse, so a missing namespace stays null.
     */
    public static ResourceUrl parse(String url) {
        return parse(url, false);
    }

    /**
     * Example: "$ohos:string/app_name" gives tokenStart 1 after the first pass. The second pass
     * finds ':' (namespace 1..5) and '/' (type 6..12), so the name is "app_name" and the type is
     * looked up from "string".
     */
    public static ResourceUrl parse(String urlStr, boolean isFramework) {
        // Starting values are NORMAL style and no private override; the second pass overwrites the
        // type offsets.
        ResourceUrlParseBean urlParseConfig = new ResourceUrlParseBean();
        urlParseConfig.setUrlType(UrlType.NORMAL);
        urlParseConfig.setPrivateAccessOverride(false);
        urlParseConfig.setTypeEnd(-1);
        urlParseConfig.setTypeStart(-1);
        // 获得第一个token开始
        urlParseConfig = getFirstTokenStart(urlStr, urlParseConfig);
        if (urlParseConfig == null) {
            return null;
        }
        // 获得第二个Token开始
        urlParseConfig = getSecondTokenStart(urlStr, urlParseConfig, isFramework);
        if (urlParseConfig == null) {
            return null;
        }
        int tokenStart = urlParseConfig.getTokenStart();
        int typeEnd = urlParseConfig.getTypeEnd();
        int typeStart = urlParseConfig.getTypeStart();
        int namespaceStart = urlParseConfig.getNamespaceStart();
        int namespaceEnd = urlParseConfig.getNamespaceEnd();

        int length = urlStr.length();
        String name;
        // A URL that ends at a separator, e.g. "$string/", leaves an empty name and is rejected.
        if (length > tokenStart) {
            name = urlStr.substring(tokenStart, length);
        } else {
            return null;
        }
        ResourceType resourceType;
        // Without a '/' both type offsets stay -1, so the reference defaults to ATTR; an unknown
        // type name rejects the whole URL.
        if (typeEnd > typeStart) {
            resourceType = ResourceType.fromXmlValue(urlStr.substring(typeStart, typeEnd));
            if (resourceType == null) {
                return null;
            }
        } else {
            resourceType = ResourceType.ATTR;
        }
        String namespace;
        // For framework parses the scan never records a ':', so namespaceEnd stays -1 and the
        // namespace is always "ohos".
        if (namespaceStart < namespaceEnd) {
            namespace = urlStr.substring(namespaceStart, namespaceEnd);
        } else {
            namespace = isFramework ? "ohos" : null;
        }
        return new ResourceUrl(resourceType, name, namespace, urlParseConfig.getUrlType(),
            urlParseConfig.isPrivateAccessOverride());
    }

    /**
     * The string must start with '$'. An empty string, a lone '$' or any other first character
     * returns null. After '$', a '+' sets CREATE and a following '*' sets the private override,
     * e.g. "$+*id/foo" gives tokenStart 3. The passed bean is mutated and returned.
     */
    public static ResourceUrlParseBean getFirstTokenStart(String urlStr, ResourceUrlParseBean urlParseConfig) {
        ResourceUrlParseBean parseConfig = urlParseConfig;
        int current = 0;
        int length = urlStr.length();
        if (current == length) {
            return null;
        }
        char currentChar = urlStr.charAt(current);
        String dollar = "$";
        if (dollar.charAt(0) == currentChar) {
            if (++current == length) {
                return null;
            }
            currentChar = urlStr.charAt(current);
            // '+'
            if (currentChar == 43) {
                current++;
                parseConfig.setUrlType(UrlType.CREATE);
            }
        }

        // current 0 means the first character was not '$'; current at length means the prefixes
        // used up the string, e.g. "$+".
        if (current == 0 || current == length) {
            return null;
        }

        currentChar = urlStr.charAt(current);

        // '*'
        if (currentChar == 42) {
            parseConfig.setPrivateAccessOverride(true);
            current++;
        }

        parseConfig.setTokenStart(current);
        return parseConfig;
    }

    /**
     * Scans from tokenStart, taking the first ':' as the end of the namespace and the first '/' as
     * the end of the type. Each separator moves tokenStart past it, so the last segment becomes
     * the name. The scan stops once both are found, or at the end, so later separators stay in the
     * name.
     */
    public static ResourceUrlParseBean getSecondTokenStart(String urlStr, ResourceUrlParseBean urlParseConfig,
        boolean isFramework) {
        int length = urlStr.length();
        ResourceUrlParseBean parseConfig = urlParseConfig;
        int current = urlParseConfig.getTokenStart();
        int tokenStart = current;
        int typeStart = -1;
        int typeEnd = -1;
        // Framework URLs count the namespace as already found, so ':' is never treated as a
        // separator.
        int namespaceStart = isFramework ? 0 : -1;
        int namespaceEnd = -1;
        while (true) {
            if ((typeStart == -1 || namespaceStart == -1) && current < length) {
                char currentChar = urlStr.charAt(current);
                switch (currentChar) {
                    case '/':
                        if (typeStart == -1) {
                            typeStart = tokenStart;
                            typeEnd = current;
                            tokenStart = current + 1;
                            break;
                        } else {
                            break;
                        }
                    case ':':
                        if (namespaceStart == -1) {
                            namespaceStart = tokenStart;
                            namespaceEnd = current;
                            // An empty namespace, e.g. "$:string/x", invalidates the URL.
                            if (tokenStart == current) {
                                return null;
                            }
                            tokenStart = current + 1;
                            break;
                        } else {
                            break;
                        }
                    case '[':
                        // 跳到匹配的']'处
                        while (']' != currentChar && current < length - 1) {
                            current++;
                            currentChar = urlStr.charAt(current);
                        }
                        break;
                }
                current++;
            } else {
                // Offsets are written back only here; the type offsets stay -1 when no '/' was
                // seen.
                parseConfig.setTypeStart(typeStart);
                parseConfig.setTypeEnd(typeEnd);
                parseConfig.setTokenStart(tokenStart);
                parseConfig.setNamespaceEnd(namespaceEnd);
                parseConfig.setNamespaceStart(namespaceStart);
                return parseConfig;
            }
        }
    }

    /**
     * True only for URLs parsed with the "$+" prefix.
     */
    public boolean isCreate() {
        return this.urlType == UrlType.CREATE;
    }

    /**
     * URL type which defines URL string style
     **/
    public enum UrlType {
        /**
         * A normal Resource URL.
         *
         * This may be qualified or unqualified, but is a reference to an existing resource
         * and not to create a new one.
         */
        NORMAL,

        /**
         * A resource that doesn't exist that the user wants to create.
         */
        CREATE,

        /**
         * A reference to an attribute.
         */
        ATTR
    }
}
