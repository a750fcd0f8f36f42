/*
 * Turns an XML layout file into nested JSON and edits attributes of that file in place. getData
 * walks the root tag recursively with getTag. Each tag becomes an object that holds its
 * attributes, with the "ohos:" prefix stripped, plus "$type" and "$children". An include tag is
 * replaced by the parsed root of the layout file it names. findElementByIndex finds a tag from a
 * path of child positions, and editAttribute chooses among delete, add and replace for that tag.
 * Every edit writes through the IntelliJ Document inside a write command and then saves the
 * document.
 */
package com.huawei.ide.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ide.util.PsiFileUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class XmlFileParser {
    private static final Logger LOG = Logger.getInstance(XmlFileParser.class);
    private static final String XML_INDENT_4 = "    ";
    private static final String SINGLE_BLANK = " ";
    private static final String DOLLAR = "$";
    /**
     * Line break put in front of each attribute that addAttribute inserts.
     */
    private final String LINE_SEPARATOR = "\n";
    private final String childrenField = "$children";
    private final String typeField = "$type";
    private final String layoutAttribute = "ohos:layout";
    private final String layoutPrefix = "$layout:";
    private final String includeTag = "include";
    private final String filterTag = "xmlns:ohos";
    private final String uselessPrefix = "ohos:";
    private final Project myProject;
    /**
     * Replaced by a new object on every getData call, so it only holds the result of the latest
     * call.
     */
    private JSONObject myData = new JSONObject();
    /**
     * Stays null when the constructor receives a PsiFile that is not an XmlFile; getData then
     * returns an empty object.
     */
    private XmlFile myFile;

    public XmlFileParser(@NotNull Project project, PsiFile file) {
        myProject = project;
        if (file instanceof XmlFile) {
            myFile = (XmlFile) file;
        }
    }

    /**
     * Returns a wrapper of the form {"$type":"root","$children":[rootTagObject]}, or an empty
     * object when there is no XML file or root tag. The tree is built inside invokeAndWait, so the
     * caller blocks until it is finished.
     */
    public JSONObject getData() {
        if (myFile == null || myFile.getRootTag() == null) {
            return new JSONObject();
        }
        ApplicationManager.getApplication().invokeAndWait(() -> {
            myData = new JSONObject();
            myData.put(typeField, "root");
            JSONArray array = new JSONArray();
            JSONObject object = getTag(myFile.getRootTag());

            // remove useless field
            object.remove(filterTag);
            array.add(object);
            myData.put(childrenField, array);
        });
        return myData;
    }

    /**
     * Builds the JSON object for one tag and recurses into its sub-tags; a null tag yields an
     * empty object.
     */
    private JSONObject getTag(XmlTag xmlTag) {
        JSONObject tagObject = new JSONObject();
        if (xmlTag == null) {
            return tagObject;
        }
        String tagName = xmlTag.getName();

        // resolve include tag
        if (includeTag.equals(tagName)) {
            XmlAttribute attribute = xmlTag.getAttribute(layoutAttribute);

            if (attribute == null) {
                return tagObject;
            }

            // include field value is like '$layout:custom_view1'
            String layoutName = attribute.getValue();
            // For example, "$layout:custom_view1" resolves to "custom_view1.xml" in the same
            // directory as the current file. Values without this prefix skip inlining and keep the
            // include tag's attributes only.
            if (layoutName != null && layoutName.startsWith(layoutPrefix)) {
                layoutName = layoutName.replace(layoutPrefix, "");
                String includeFile = String.join("/",
                        myFile.getParent().getVirtualFile().getCanonicalPath(), layoutName.concat(".xml"));
                VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(includeFile);
                if (virtualFile == null) {
                    LOG.warn("Layout name in include tag is wrong.");
                    return tagObject;
                }
                PsiFile psiFile = PsiManager.getInstance(myProject).findFile(virtualFile);
                // Parses the included file with a fresh parser and takes the first entry of its
                // "$children", which is that file's root tag object. Nested includes resolve the
                // same way.
                JSONArray array = new XmlFileParser(myProject, psiFile).getData().getJSONArray(childrenField);
                if (array != null && array.size() > 0) {
                    tagObject = array.getJSONObject(0);
                }
                // getJSONObject(0) can return null, so the result is checked before attributes are
                // copied into it.
                if (tagObject == null) {
                    return new JSONObject();
                }
            }
        }
        // Attribute names lose every "ohos:" occurrence, so "ohos:width" becomes the key "width".
        // For an include tag these attributes overwrite the same keys in the inlined root object.
        for (XmlAttribute attribute : xmlTag.getAttributes()) {
            tagObject.put(attribute.getName().replace(uselessPrefix, ""), attribute.getValue());
        }
        // An inlined include keeps the "$type" and "$children" of the included root; it does not
        // get "include" as its type.
        if (includeTag.equals(tagName)) {
            return tagObject;
        }
        tagObject.put(typeField, xmlTag.getName());
        JSONArray children = new JSONArray();
        for (XmlTag tag : xmlTag.getSubTags()) {
            children.add(getTag(tag));
        }
        // "$children" is only present when the tag has at least one sub-tag.
        if (!children.isEmpty()) {
            tagObject.put(childrenField, children);
        }
        return tagObject;
    }

    public XmlTag getRootTag() {
        return myFile.getRootTag();
    }

    /**
     * Search the selected element recursively in the editor
     *
     * @param xmlTag Starting node
     * @param index Search index
     * @param indexList Generated list of target node index
     * @return Located node if succeed, empty if failed
     */
    public Optional<XmlTag> findElementByIndex(XmlTag xmlTag, int index, String[] indexList) {
        // indexList holds child positions from the start tag, and index is the current depth. For
        // example, ["0","2"] starting at the root selects the third sub-tag of the root's first
        // sub-tag.
        if (index > indexList.length) {
            return Optional.empty();
        }
        if (index == indexList.length) {
            // The whole path has been consumed, so this tag is the target.
            return Optional.ofNullable(xmlTag);
        }
        int targetIndex;
        try {
            // A non-numeric path entry aborts the whole search.
            targetIndex = Integer.parseInt(indexList[index]);
        } catch (NumberFormatException e) {
            LOG.warn("Parse element index error, failed to find correct element.");
            return Optional.empty();
        }
        int indexCount = 0;
        for (XmlTag child : xmlTag.getSubTags()) {
            // Only the child whose position matches is searched. An empty result from it ends with
            // the warning below, because indexCount ends above zero.
            if (indexCount == targetIndex) {
                Optional<XmlTag> result = findElementByIndex(child, index + 1, indexList);
                if (result.isPresent()) {
                    return result;
                }
            }
            indexCount++;
        }
        // A tag with no sub-tags is returned even when path entries remain. So a path that runs
        // past a leaf stops at that leaf, while a position beyond the child count gives empty.
        if (indexCount == 0) {
            return Optional.ofNullable(xmlTag);
        } else {
            LOG.warn("Failed to locate selected element in the editor.");
            return Optional.empty();
        }

    }

    /**
     * Core function to edit the attribute
     *
     * @param attribute Target attribute field to be edited
     * @param xmlTag The target XmlTag element in the file
     * @param value The value to be assigned to the attribute
     */
    public void editAttribute(XmlTag xmlTag, String attribute, String value) {
        // The attribute name is passed without its prefix and "ohos:" is added here. For example,
        // "width" looks up "ohos:width".
        XmlAttribute xmlAttribute = ApplicationManager.getApplication()
                .runReadAction((Computable<XmlAttribute>) () -> xmlTag.getAttribute("ohos:" + attribute));

        // delete Attribute
        if ("".equals(value)) {
            deleteAttribute(xmlAttribute);
            return;
        }

        // add Attribute to a Tag
        if (xmlAttribute == null) {
            addAttribute(xmlTag, attribute, value);
            return;
        }

        replaceValueInAttribute(xmlAttribute, value);
    }

    /**
     * Function to delete attribute from a Tag
     *
     * @param xmlAttribute Target attribute field to be deleted
     */
    private void deleteAttribute(XmlAttribute xmlAttribute) {
        if (xmlAttribute == null) {
            return;
        }
        int startOffset = xmlAttribute.getTextRange().getStartOffset();
        int endOffset = xmlAttribute.getTextRange().getEndOffset();
        // Starts the deletion at the preceding whitespace, so removing the attribute does not
        // leave an extra gap or blank line behind.
        if (xmlAttribute.getPrevSibling() != null && xmlAttribute.getPrevSibling() instanceof PsiWhiteSpace) {
            PsiElement whiteSpace = xmlAttribute.getPrevSibling();
            startOffset = whiteSpace.getTextOffset();
        }
        PsiFile file = ApplicationManager.getApplication().runReadAction(
                (Computable<PsiFile>) () -> xmlAttribute.getContainingFile());
        deleteAttributeByTextOffset(xmlAttribute.getProject(), file, startOffset, endOffset);
    }

    private void deleteAttributeByTextOffset(Project project, PsiFile file, int startOffset, int endOffset) {
        // The offsets were computed before this write, so they must still match the document when
        // the deletion runs.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            Document document = PsiDocumentManager.getInstance(project).getDocument(file);
            WriteCommandAction.runWriteCommandAction(project, () -> {
                document.deleteString(startOffset, endOffset);
                FileDocumentManager.getInstance().saveDocument(document);
            });
        });
    }

    /**
     * Function to replace attribute value in Tag
     *
     * @param xmlAttribute Target attribute whose value need to be modified
     * @param value Value to be replaced
     */
    private void replaceValueInAttribute(XmlAttribute xmlAttribute, String value) {
        // Unlike the other edits, the value is changed through the PSI with setAttribute on the
        // owning tag. The Document is looked up only so it can be saved afterwards.
        final Document document = ApplicationManager.getApplication().runReadAction((Computable<Document>) ()
                -> PsiDocumentManager.getInstance(myProject).getDocument(xmlAttribute.getContainingFile()));
        WriteCommandAction.runWriteCommandAction(xmlAttribute.getProject(), () -> {
            xmlAttribute.getParent().setAttribute(xmlAttribute.getName(), value);
            FileDocumentManager.getInstance().saveDocument(document);
        });

    }

    /**
     * Function to add attribute to Tag
     *
     * @param xmlTag Target tag to which the attribute is added
     * @param attribute The field to be added
     * @param value The value to be added
     */
    private void addAttribute(XmlTag xmlTag, String attribute, String value) {
        // New attributes go right after the last existing attribute. If the tag has no attributes,
        // they go at the start of the first end-tag element found among its children; the method
        // returns without change when there is none.
        PsiElement[] attributes = ApplicationManager.getApplication().runReadAction(new Computable<PsiElement[]>() {
            @Override
            public PsiElement[] compute() {
                return xmlTag.getAttributes();
            }
        });
        int offset;
        if (attributes.length != 0) {
            PsiElement element = attributes[attributes.length - 1];
            offset = element.getTextOffset() + element.getTextLength();
        } else {
            PsiElement element = xmlTag.getFirstChild();
            while (element != null && !PsiFileUtil.isEndTagElement(element)) {
                element = element.getNextSibling();
            }
            if (element == null) {
                return;
            }
            offset = element.getTextOffset();
        }

        int insertOffset = offset;
        final Document document = ApplicationManager.getApplication()
                .runReadAction((Computable<Document>) () -> PsiDocumentManager.getInstance(myProject)
                        .getDocument(xmlTag.getContainingFile()));
        // Indentation is the tag's column plus four spaces. For example, a tag starting at column
        // 8 gives the new line "\n" followed by 12 spaces and ohos:name="value".
        int lineStartOffset = document.getLineStartOffset(document.getLineNumber(xmlTag.getTextOffset()));
        int tagOffset = xmlTag.getTextOffset() - lineStartOffset;
        StringBuilder preFixBuilder = new StringBuilder();
        for (int i = 0; i < tagOffset; i++) {
            preFixBuilder.append(SINGLE_BLANK);
        }

        // use 4 spaces for xml indent
        preFixBuilder.append(XML_INDENT_4);
        String preFix = preFixBuilder.toString();
        WriteCommandAction.runWriteCommandAction(xmlTag.getProject(), () -> {
            document.insertString(insertOffset,
                    LINE_SEPARATOR + preFix + "ohos:" + attribute + "=\"" + StringUtil.escapeXmlEntities(value) + "\"");
            FileDocumentManager.getInstance().saveDocument(document);
        });
    }

    /**
     * Function to get the uneditable attributes in Tag
     *
     * @param xmlTag The target tag to operate on
     *
     * @return List<String> The uneditable attributes in the Tag
     */
    public static ArrayList<String> getUnEditableAttributes(XmlTag xmlTag) {
        // Reports attributes whose value starts with "$" by their local name, so ohos:text="$x"
        // yields "text". It runs without a read action of its own.
        ArrayList<String> result = new ArrayList<>();
        XmlAttribute[] attributes = xmlTag.getAttributes();
        for (int i = 0; i < attributes.length; i++) {
            XmlAttribute attribute = attributes[i];
            if (attribute.getValue() != null && attribute.getValue().startsWith(DOLLAR)) {
                result.add(attribute.getLocalName());
            }
        }
        return result;
    }
}
