package com.huawei.ide.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * PsiFile related util class
 */
public class PsiFileUtil {
    private static final Logger LOG = Logger.getInstance("#com.huawei.ide.preview.util.PsiHmlFile");
    /**
     * Attribute names that mark conditional or repeated nodes; if the root's start tag carries any
     * of them, index search returns "".
     */
    private static final List<String> UNSUPPORTABLE_TYPE = new ArrayList<String>();

    static {
        UNSUPPORTABLE_TYPE.add("if");
        UNSUPPORTABLE_TYPE.add("elif");
        UNSUPPORTABLE_TYPE.add("else");
        UNSUPPORTABLE_TYPE.add("show");
        UNSUPPORTABLE_TYPE.add("for");
    }

    /**
     * check whether element is a element definition in component file
     *
     * @param element element
     * @return true if element is element definition in component file, else false
     */
    public static boolean isCompDefinitionElement(@NotNull PsiElement element) {
        // The tag name is the second child of the start tag, right after the opening token. Any
        // missing link in that chain means this is not a component definition.
        if (element == null || element.getFirstChild() == null || element.getFirstChild().getFirstChild() == null
                || element.getFirstChild().getFirstChild().getNextSibling() == null) {
            return false;
        }

        PsiElement startTag = element.getFirstChild();
        return "element".equals(startTag.getFirstChild().getNextSibling().getText());
    }

    /**
     * find the component definition in the file header that the element uses
     *
     * @param psiFile psi file
     * @param element element
     * @return the component definition element, or empty if none matches
     */
    public static Optional<PsiElement> getCompElementDefinition(@NotNull PsiFile psiFile, @NotNull PsiElement element) {
        if (psiFile == null || element == null
                || psiFile.getFirstChild() == null || element.getFirstChild() == null
                || element.getFirstChild().getFirstChild() == null
                || element.getFirstChild().getFirstChild().getNextSibling() == null) {
            return Optional.empty();
        }
        String compName = element.getFirstChild().getFirstChild().getNextSibling().getText();

        PsiElement fileElement = psiFile.getFirstChild();
        // Only the leading run of component definitions is scanned. The walk stops at the first
        // sibling that is neither whitespace nor one, so definitions placed after page content are
        // never matched.
        while (fileElement instanceof PsiWhiteSpace || isCompDefinitionElement(fileElement)) {
            if (fileElement instanceof PsiWhiteSpace || fileElement.getFirstChild() == null) {
                fileElement = fileElement.getNextSibling();
                continue;
            }

            // Children of the start tag are its attributes. A match needs a name attribute whose
            // value equals the element's tag name.
            PsiElement[] attributes = fileElement.getFirstChild().getChildren();
            for (int i = 0; i < attributes.length; i++) {
                PsiElement attribute = attributes[i];
                String name = getAttributeNameOfElement(attribute);
                String value = getAttributeValueOfElement(attribute);
                if ("name".equals(name) && compName.equals(value)) {
                    return Optional.ofNullable(fileElement);
                }
            }

            fileElement = fileElement.getNextSibling();
        }

        return Optional.empty();
    }

    /**
     * get attribute name of attribute node element
     *
     * @param element attribute node element
     * @return attribute name element
     */
    public static String getAttributeNameOfElement(@NotNull PsiElement element) {
        // The name token is the first child of the attribute's first child. A missing link yields
        // "" rather than null.
        if (element == null || element.getFirstChild() == null
                || element.getFirstChild().getFirstChild() == null) {
            return "";
        }

        return element.getFirstChild().getFirstChild().getText();
    }

    /**
     * get attribute value of attribute node element
     *
     * @param element attribute node element
     * @return attribute name value
     */
    public static String getAttributeValueOfElement(@NotNull PsiElement element) {
        if (element == null || element.getFirstChild() == null
                || element.getFirstChild().getLastChild() == null) {
            return "";
        }

        // The value's text is the sibling after its first child, the opening quote. A value node
        // with fewer than two children yields "".
        PsiElement valueTag = element.getFirstChild().getLastChild();
        if (valueTag.getFirstChild() == null || valueTag.getFirstChild().getNextSibling() == null) {
            return "";
        }

        return valueTag.getFirstChild().getNextSibling().getText();
    }

    /**
     * check rootElement is supportable for searching children element by index
     *
     * @param rootElement rootelement
     * @return true if supportable, else false
     */
    public static boolean isSupportableType(@NotNull PsiElement rootElement) {
        // A null or childless root counts as supportable.
        if (rootElement == null || rootElement.getChildren().length == 0) {
            return true;
        }
        // Only the attributes of the root's own start tag are checked here. deepFirstSearch
        // repeats the check at every level it descends into.
        PsiElement element = rootElement.getFirstChild();
        for (PsiElement child : element.getChildren()) {
            if (child.getFirstChild() == null || child.getFirstChild().getFirstChild() == null) {
                continue;
            }
            String nodeType = child.getFirstChild().getFirstChild().getText();
            if (UNSUPPORTABLE_TYPE.contains(nodeType)) {
                return false;
            }
        }

        return true;
    }

    /**
     * check whether element is a *.hml fule textstring element
     *
     * @param element PsiElement
     * @return true if element is a *.hml text string element, otherwise return false
     */
    public static boolean isTextStringElement(PsiElement element) {
        if (element == null) {
            return false;
        }
        // These checks compare the exact runtime class name, so a subclass of the named class does
        // not match.
        return "com.huawei.ace.language.psi.impl.HmlTextImpl".equals(element.getClass().getTypeName());
    }

    /**
     * check whether element is a *.hml file data-binding element
     *
     * @param element PsiElement
     * @return true if element is a *.hml data-binding element, otherwise return false
     */
    public static boolean isBracedExpressionElement(PsiElement element) {
        if (element == null) {
            return false;
        }
        return "com.huawei.ace.language.psi.impl.HmlBracedExpressionImpl".equals(element.getClass().getTypeName());
    }

    /**
     * check whether element is a *.hml double string element
     *
     * @param element PsiElement
     * @return true if element is a *.hml double string element, otherwise return false
     */
    public static boolean isDoubleStringElement(PsiElement element) {
        if (element == null) {
            return false;
        }
        return "\"".equals(element.getText());
    }

    /**
     * check whether element is a tag end token (">" or "/>")
     *
     * @param element PsiElement
     * @return true if element is a tag end token, otherwise return false
     */
    public static boolean isEndTagElement(PsiElement element) {
        // Unlike the checks above, this one and the following node checks require a non-null
        // element.
        return "com.intellij.psi.impl.source.xml.XmlTokenImpl".equals(element.getClass().getTypeName())
                && (">".equals(element.getText()) || "/>".equals(element.getText()));
    }

    /**
     * check whether element is a *.hml css property element
     *
     * @param element PsiElement
     * @return true if element is a *.hml css property element, otherwise return false
     */
    public static boolean isCssPropertyElement(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.HmlCssPropertyImpl".equals(element.getClass().getTypeName());
    }

    /**
     * check whether element is a *.hml file assign node element
     *
     * @param element PsiElement
     * @return true if element is a *.hml file assign node element, otherwise return false
     */
    public static boolean isAssignmentElement(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.HmlAssignmentImpl".equals(element.getClass().getTypeName());
    }

    /**
     * check whether element is a *.hml single tag element
     *
     * @param element PsiElement
     * @return true if element is a *.hml single tag element, otherwise return false
     */
    public static boolean isSingleTagElement(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.HmlTagImpl".equals(element.getClass().getTypeName());
    }

    /**
     * check whether element is a *.hml double tagelement
     *
     * @param element PsiElement
     * @return true if element is a *.hml double tag element, otherwise return false
     */
    public static boolean isDoubleTagElement(PsiElement element) {
        return "com.huawei.ace.language.psi.impl.HmlElementImpl".equals(element.getClass().getTypeName());
    }

    /**
     * check whether element is a *.hml file node
     *
     * @param element PsiElement
     * @return true if element is a *.hml single tag element or double tag element, otherwise return false
     */
    public static boolean isHmlNodeElement(PsiElement element) {
        return isSingleTagElement(element) || isDoubleTagElement(element);
    }

    /**
     * check whether element is a *.xml file node
     *
     * @param element PsiElement
     * @return true if element is a *.xml file node element, otherwise return false
     */
    public static boolean isXmlNodeElement(@NotNull PsiElement element) {
        if (element == null) {
            return false;
        }
        return "com.intellij.psi.impl.source.xml.XmlTagImpl".equals(element.getClass().getTypeName());
    }

    /**
     * get tag name of input hml element
     *
     * @param element PsiElement
     * @return tag value of hml element
     */
    public static String getElementTagName(@NotNull PsiElement element) {
        if (element == null || element.getFirstChild() == null) {
            return "";
        }
        PsiElement startTag = element.getFirstChild();
        if (startTag == null || startTag.getFirstChild() == null
                || startTag.getFirstChild().getNextSibling() == null) {
            return "";
        }
        return startTag.getFirstChild().getNextSibling().getText();
    }

    /**
     * get element start line in file
     *
     * @param psiFile psi file
     * @param element psi element
     * @return element start line in file, return -1 if get start line failed
     */
    public static int getStartLineOfElementInFile(@NotNull PsiFile psiFile, @NotNull PsiElement element) {
        if (psiFile == null || element == null) {
            return -1;
        }

        // Document access runs in a read action so this can be called off the event thread. The
        // file must have a document.
        Document document = ApplicationManager.getApplication().runReadAction(
                (Computable<Document>) () -> PsiDocumentManager.getInstance(psiFile.getProject()).getDocument(psiFile));

        // Document lines are zero-based; adding 1 gives the 1-based line shown in the editor.
        return document.getLineNumber(element.getTextOffset()) + 1;
    }

    /**
     * calculate relative file path and line of the first node element in file,
     * skipping white spaces and component definitions
     *
     * @param file current psi file
     * @return file path and index
     */
    public static String getPathAndLineOfElementInFile(@NotNull PsiFile file) {
        if (file == null) {
            return "";
        }

        PsiElement rootElement = file.getFirstChild();
        if (rootElement == null) {
            return "";
        }

        do {
            // Leading whitespace and component definitions are skipped. The first other top-level
            // node is the one whose location is returned.
            if (!(rootElement instanceof PsiWhiteSpace) && !isCompDefinitionElement(rootElement)) {
                return calFilePathAndIndex(file, rootElement);
            }
            rootElement = rootElement.getNextSibling();
        } while (rootElement != null);

        return "";
    }

    /**
     * as a hml double tag element or a single tag element, returns the tag node of right corner of object:
     * the last child of the start tag for a double tag, the last child of the element for a single tag
     *
     * @param element double tag element or a single tag element
     * @return right corner Element
     */
    public static Optional<PsiElement> getElementRightCornerTag(PsiElement element) {
        if (element == null) {
            return Optional.empty();
        }

        // calFilePathAndIndex reports the line of this token as the end line. For a double tag the
        // range therefore ends at its start tag, not its closing tag.
        if (isDoubleTagElement(element) && element.getFirstChild() != null
                && element.getFirstChild().getLastChild() != null) {
            return Optional.of(element.getFirstChild().getLastChild());
        } else if (isSingleTagElement(element) && element.getLastChild() != null) {
            return Optional.of(element.getLastChild());
        }

        return Optional.empty();
    }

    /**
     * calculate the absolute file path when the element is crossing file
     *
     * @param currentPath the current absolute path of target element in the main module
     * @param childRelativePath the relative path of target element
     * @return if calculate succ, return the absolute path of target element, otherwise return ""
     */
    public static String calChildElementFilePath(@NotNull String currentPath, @NotNull String childRelativePath) {
        if (currentPath == null || childRelativePath == null) {
            return "";
        }

        // A path with no "../" is resolved against the directory of currentPath.
        if (!childRelativePath.contains("../")) {
            String relativePath = childRelativePath.startsWith("./") ? childRelativePath.substring(2)
                    : childRelativePath;
            return currentPath.substring(0, currentPath.lastIndexOf("/") + 1) + relativePath;
        }

        // Each "../" drops one directory, and the final step drops one more to reach the directory
        // of currentPath. Example: "/a/b/c/page.hml" with "../../comp/x.hml" gives
        // "/a/comp/x.hml". "/a/b/c/page.hml" with "../x.hml" gives "/a/b/x.hml".
        String childPath = childRelativePath.substring(childRelativePath.indexOf("../") + 3);
        String filePath = currentPath.substring(0, currentPath.lastIndexOf("/"));
        while (childPath.contains("../")) {
            if (filePath.lastIndexOf("/") == -1) {
                LOG.info("The file path of child element is invalid!");
                return "";
            }
            filePath = filePath.substring(0, filePath.lastIndexOf("/"));
            childPath = childPath.substring(childPath.indexOf("../") + 3);
        }

        filePath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
        filePath += childPath;

        return filePath;
    }

    /**
     * calculate the first element index path of given main module file
     *
     * @param myProject current project
     * @param filePath file absolute path in main module
     * @return if calcualte succ, return element index path, otherwise return ""
     */
    public static String calChildFileFirstElementPath(@NotNull Project myProject, @NotNull String filePath) {
        if (myProject == null || filePath == null) {
            return "";
        }

        // The index is searched by bare file name, so same-named files elsewhere are told apart by
        // comparing canonical paths.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        PsiFile[] psiFiles = FilenameIndex.getFilesByName(myProject, fileName, GlobalSearchScope.allScope(myProject));
        if (psiFiles == null) {
            return "";
        }

        for (int i = 0; i < psiFiles.length; i++) {
            PsiFile file = psiFiles[i];
            if (file.getVirtualFile().getCanonicalPath().equals(filePath)) {
                return getPathAndLineOfElementInFile(file);
            }
        }

        return "";
    }

    /**
     * calculate relative file path (without extension, relative to the js component path)
     * and start/end line of element in file, in the form path:startLine-endLine
     *
     * @param psiFile current psi file
     * @param element current element
     * @return path+line info
     */
    public static String calFilePathAndIndex(@NotNull PsiFile psiFile, @NotNull PsiElement element) {
        String path = PropertyUtil.getJsComponentPath(psiFile);
        if ("".equals(path)) {
            return "";
        }
        VirtualFile file = psiFile.getVirtualFile();
        String filePath = file.getParent().getCanonicalPath() + '/' + file.getNameWithoutExtension();
        // The +1 skips the separator after the component path. Example: path "/p/js/default" and
        // file "/p/js/default/pages/index/index.hml" give "pages/index/index". The result is then
        // e.g. "pages/index/index:3-10".
        int index = filePath.indexOf(path) + path.length() + 1;
        // An index at or past the end means nothing follows the component path.
        if (index >= filePath.length()) {
            return "";
        }

        String absolutePath = filePath.substring(index);
        Optional<PsiElement> rightCornerMark = getElementRightCornerTag(element);
        if (!rightCornerMark.isPresent()) {
            return "";
        }

        int startLine = getStartLineOfElementInFile(psiFile, element);
        int endLine = getStartLineOfElementInFile(psiFile, rightCornerMark.get());
        if (startLine < 0 || endLine < 0) {
            return "";
        }

        return absolutePath + ":" + startLine + "-" + endLine;
    }

    /**
     * get entire file path of input target element in module, following component
     * definitions into the referenced file
     *
     * @param psiFile current psi file
     * @param targetElement  current element
     * @return entire file path:line
     */
    public static String calFilePathOfElementInModule(@NotNull PsiFile psiFile, @NotNull PsiElement targetElement) {
        Optional<PsiElement> elementOptional = getCompElementDefinition(psiFile, targetElement);
        // When the element uses a component declared in this file with a src attribute, the
        // location of the first node of the referenced file is reported instead. A definition
        // without src falls through to the element's own location.
        if (elementOptional.isPresent()) {
            PsiElement compDefinitionElement = elementOptional.get();
            PsiElement[] attributes = compDefinitionElement.getFirstChild().getChildren();
            for (int i = 0; i < attributes.length; i++) {
                PsiElement attribute = attributes[i];
                String name = getAttributeNameOfElement(attribute);
                if ("src".equals(name)) {
                    String childElementPath = getAttributeValueOfElement(attribute);
                    if ("".equals(childElementPath)) {
                        return "";
                    }
                    String childFilePath = calChildElementFilePath(psiFile.getVirtualFile().getCanonicalPath(),
                            childElementPath);
                    if ("".equals(childFilePath)) {
                        return "";
                    }

                    return calChildFileFirstElementPath(psiFile.getProject(), childFilePath);
                }
            }
        }

        return calFilePathAndIndex(psiFile, targetElement);
    }

    /**
     * find index of input target psielement in root element
     *
     * @param rootElement PsiElement
     * @param targetElement target PsiElement
     * @return index of target element, "" if this is invalid element
     */
    public static String calIndexOfElement(@NotNull PsiElement rootElement, @NotNull PsiElement targetElement) {
        // The root always gets index "0". Each level below appends the child's position counted
        // among XmlTagImpl siblings only.
        List<String> index = new ArrayList<String>();
        index.add("0");

        return deepFirstSearch(rootElement, targetElement, index);
    }

    /**
     * using deep first search method to find index of target element
     *
     * @param root root element
     * @param target target element
     * @param index target index
     * @return  target index
     */
    private static String deepFirstSearch(@NotNull PsiElement root, @NotNull PsiElement target,
                                          @NotNull List<String> index) {
        if (!isSupportableType(root)) {
            LOG.info("Contains for/if/else node, fail to find correct element.");
            return "";
        }

        // Prunes subtrees that start after the target.
        if (root.getTextOffset() > target.getTextOffset()) {
            return "";
        }

        // A match needs identical text ranges; containment is not enough.
        if (root.getTextRange().equals(target.getTextRange())) {
            return listToString(index, "-");
        }

        int countChild = 0;
        // The caller's list is copied so this level's pushes and pops stay local.
        List<String> updateIndex = new ArrayList<String>();
        updateIndex.addAll(index);
        // Non-tag children are not counted. The last index is popped when a branch fails, so the
        // next sibling reuses the same prefix.
        for (int i = 0; i < root.getChildren().length; i++) {
            PsiElement element = root.getChildren()[i];
            if ("com.intellij.psi.impl.source.xml.XmlTagImpl".equals(element.getClass().getTypeName())) {
                updateIndex.add(String.valueOf(countChild));
                String result = deepFirstSearch(element, target, updateIndex);
                if (!"".equals(result)) {
                    return result;
                } else {
                    updateIndex.remove(updateIndex.size() - 1);
                }
                countChild++;
            }
        }

        return "";
    }

    /**
     * convert list to string
     *
     * @param list convert list
     * @param separator  separate
     * @return convert string
     */
    public static String listToString(@NotNull List<String> list, @NotNull String separator) {
        if (list == null || separator == null) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        // The separator follows every item, including the last: ["0","2","1"] with "-" gives
        // "0-2-1-". An empty list gives "".
        for (int i = 0; i < list.size(); i++) {
            result.append(list.get(i));
            result.append(separator);
        }

        return result.toString();
    }
}
