/*
 * Recomputes when either the domain or the application name changes. Both pass through the same
 * cleaning in toPart: lower-casing, then dropping every character outside a-z, 0-9 and underscore.
 */
package com.huawei.tools.idea.npw.project;

import com.android.tools.idea.observable.core.StringProperty;
import com.android.tools.idea.observable.expressions.Expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * A package name from a company domain and an application name: "example.com" and "My App" give
 * "com.example.myapp".
 */
public class DomainToPackageExpression extends Expression<String> {
    @NotNull
    private final StringProperty myCompanyDomain;

    @NotNull
    private final StringProperty myApplicationName;

    public DomainToPackageExpression(@NotNull StringProperty companyDomain, @NotNull StringProperty applicationName) {
        super(companyDomain, applicationName);
        myCompanyDomain = companyDomain;
        myApplicationName = applicationName;
    }

    @Override
    public String get() {
        List<String> parts = new ArrayList<>();
        // Segments that clean to nothing are dropped, so "my-co..com" gives the parts "myco" and
        // "com".
        for (String segment : myCompanyDomain.get().split("\\.")) {
            String part = toPart(segment);
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        // Reversed so the top-level part comes first: "myco", "com" becomes "com.myco".
        Collections.reverse(parts);
        String appPart = toPart(myApplicationName.get());
        // An application name with no usable character adds nothing, leaving just the reversed
        // domain; if both are empty the result is "".
        if (!appPart.isEmpty()) {
            parts.add(appPart);
        }
        return String.join(".", parts);
    }

    private static String toPart(String text) {
        return text.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9_]", "");
    }
}
