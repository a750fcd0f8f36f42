/*
 * Represents one resource held by a ResourceFolderRepository and backed by PSI, either a whole
 * file or an XML tag inside one. Both factories feed a single constructor that stores the name,
 * type and value and then creates smart pointers to the file and the tag. It creates them
 * directly, or on a pooled thread under a read action when it is called from a PSI listener. Until
 * that background work finishes, getPsiFile and getTag fall back to the elements held in
 * AsyncInitializationData, locking on that object so the file and tag pointers are seen as a pair.
 * getSourceFile and getConfiguration derive the folder type and FolderProperty from the name of
 * the file's parent directory.
 */
package com.huawei.deveco.res.common.item;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.rrm.ResourceFolderRepository;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.rsi.file.PsiHosResourceFile;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiInvalidElementAccessException;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.xml.XmlTag;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiHosResourceItem implements HosResourceItem {

    private static final Logger LOG = Logger.getInstance(PsiHosResourceItem.class);

    /**
     * Type display name and original name joined by an underscore; also the basis of getKey and
     * hashCode.
     */
    @NotNull
    private final String myDisplayName;
    @NotNull
    private final String myOriginalName;
    @NotNull
    private final ResourceType myType;
    @NotNull
    private final ResourceFolderRepository myOwner;

    /**
     * Raw value given at creation, possibly null; it is copied into each ResourceValue built by
     * getResourceValue.
     */
    @Nullable
    private String myValue;

    /**
     * Weak reference to the tag this item was created from, if any.
     */
    @Nullable
    private final WeakReference<XmlTag> myOriginalTag;

    /**
     * Last value built by getResourceValue; recomputeValue reports whether it is set and clears
     * it.
     */
    @Nullable
    private ResourceValue myResourceValue;

    /**
     * The file containing this resource.
     */
    @Nullable
    private PsiHosResourceFile mySourceFile;
    /**
     * Set either in the constructor or later by the background task, and null until that task
     * runs, so readers fall back to myAsyncInitData in the meantime.
     */
    @Nullable
    private SmartPsiElementPointer<PsiFile> myFilePointer;
    @Nullable
    private SmartPsiElementPointer<XmlTag> myTagPointer;
    /**
     * Non-null only while the pooled-thread task that creates the pointers is pending. It is
     * volatile so readers on other threads see the reset to null, and the object's monitor guards
     * the paired pointer writes.
     */
    @Nullable
    private volatile AsyncInitializationData myAsyncInitData;

    /**
     * Reported as given by isFileBased(); it is not derived from whether a tag was passed.
     */
    private final boolean isFileBased;

    @NotNull
    public static PsiHosResourceItem forXmlTag(
            @NotNull String originalName,
            String value,
            @NotNull ResourceType type,
            @NotNull ResourceFolderRepository owner,
            @NotNull XmlTag tag,
            boolean calledFromPsiListener,
            boolean isFileBased) {
        // The tag's containing file becomes the backing file, so the tag pointer can be anchored
        // in that file.
        return new PsiHosResourceItem(
                originalName, value, type, owner, tag, tag.getContainingFile(), calledFromPsiListener, isFileBased);
    }

    @NotNull
    public static PsiHosResourceItem forFile(
            @NotNull String originalName,
            String value,
            @NotNull ResourceType type,
            @NotNull ResourceFolderRepository owner,
            @NotNull PsiFile file,
            boolean calledFromPsiListener,
            boolean isFileBased) {
        // No tag is passed, so the item stands for the whole file and getTag returns null once the
        // pointers exist.
        return new PsiHosResourceItem(
                originalName, value, type, owner, null, file, calledFromPsiListener, isFileBased);
    }

    /**
     * Creates an item backed by {@code file} and, optionally, {@code tag}.
     * When called from a PSI listener, the smart pointers are created asynchronously.
     */
    private PsiHosResourceItem(
            @NotNull String originalName,
            String value,
            @NotNull ResourceType type,
            @NotNull ResourceFolderRepository owner,
            @Nullable XmlTag tag,
            @NotNull PsiFile file,
            final boolean calledFromPsiListener,
            boolean isFileBased) {
        myOriginalName = originalName;
        myType = type;
        // Locale.ENGLISH keeps the formatting independent of the default locale; for example, a
        // type display name string and original name app_name give string_app_name.
        myDisplayName = String.format(Locale.ENGLISH, "%s_%s", myType.getDisplayName(), myOriginalName);
        myValue = value;
        myOriginalTag = tag == null ? null : new WeakReference<>(tag);
        myOwner = owner;
        this.isFileBased = isFileBased;

        // Fetched on the calling thread and captured by the background lambda.
        SmartPointerManager pointerManager = SmartPointerManager.getInstance(file.getProject());
        if (calledFromPsiListener) {
            // Holds strong references to the file and tag so the getters can return them before
            // the pointers exist.
            AsyncInitializationData initData = new AsyncInitializationData(file, tag);
            myAsyncInitData = initData;
            final Application application = ApplicationManager.getApplication();
            // Pointer creation runs off the listener thread, inside a read action as required for
            // reading PSI from a pooled thread.
            application.executeOnPooledThread(
                    () -> application.runReadAction(
                            () -> {
                                try {
                                    SmartPsiElementPointer<PsiFile> filePointer = pointerManager.createSmartPsiElementPointer(initData.psiFile);
                                    SmartPsiElementPointer<XmlTag> tagPointer =
                                            initData.xmlTag == null
                                                    ? null
                                                    : pointerManager.createSmartPsiElementPointer(initData.xmlTag, initData.psiFile);

                                    // publish both pointers together
                                    synchronized (initData) {
                                        myFilePointer = filePointer;
                                        myTagPointer = tagPointer;
                                    }
                                } catch (PsiInvalidElementAccessException e) {
                                    // If an element became invalid before the task ran, the
                                    // pointers stay null and the problem is only logged.
                                    LOG.error("PsiInvalidElementAccessException");
                                }
                                // Cleared whether or not creation succeeded; from then on the
                                // getters read only the pointers, so after a failure they return
                                // null.
                                myAsyncInitData = null;
                            }));
        } else {
            myFilePointer = pointerManager.createSmartPsiElementPointer(file);
            myTagPointer = tag == null ? null : pointerManager.createSmartPsiElementPointer(tag, file);
        }
    }

    /**
     * Turns deleted or otherwise invalidated PSI elements into null, so callers never receive a
     * stale element.
     */
    private static <E extends PsiElement> E validElementOrNull(@Nullable E psiElement) {
        return psiElement != null && psiElement.isValid() ? psiElement : null;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return myDisplayName;
    }

    @Override
    public String getOriginalName() {
        return myOriginalName;
    }

    @NotNull
    @Override
    public String getKey() {
        // For example, type name string and display name string_app_name give
        // string/string_app_name.
        return myType.getName() + '/' + myDisplayName;
    }

    @Nullable
    @Override
    public PathString getSource() {
        // Null when the backing file is gone or has no virtual file; otherwise the IO path of that
        // file.
        PsiFile psiFile = getPsiFile();
        if (psiFile == null) {
            return null;
        }
        VirtualFile virtualFile = psiFile.getVirtualFile();
        return virtualFile == null ? null : new PathString(VfsUtilCore.virtualToIoFile(virtualFile));
    }

    /**
     * Returns a new {@link ResourceValue} built from this item's type, name and value.
     *
     * @return the resource value
     */
    @NotNull
    @Override
    public ResourceValue getResourceValue() {
        // The stored copy is what recomputeValue later checks and clears.
        myResourceValue = new ResourceValueImpl(myType, myOriginalName, myValue);
        return myResourceValue;
    }

    @NotNull
    @Override
    public ResourceType getType() {
        return myType;
    }

    /**
     * The file containing this resource item.
     *
     * @return the file containing this resource or null if it cannot be determined
     */
    @Nullable
    public PsiHosResourceFile getSourceFile() {
        // A file set through setSourceFile takes precedence over deriving one from the PSI.
        if (mySourceFile != null) {
            return mySourceFile;
        }

        PsiFile psiFile = getPsiFile();
        if (psiFile == null) {
            return null;
        }

        // The directory name decides both the folder type and the configuration; a file without a
        // parent directory or in an unrecognized folder yields null.
        PsiElement parent = psiFile.getParent();
        if (!(parent instanceof PsiDirectory)) {
            return null;
        }
        String name = ((PsiDirectory) parent).getName();
        ResourceFolderType folderType = ResourceFolderType.getFolderType(name);
        if (folderType == null) {
            return null;
        }
        FolderProperty folderProperty = FolderProperty.getConfigForFolder(name);
        if (folderProperty == null) {
            return null;
        }
        // The built file lists only this item and is not stored in mySourceFile, so each call
        // builds a new one.
        return new PsiHosResourceFile(psiFile, ImmutableList.of(this), folderType,
                new RepositoryConfiguration(myOwner, folderProperty));
    }

    public void setSourceFile(@Nullable PsiHosResourceFile sourceFile) {
        this.mySourceFile = sourceFile;
    }

    /**
     * The PsiFile backing this item.
     */
    @Nullable
    public PsiFile getPsiFile() {
        // The volatile field is read once, so the null check and the lock use the same object even
        // if the task clears the field meanwhile.
        AsyncInitializationData initData = myAsyncInitData;
        if (initData == null) {
            return validElementOrNull(myFilePointer == null ? null : myFilePointer.getElement());
        } else {
            synchronized (initData) {
                // Before the pointer is published, the strong reference kept from the constructor
                // is returned, still filtered for validity.
                return validElementOrNull(myFilePointer == null ? initData.psiFile : myFilePointer.getElement());
            }
        }
    }

    /**
     * Whether the {@link XmlTag} backing this item is the same as the one passed as an argument
     *
     * @param tag XmlTag to check
     * @return true if this PsiResourceItem represents {@code tag}
     */
    public boolean wasTag(@NotNull XmlTag tag) {
        // The && binds before the ||. The result is true if tag is the one given at creation,
        // while the weak reference still holds it, or the one the tag pointer now resolves to.
        return myOriginalTag != null && tag == myOriginalTag.get() || tag == getTag();
    }

    /**
     * Returns the XML tag backing this item, or null if there is none or it is no longer valid.
     */
    @Nullable
    public XmlTag getTag() {
        // Same snapshot-and-lock pattern as getPsiFile, applied to the tag pointer.
        AsyncInitializationData initData = myAsyncInitData;
        if (initData == null) {
            return validElementOrNull(myTagPointer == null ? null : myTagPointer.getElement());
        } else {
            synchronized (initData) {
                return validElementOrNull(myTagPointer == null ? initData.xmlTag : myTagPointer.getElement());
            }
        }
    }

    @NotNull
    @Override
    public ResourceFolderRepository getRepository() {
        return myOwner;
    }

    @Override
    public boolean isFileBased() {
        return isFileBased;
    }

    /**
     * Clears the cached resource value.
     *
     * @return whether a cached value was present
     */
    public boolean recomputeValue() {
        // False when no value has been built since the last clear.
        if (myResourceValue == null) {
            return false;
        }

        myResourceValue = null;
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality, so two items with the same name and type are still distinct; hashing
        // by display name stays consistent with this.
        return this == o;
    }

    @Override
    public int hashCode() {
        return myDisplayName.hashCode();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("name", myDisplayName).add("type", myType).toString();
    }

    @NotNull
    @Override
    public FolderProperty getConfiguration() {
        PsiHosResourceFile source = getSourceFile();
        // Precondition: getSourceFile must be able to resolve a file, which needs a recognized
        // parent folder name.
        assert source != null : "getConfiguration called on a PsiResourceItem with no source";
        return source.getFolderConfiguration();
    }

    /**
     * Strong references kept from construction until the background pointer creation ends; the
     * instance also serves as the lock for the pointer pair.
     */
    private static final class AsyncInitializationData {
        @NotNull
        final PsiFile psiFile;
        @Nullable
        final XmlTag xmlTag;

        private AsyncInitializationData(@NotNull PsiFile file, @Nullable XmlTag tag) {
            psiFile = file;
            xmlTag = tag;
        }
    }

    /**
     * Spare lock object; the smart pointers are published under the AsyncInitializationData monitor.
     */
    private final Object lock = new Object();
}
