/*
 * Supplies SDK attribute definitions for modules by parsing the attrs XML file that SDK path
 * lookup returns for each module. The other resource hooks return null or false, so this manager's
 * only content is attribute definitions. It holds one parsed definition set at a time, the file it
 * came from, and a map of the last attrs file seen for each module. getAttributeDefinitions
 * compares these with the module's current file and reparses under the instance monitor when any
 * differs.
 */
package com.huawei.deveco.res.rrm;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.dom.attribute.AttributeDefinitions;
import com.huawei.deveco.res.dom.attribute.AttributeDefinitionsImpl;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.utils.SdkPathUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;

public class FrameworkResourceManager extends ResourceManager {
    @NotNull
    private AtomicReference<AttributeDefinitions> myAttrDefs= new AtomicReference<AttributeDefinitions>();
    /**
     * Maps each module to the attrs file last recorded for it. The map is created in the
     * constructor.
     */
    private AtomicReference<Map<Module, VirtualFile>> mySdkAttrXmlFile = new AtomicReference<>();

    /**
     * The file the current definitions were parsed from. It is checked so that a module whose file
     * differs triggers a reparse.
     */
    private VirtualFile myLoadedAttrsFile;

    private static final Logger LOGGER = Logger.getInstance(FrameworkResourceManager.class);

    public FrameworkResourceManager(Project project) {
        super(project);
        mySdkAttrXmlFile.set(new HashMap<>());
    }

    @Override
    @NotNull
    protected Collection<LoadableResourceRepository> getLeafResourceRepositories() {
        return null;
    }

    @Override
    @NotNull
    protected List<HosResourceItem> getResources(@NotNull ResourceType resourceType, @NotNull String resName) {
        return null;
    }

    @Override
    public boolean isResourceDir(@NotNull VirtualFile dir) {
        return false;
    }

    @Override
    public AttributeDefinitions getAttributeDefinitions(@NotNull Module module) {
        VirtualFile sdkFile = getAttrsXmlFile(module);
        // With no SDK file, whatever was loaded earlier for any module is returned, which may
        // still be null.
        if (sdkFile == null) {
            LOGGER.warn("sdkFile is null!");
            return getAttrDefs();
        }
        // Reload when nothing is loaded yet, the module has no recorded file, its file has
        // changed, or the loaded definitions come from another file.
        synchronized (this) {
            if (getAttrDefs() == null || !(mySdkAttrXmlFile.get().containsKey(module)) || !mySdkAttrXmlFile.get()
                    .get(module)
                    .equals(sdkFile) || !sdkFile.equals(myLoadedAttrsFile)) {
                // Example: module A loads file X, then module B asks with file Y, so B is added
                // and Y is parsed. A's next call finds X in the map but Y loaded, so X is parsed
                // again.
                mySdkAttrXmlFile.get().put(module, sdkFile);
                loadAttributeDefinitions(module);
            }
            return getAttrDefs();
        }
    }

    /**
     * The file is looked up again here. A null file or canonical path returns without touching
     * state, so the previous definitions and loaded file stay in place.
     */
    private void loadAttributeDefinitions(@NotNull Module module) {
        final VirtualFile attrsXmlFile = getAttrsXmlFile(module);
        if (attrsXmlFile == null) {
            return;
        }
        final String attrsXmlPath = attrsXmlFile.getCanonicalPath();
        if (attrsXmlPath == null) {
            return;
        }
        // Path separators become '/' before the File is made for the parser.
        final String attrsPath = FileUtil.toSystemIndependentName(attrsXmlPath);
        setAttrDefs(AttributeDefinitionsImpl.parseFrameworkFiles(new File[]{new File(attrsPath)}));
        // The source file is recorded only after parsing has set the new definitions.
        myLoadedAttrsFile = attrsXmlFile;
    }

    private VirtualFile getAttrsXmlFile(@NotNull Module module) {
        return SdkPathUtil.getAttrsXmlFile(module);
    }

    /**
     * Locks the same monitor as the block in getAttributeDefinitions, which is reentrant, so calls
     * from inside that block do not block.
     */
    private synchronized void setAttrDefs(AttributeDefinitions attrDefs) {
        myAttrDefs.set(attrDefs);
    }

    private synchronized AttributeDefinitions getAttrDefs() {
        return myAttrDefs.get();
    }
}
