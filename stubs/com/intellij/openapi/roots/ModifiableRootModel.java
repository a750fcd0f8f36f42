// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A copy of a module's roots that is changed and then committed. */
public class ModifiableRootModel {
    private final Module module;
    private final ModuleRootManager.RootState state;
    private final List<ContentEntry> contentEntries;
    private final List<OrderEntry> orderEntries;
    private final Map<Class<?>, Object> extensions;
    private Sdk sdk;

    ModifiableRootModel(Module module, ModuleRootManager.RootState state) {
        this.module = module;
        this.state = state;
        synchronized (state) {
            // Copies the lists but not the entries in them, so a new folder on an existing
            // ContentEntry reaches the module at once, where the IDE holds it until commit.
            contentEntries = new ArrayList<>(state.contentEntries);
            orderEntries = new ArrayList<>(state.orderEntries);
            extensions = new HashMap<>(state.extensions);
            sdk = state.sdk;
        }
    }

    public Module getModule() {
        return module;
    }

    public ContentEntry[] getContentEntries() {
        return contentEntries.toArray(new ContentEntry[0]);
    }

    public ContentEntry addContentEntry(VirtualFile root) {
        return addContentEntry(root.getUrl());
    }

    public ContentEntry addContentEntry(String url) {
        ContentEntry entry = new ContentEntry(url);
        contentEntries.add(entry);
        return entry;
    }

    public void removeContentEntry(ContentEntry entry) {
        contentEntries.remove(entry);
    }

    public OrderEntry[] getOrderEntries() {
        return orderEntries.toArray(new OrderEntry[0]);
    }

    public ModuleOrderEntry addModuleOrderEntry(Module dependency) {
        ModuleOrderEntry entry = new ModuleOrderEntry(dependency);
        orderEntries.add(entry);
        return entry;
    }

    public ModuleOrderEntry findModuleOrderEntry(Module dependency) {
        for (OrderEntry entry : orderEntries) {
            if (entry instanceof ModuleOrderEntry && ((ModuleOrderEntry) entry).getModule() == dependency) {
                return (ModuleOrderEntry) entry;
            }
        }
        return null;
    }

    public LibraryOrderEntry addLibraryEntry(Library library) {
        LibraryOrderEntry entry = new LibraryOrderEntry(library);
        orderEntries.add(entry);
        return entry;
    }

    public LibraryOrderEntry findLibraryOrderEntry(Library library) {
        for (OrderEntry entry : orderEntries) {
            if (entry instanceof LibraryOrderEntry && ((LibraryOrderEntry) entry).getLibrary() == library) {
                return (LibraryOrderEntry) entry;
            }
        }
        return null;
    }

    public void removeOrderEntry(OrderEntry entry) {
        orderEntries.remove(entry);
    }

    /** The module's libraries; one created through it is added to this model's order entries. */
    public LibraryTable getModuleLibraryTable() {
        return new com.intellij.openapi.roots.impl.ModuleLibraryTable(state.moduleLibraryTable, this);
    }

    public Sdk getSdk() {
        return sdk;
    }

    public void setSdk(Sdk sdk) {
        this.sdk = sdk;
    }

    /** The module's extension of the given class, created on first use. */
    public <T> T getModuleExtension(Class<T> extensionClass) {
        return extensionClass.cast(extensions.computeIfAbsent(extensionClass, type -> {
            try {
                return type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    public void commit() {
        synchronized (state) {
            state.contentEntries.clear();
            state.contentEntries.addAll(contentEntries);
            state.orderEntries.clear();
            state.orderEntries.addAll(orderEntries);
            state.extensions.clear();
            state.extensions.putAll(extensions);
            state.sdk = sdk;
        }
    }

    /**
     * Does nothing here, and the model stays usable afterwards, unlike the IDE's model, which
     * can't be used once disposed.
     */
    public void dispose() {
    }
}
