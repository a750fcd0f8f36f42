/*
 * Keeps a resource folder repository in step with edits to the PSI trees of its files. The add,
 * remove and replace callbacks each drop events for files that are irrelevant, already pending a
 * scan, or outside a known resource folder. The rest get the cheapest update that fits: a full
 * rescan of the file, an in-place rebuild of ID items under a shared lock, recomputing one value
 * item, or just bumping the repository's modification count. The events come in a fixed order:
 * beforeChildrenChange clears a flag that the add, remove and replace callbacks set, and
 * childrenChanged reads it to decide whether to act.
 */
package com.huawei.deveco.res.rrm.listener;

import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.common.item.PsiHosResourceItem;
import com.huawei.deveco.res.rrm.ResourceFolderRepository;
import com.huawei.deveco.res.rrm.base.FolderTypeRelationship;
import com.huawei.deveco.res.rsi.file.PsiHosResourceFile;
import com.huawei.deveco.res.rsi.source.HosResourceItemSource;
import com.huawei.deveco.res.utils.RelevantFileUtil;
import com.huawei.deveco.res.utils.ResourceHelper;
import com.huawei.deveco.res.utils.ResourceUrl;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.PsiTreeChangeEventImpl;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlProcessingInstruction;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Updates resource repository after a PSI change
 */
public class IncrementalUpdatePsiListener extends PsiTreeChangeAdapter {

    private static final Logger LOG = Logger.getInstance(IncrementalUpdatePsiListener.class);

    @NotNull
    private final ResourceFolderRepository myRepository;
    /**
     * Serializes the in-place ID edits made by the handleIdsChange overloads, which read the
     * repository's source map and item maps and then write to them.
     */
    private final Object itemMapLock = new Object();
    /**
     * Cleared by beforeChildrenChange and set by the add, remove and replace callbacks, so
     * childrenChanged can tell whether a specific child operation came before it.
     */
    private boolean isAddOrReplaceOrRemove;

    public IncrementalUpdatePsiListener(@NotNull ResourceFolderRepository repository) {
        myRepository = repository;
    }

    @Override
    public void childAdded(@NotNull PsiTreeChangeEvent event) {
        // Set before any filtering, so an add in an ignored file still marks the following
        // childrenChanged as coming after a child operation.
        isAddOrReplaceOrRemove = true;
        PsiFile psiFile = event.getFile();
        if (psiFile == null || !RelevantFileUtil.isRelevantFile(psiFile)) {
            return;
        }

        // A pending scan will re-read the whole file anyway, so an incremental patch here would be
        // wasted.
        if (myRepository.isScanPending(psiFile)) {
            return;
        }

        ResourceFolderType folderType = ResourceHelper.getFolderType(psiFile);
        if (folderType == null) {
            return;
        }

        if (!myRepository.isResourceFile(psiFile.getVirtualFile())) {
            return;
        }

        // Files in ELEMENT folders are never patched in place; any add schedules a rescan of the
        // whole file.
        if (folderType == ResourceFolderType.ELEMENT) {
            myRepository.scheduleScan(psiFile, folderType);
            return;
        }

        // Only XML files in folder types that generate IDs get incremental ID handling; other adds
        // are only logged.
        if (FolderTypeRelationship.isIdGeneratingFolderType(folderType) && (psiFile.getFileType() == XmlFileType.INSTANCE)) {
            handleIdsAdded(event, psiFile, folderType);
        } else {
            LOG.info("Ignore the add action");
        }
    }

    @Override
    public void childRemoved(@NotNull PsiTreeChangeEvent event) {
        PsiFile psiFile = event.getFile();
        if (psiFile != null && RelevantFileUtil.isRelevantFile(psiFile)) {
            if (myRepository.isScanPending(psiFile)) {
                return;
            }

            ResourceFolderType folderType = ResourceHelper.getFolderType(psiFile);
            if (folderType != null && myRepository.isResourceFile(psiFile.getVirtualFile())) {
                PsiElement child = event.getChild();
                PsiElement parent = event.getParent();

                // ELEMENT files are rescanned as a whole, just as in childAdded.
                if (folderType == ResourceFolderType.ELEMENT) {
                    myRepository.scheduleScan(psiFile, folderType);
                } else if (parent instanceof XmlText) {
                    XmlText textElement = (XmlText)parent;
                    handleValueXmlTextEdit(textElement.getParentTag(), psiFile);
                } else if (child instanceof XmlText) {
                    handleValueXmlTextEdit(parent, psiFile);
                } else if (parent instanceof XmlComment || child instanceof XmlComment) {
                    // shouldn't have any effect
                    return;
                } else {
                    myRepository.scheduleScan(psiFile, folderType);
                }
            } else if (FolderTypeRelationship.isIdGeneratingFolderType(folderType) && (psiFile.getFileType() == XmlFileType.INSTANCE)) {
                myRepository.scheduleScan(psiFile, folderType);
            } else {
                LOG.info("Ignore the remove action");
            }
        }
        // Set only after the handling above, so events that returned early leave the flag as
        // beforeChildrenChange left it.
        isAddOrReplaceOrRemove = true;
    }

    /**
     * Forwards to the file-level data binding rescan only for a tag whose local name is in
     * TAGS_DATA_BINDING, or for an attribute whose name is in ATTRS_DATA_BINDING and whose parent
     * tag is such a tag. Any other element is ignored.
     */
    private void handleDataBindingChange(@NotNull PsiFile psiFile, PsiElement psiElement) {
        if (psiElement instanceof XmlTag) {
            XmlTag tag = (XmlTag)psiElement;
            if (!ArrayUtil.contains(tag.getLocalName(), HarmonyConstants.TAGS_DATA_BINDING.toArray(new String[0]))) {
                return;
            }

            handleDataBindingChange(psiFile);
        }

        if (psiElement instanceof XmlAttribute) {
            XmlAttribute attr = (XmlAttribute)psiElement;
            if (!HarmonyConstants.ATTRS_DATA_BINDING.contains(attr.getLocalName())) {
                return;
            }
            if (!HarmonyConstants.TAGS_DATA_BINDING.contains(attr.getParent().getLocalName())) {
                return;
            }

            handleDataBindingChange(psiFile);
        }
    }

    private void handleDataBindingChange(@NotNull PsiFile psiFile) {
        // Data binding is rescanned only for sources that are backed by PSI; any other source is
        // left alone.
        HosResourceItemSource<? extends HosResourceItem> resFile = myRepository.mySources.get(psiFile.getVirtualFile());
        if (resFile == null) {
            return;
        }

        if (!(resFile instanceof PsiHosResourceFile)) {
            return;
        }
        PsiHosResourceFile resourceFile = (PsiHosResourceFile)resFile;
        // If the stored PSI file is no longer valid, it is rebound to the current one before
        // scanning.
        if (!resourceFile.getPsiFile().isValid()) {
            resourceFile.setPsiFile(psiFile, null);
        }

        // The count is bumped first, so scanDataBinding receives the new modification count.
        myRepository.setModificationChange();
        myRepository.scanDataBinding(resourceFile, myRepository.getModificationCount());
    }

    /**
     * Rebuilds every ID item defined within the tag. It removes the tag's old ID items, collects
     * fresh ones through addIds into a new map and list, commits the map, and then registers each
     * item with the source file. It returns false for a source not backed by PSI, and callers then
     * fall back to a rescan.
     */
    private boolean handleIdsChange(@NotNull HosResourceItemSource<? extends HosResourceItem> resFile, @NotNull XmlTag xmlTag) {
        if (!(resFile instanceof PsiHosResourceFile)) {
            return false;
        }
        PsiHosResourceFile psiHosResourceFile = (PsiHosResourceFile)resFile;
        synchronized (itemMapLock) {
            myRepository.removeItemsForTag(psiHosResourceFile, xmlTag, ResourceType.ID);
            Map<ResourceType, ListMultimap<String, HosResourceItem>> result = new HashMap<>();
            ArrayList<PsiHosResourceItem> ids = new ArrayList<>();
            myRepository.addIds(result, ids, xmlTag, true);
            myRepository.commitToRepository(result);
            ids.forEach(psiHosResourceFile::addItem);

            myRepository.setModificationChange();
            myRepository.invalidateParentCaches(myRepository, ResourceType.ID);
        }
        return true;
    }

    /**
     * Adds one ID item built from a newly inserted attribute; nothing happens if the attribute
     * yields no ID.
     */
    private void handleIdsChange(XmlAttribute attr, PsiFile psiFile, @NotNull ResourceFolderType folderType) {
        PsiHosResourceItem newIdResource = myRepository.createIdFromAttribute(attr, true);
        if (newIdResource == null) {
            return;
        }
        // When convertToPsiIfNeeded reports true, the item is not added here.
        if (myRepository.convertToPsiIfNeeded(psiFile, folderType)) {
            return;
        }
        synchronized (itemMapLock) {
            HosResourceItemSource<? extends HosResourceItem> resFile = myRepository.mySources.get(psiFile.getVirtualFile());
            if (resFile == null) {
                return;
            }
            // The cast assumes that after the conversion check the source is backed by PSI.
            PsiHosResourceFile psiHosResourceFile = (PsiHosResourceFile)resFile;
            psiHosResourceFile.addItem(newIdResource);
            // The item goes both into the file's own item list and into the repository's ID map,
            // keyed by its display name.
            myRepository.getOrCreateMap(ResourceType.ID).put(newIdResource.getDisplayName(), newIdResource);

            myRepository.setModificationChange();
            myRepository.invalidateParentCaches(myRepository, ResourceType.ID);
        }
    }

    /**
     * Reacts to an attribute value change. If neither value starts with "$+id:", for example
     * "left" becoming "right", only the modification count is bumped. A change from "$+id:title"
     * to "$+id:header" parses to different URLs and rebuilds the tag's IDs. If both parse equal,
     * nothing happens. A rescan is scheduled only when there is no source, or the rebuild returns
     * false.
     */
    private void handleIdsChange(String oldValue, String newValue, PsiFile psiFile, @NotNull ResourceFolderType folderType,
                                 @NotNull XmlTag xmlTag) {
        if (!oldValue.startsWith("$+id:") && !newValue.startsWith("$+id:")) {
            myRepository.setModificationChange();
            return;
        }

        ResourceUrl oldUrl = ResourceUrl.parse(oldValue);
        ResourceUrl newUrl = ResourceUrl.parse(newValue);

        if (Objects.equals(oldUrl, newUrl)) {
            return;
        }
        HosResourceItemSource<? extends HosResourceItem> resFile = myRepository.mySources.get(psiFile.getVirtualFile());
        if (resFile != null) {
            boolean isSuccess = handleIdsChange(resFile, xmlTag);
            if (isSuccess) {
                return;
            }
        }
        myRepository.scheduleScan(psiFile, folderType);
    }

    private void handleIdsAdded(@NotNull PsiTreeChangeEvent event, PsiFile psiFile, @NotNull ResourceFolderType folderType) {
        PsiElement child = event.getChild();
        PsiElement parent = event.getParent();

        // Comments, edits inside a text node and whitespace-only text cannot add IDs.
        if ((parent instanceof XmlComment)
                || (child instanceof XmlComment)
                || (parent instanceof XmlText)
                || (child instanceof XmlText && child.getText().trim().isEmpty())) {
            return;
        }
        if (!(parent instanceof XmlElement) || !(child instanceof XmlElement)) {
            return;
        }

        // A newly inserted tag may carry ID attributes on itself or its children, so the IDs under
        // it are rebuilt and data binding is rechecked.
        if (child instanceof XmlTag) {
            if (myRepository.convertToPsiIfNeeded(psiFile, folderType)) {
                return;
            }

            HosResourceItemSource<? extends HosResourceItem> resFile = myRepository.mySources.get(psiFile.getVirtualFile());
            if (resFile == null) {
                return;
            }
            handleIdsChange(resFile, (XmlTag)child);
            handleDataBindingChange(psiFile, child);
            return;
        }
        if (child instanceof XmlAttribute || parent instanceof XmlAttribute) {
            // Covers both a new attribute and a new child placed inside an existing attribute.
            XmlAttribute attr = (parent instanceof XmlAttribute) ? (XmlAttribute)parent : (XmlAttribute)child;
            handleIdsChange(attr, psiFile, folderType);
            handleDataBindingChange(psiFile, attr);
        }
    }

    /**
     * Most shapes of replace fall back to scheduling a rescan. Replacing an attribute value, or a
     * token inside one, first patches IDs in place; a rescan is then still scheduled at the end.
     * Values inside processing instructions are the only case that returns without one.
     */
    private void handleIdsReplace(@NotNull PsiTreeChangeEvent event, PsiFile psiFile, @NotNull ResourceFolderType folderType) {
        PsiElement parent = event.getParent();
        PsiElement child = event.getChild();
        PsiElement oldChild = event.getOldChild();
        PsiElement newChild = event.getNewChild();

        if (parent instanceof XmlText || child instanceof XmlText
                || parent instanceof XmlComment || child instanceof XmlComment) {
            myRepository.scheduleScan(psiFile, folderType);
            return;
        }
        if (!(parent instanceof XmlElement) || !(child instanceof XmlElement)) {
            myRepository.scheduleScan(psiFile, folderType);
            return;
        }
        if (event.getOldChild() == event.getNewChild()) {
            myRepository.scheduleScan(psiFile, folderType);
            return;
        }
        if (child instanceof XmlAttributeValue) {
            if (oldChild instanceof XmlAttributeValue && newChild instanceof XmlAttributeValue) {
                String oldValue = ((XmlAttributeValue)oldChild).getValue().trim();
                String newValue = ((XmlAttributeValue)newChild).getValue().trim();
                // An attribute value's parent is the attribute, and the attribute's parent is the
                // owning tag.
                handleIdsChange(oldValue, newValue, psiFile, folderType, (XmlTag)parent.getParent());
            }
        } else if (parent instanceof XmlAttributeValue) {
            PsiElement parentOfParent = parent.getParent();
            if (parentOfParent instanceof XmlProcessingInstruction) {
                return;
            } else {
                // Here the replaced children are tokens inside the value, so their texts stand for
                // the old and new values.
                String oldValue = StringUtil.notNullize(oldChild.getText()).trim();
                String newValue = StringUtil.notNullize(newChild.getText()).trim();
                handleIdsChange(oldValue, newValue, psiFile, folderType, (XmlTag)parentOfParent.getParent());
                handleDataBindingChange(psiFile, parentOfParent);
            }
        } else {
            LOG.info("Ignore the replace action");
        }
        // Reached by every path that did not return earlier, including the in-place ID patches
        // above.
        myRepository.scheduleScan(psiFile, folderType);
    }

    /**
     * Walks up from the given tag to the nearest item element and recomputes only that item's
     * value. The count is bumped only when recomputeValue reports a change; a tag with no item
     * ancestor does nothing.
     */
    private void handleValueXmlTextEdit(@Nullable PsiElement psiElement, @NotNull PsiFile psiFile) {
        if (!(psiElement instanceof XmlTag)) {
            return;
        }

        XmlTag xmlTag = (XmlTag)psiElement;
        while (xmlTag != null) {
            if (ResourceFolderRepository.isItemElement(xmlTag)) {
                ResourceFolderType folderType = ResourceHelper.getFolderType(psiFile);
                if (myRepository.convertToPsiIfNeeded(psiFile, folderType)) {
                    return;
                }

                HosResourceItem item = myRepository.findValueResourceItem(xmlTag, psiFile);
                if (item instanceof PsiHosResourceItem) {
                    boolean cleared = ((PsiHosResourceItem)item).recomputeValue();
                    if (cleared) {
                        myRepository.setModificationChange();
                    }
                }
                // Only the nearest enclosing item tag is updated
                break;
            }
            xmlTag = xmlTag.getParentTag();
        }
    }

    @Override
    public void childReplaced(@NotNull PsiTreeChangeEvent event) {
        PsiFile psiFile = event.getFile();
        isAddOrReplaceOrRemove = true;
        if (psiFile == null || !RelevantFileUtil.isRelevantFile(psiFile)) {
            // This change isn't relevant to us
            return;
        }

        if (myRepository.isScanPending(psiFile)) {
            // This file is already being scanned (or at least scheduled for scanning); no point in processing the
            // individual document change
            return;
        }

        ResourceFolderType folderType = ResourceHelper.getFolderType(psiFile);
        // ID-generating XML files are checked first, then ELEMENT folders, which are rescanned.
        // Any other known folder type only bumps the modification count.
        if (folderType != null && FolderTypeRelationship.isIdGeneratingFolderType(folderType)
                && (psiFile.getFileType() == XmlFileType.INSTANCE)) {
            handleIdsReplace(event, psiFile, folderType);
        } else if (folderType == ResourceFolderType.ELEMENT) {
            myRepository.scheduleScan(psiFile, folderType);
        } else if (folderType != null) {
            PsiElement parent = event.getParent();
            // Make sure it belongs to a tag and we're not really replacing the document
            if (!(parent instanceof XmlElement)) {
                return;
            }
            if (parent instanceof XmlComment) {
                // Comments are okay.
                return;
            }
            myRepository.setModificationChange();
        } else {
            LOG.info("Ignore the replace action");
        }
    }

    @Override
    public void beforeChildrenChange(@NotNull PsiTreeChangeEvent event) {
        // Starts each batch of changes with the flag clear, before any add, remove or replace
        // callback runs.
        isAddOrReplaceOrRemove = false;
    }

    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
        PsiElement parent = event.getParent();
        // After an add, remove or replace, that callback has already handled the change. Only an
        // event whose parent and child are the same element goes on to the rescan below.
        if (isAddOrReplaceOrRemove) {
            if (parent != event.getChild()) {
                return;
            }
        } else {
            //过滤通用的元素变更
            if (event instanceof PsiTreeChangeEventImpl && ((PsiTreeChangeEventImpl)event).isGenericChange()) {
                return;
            }
            LOG.info("Ignore the change action");
        }
        // A parent whose only child is whitespace means a whitespace-only edit, which leaves
        // resources unchanged.
        if (parent != null && parent.getChildren().length == 1 && parent.getChildren()[0] instanceof PsiWhiteSpace) {
            return;
        }
        PsiFile psiFile = event.getFile();
        if (psiFile != null && RelevantFileUtil.isRelevantFile(psiFile)) {
            VirtualFile file = psiFile.getVirtualFile();
            if (file == null) {
                return;
            }

            ResourceFolderType folderType = ResourceHelper.getFolderType(psiFile);
            if (folderType != null && myRepository.isResourceFile(psiFile.getVirtualFile())) {
                // Any change that gets this far in a known resource file rescans the whole file.
                myRepository.scheduleScan(psiFile, folderType);
            }
        } else {
            LOG.debug("Received unexpected childrenChanged event for inter-file operations", new Throwable());
        }
    }
}
