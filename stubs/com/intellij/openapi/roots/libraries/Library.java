// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.OrderRootType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A named set of root URLs by kind. */
public class Library {
    /**
     * The IDE's Library is an interface that the platform implements; here it is a plain class, so
     * a plug-in can make one with new.
     */
    private final String name;
    private final Map<OrderRootType, List<String>> roots = new LinkedHashMap<>();

    public Library(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String[] getUrls(OrderRootType rootType) {
        synchronized (roots) {
            return roots.getOrDefault(rootType, new ArrayList<>()).toArray(new String[0]);
        }
    }

    /**
     * Unlike the IDE's model, this one has no dispose, and commit needs no write action; added
     * roots stay out of the library until commit.
     */
    public ModifiableModel getModifiableModel() {
        return new ModifiableModel() {
            private final Map<OrderRootType, List<String>> added = new LinkedHashMap<>();

            @Override
            public void addRoot(String url, OrderRootType rootType) {
                added.computeIfAbsent(rootType, type -> new ArrayList<>()).add(url);
            }

            @Override
            public String[] getUrls(OrderRootType rootType) {
                List<String> urls = new ArrayList<>(java.util.Arrays.asList(Library.this.getUrls(rootType)));
                urls.addAll(added.getOrDefault(rootType, new ArrayList<>()));
                return urls.toArray(new String[0]);
            }

            @Override
            public boolean isChanged() {
                return !added.isEmpty();
            }

            @Override
            public void commit() {
                synchronized (roots) {
                    added.forEach((type, urls) -> roots.computeIfAbsent(type, t -> new ArrayList<>()).addAll(urls));
                }
                added.clear();
            }
        };
    }

    @Override
    public String toString() {
        return "Library: " + name;
    }

    /** Changes to a library's roots, applied on commit. */
    public interface ModifiableModel {
        void addRoot(String url, OrderRootType rootType);

        String[] getUrls(OrderRootType rootType);

        boolean isChanged();

        void commit();
    }
}
