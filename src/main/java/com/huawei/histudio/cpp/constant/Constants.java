package com.huawei.histudio.cpp.constant;

import com.intellij.openapi.util.IconLoader;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;

/**
 * Constants shared by the C/C++ editor features: completion, brace handling and symbol icons.
 */
public final class Constants {
    /**
     * Keywords that start a struct, class, union or enum definition: a "{" typed right after one
     * opens a definition body.
     */
    public static final Set<String> CLASS_DEFINE = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("class", "struct", "union", "enum")));

    /**
     * Keywords that are always followed by a space, so completion inserts them with one.
     */
    public static final Set<String> KEYWORD_WITHSPACE = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "auto", "case", "class", "const", "constexpr", "delete", "enum", "explicit", "extern", "friend",
            "goto", "inline", "mutable", "namespace", "new", "register", "return", "signed", "static",
            "struct", "template", "thread_local", "throw", "typedef", "typename", "union", "unsigned",
            "using", "virtual", "volatile")));

    public static final Icon MACRO_ICON = IconLoader.getIcon("/icons/macro-icon.png");

    public static final Icon NAMESPACE_ICON = IconLoader.getIcon("/icons/namespace-icon.png");

    private Constants() {
    }
}
