package com.huawei.deveco.res.databind.res;

/**
 * The tags of a layout's &lt;binddata&gt; that declare names for the binding expressions.
 */
public enum HosDataBindingResourceType {
    /**
     * A &lt;variable name="user" class="com.example.User"/&gt;.
     */
    VARIABLE,
    /**
     * An &lt;import type="com.example.Util" alias="U"/&gt;; its name is the alias or the class's
     * simple name.
     */
    IMPORT
}
