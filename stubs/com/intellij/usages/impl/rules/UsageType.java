// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.usages.impl.rules;

import java.util.function.Supplier;

/** The kind of a usage, as the usage view groups it. */
public class UsageType {
    public static final UsageType UNCLASSIFIED = new UsageType("Unclassified usage");
    public static final UsageType READ = new UsageType("Value read");
    public static final UsageType WRITE = new UsageType("Value write");
    public static final UsageType LITERAL_USAGE = new UsageType("Usage in string constants");

    private final Supplier<String> name;

    public UsageType(Supplier<String> name) {
        this.name = name;
    }

    public UsageType(String name) {
        this(() -> name);
    }

    @Override
    public String toString() {
        return name.get();
    }
}
