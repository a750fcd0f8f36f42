package com.huawei.ide.parser;

import com.huawei.ide.util.PsiFileUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/*
 * HML file parser
 */
public class HmlFileParser {
    private static final String ATTRIBUTE_VALUE_SEPARATOR = ": ";
    private static final String DECLARATION_END = ";";
    private static final String LEFT_DOUBLE_BRACES = "{{";
    private static final String RIGHT_DOUBLE_BRACES = "}}";
    private static final String SINGLE_BLANK = " ";
    private static final String CONSTANT_STRING_EMPTY = "";
    private static final String CONSTANT_STRING_VALUE = "value";
    private static final String CONSTANT_STRING_STYLE = "style";
    private static final String CONSTANT_STRING_CLASSNAME = "className";
    private static final String CONSTANT_STRING_CLASS = "class";
    private static final int TEXT_NODE_WITHOUT_VALUE_LENGTH = 2;
    private static final ArrayList<String> COMPONENT_WITH_TEXT_VALUE = new ArrayList<>();

    static {
        COMPONENT_WITH_TEXT_VALUE.add("text");
        COMPONENT_WITH_TEXT_VALUE.add("label");
        COMPONENT_WITH_TEXT_VALUE.add("marquee");
        COMPONENT_WITH_TEXT_VALUE.add("span");
    }

    /**
     * Core function to edit(delete change) the style attribute
     *
     * @param element selected element to be modified
     * @param propertyValue the property value to be modified chosen in the front-end integration panel
     * @param attribute the attribute value modified in the front-end integration panel
     * @param value the value modified in the front-end integration panel
     */
    public void editAttributeInStyle(PsiElement element, String propertyValue, String attribute, String value) {
        // A local copy lets className be remapped without reassigning the parameter.
        String property = propertyValue;
        // value attribute edited in text type node
        if (CONSTANT_STRING_VALUE.equals(property) && COMPONENT_WITH_TEXT_VALUE.contains(getElementIdentifier(element))) {
            editValueInTextComponent(element, value);
            return;
        }
        // The panel names this attribute className while the file uses class;
        // getUnEditableAttributes maps it back the other way.
        if (CONSTANT_STRING_CLASSNAME.equals(property)) {
            property = CONSTANT_STRING_CLASS;
        }

        // delete style attribute
        if (CONSTANT_STRING_EMPTY.equals(value)) {
            deleteAttributeInElement(element, property, attribute);
            return;
        }

        Optional<PsiElement> propertyOptional = getPropertyByNameInElement(element, property);
        if (!propertyOptional.isPresent()) {
            // add property node
            insertPropertyInElement(element, property, attribute, value);
            return;
        }

        Optional<PsiElement> attributeOptional;
        // Outside style the attribute argument is not used, and the whole property value is the
        // edit target.
        if (!CONSTANT_STRING_STYLE.equals(property)) {
            attributeOptional = getAttributeValueInProperty(propertyOptional.get());
            if (!attributeOptional.isPresent()) {
                // add Value Node without attribute value
                insertValueInProperty(propertyOptional.get(), value);
                return;
            }
        } else {
            // Example: attribute "color" and value "red" on a style that lacks color inserts
            // "color: red;" right after the opening quote, ahead of any existing declarations.
            attributeOptional = getAttributeValueByNameInStyleProperty(propertyOptional.get(),
                    attribute);
            if (!attributeOptional.isPresent()) {
                // insert style expression without attribute value
                insertValueInProperty(propertyOptional.get(),
                        attribute
                        + ATTRIBUTE_VALUE_SEPARATOR
                        + value
                        + DECLARATION_END);
                return;
            }
        }
        // Only the value node's text range is replaced; the name and quotes stay.
        replaceStringInElement(attributeOptional.get(), value);

    }


    /**
     * func to handle the value attribute editing for text type node
     *
     * @param element element type node
     * @param text text to be edited
     */
    private void editValueInTextComponent(PsiElement element, String text) {
        // An element with exactly two children is taken to hold only its start and end tags, so
        // the text is inserted at the end tag's offset, just before it.
        if (element.getChildren().length == TEXT_NODE_WITHOUT_VALUE_LENGTH) {
            // directly insert value if value attribute is missed for text type node
            PsiElement endTag = element.getLastChild();
            insertString(endTag, text);
        } else if (element.getChildren().length > TEXT_NODE_WITHOUT_VALUE_LENGTH) {
            PsiElement[] children = element.getChildren();
            PsiElement textElement = null;
            int startDeleteOffset = -1;
            int endDeleteOffset = -1;
            // The walk stops at the first text string. startDeleteOffset ends up at the end of the
            // last non-whitespace child before it, and endDeleteOffset at the end of the text
            // itself, so the deleted range also takes the whitespace in between.
            for (int i = 0; i < children.length; i++) {
                PsiElement child = children[i];
                if (PsiFileUtil.isTextStringElement(child)) {
                    endDeleteOffset = child.getTextOffset() + child.getTextLength();
                    textElement = child;
                    break;
                }
                if (!(child instanceof PsiWhiteSpace)) {
                    startDeleteOffset = child.getTextOffset() + child.getTextLength();
                }
            }
            // Nothing is done when no text string is found or when no non-whitespace child comes
            // before it.
            if (startDeleteOffset == -1
                    || endDeleteOffset == -1
                    || textElement == null) {
                return;
            }
            // delete text string attribute if text is empty
            if (CONSTANT_STRING_EMPTY.equals(text)) {
                // The loop reassigns the offsets, so a lambda cannot capture them; these copies
                // can be captured.
                int start = startDeleteOffset;
                int end = endDeleteOffset;
                // invokeAndWait blocks until the edit has run on the event dispatch thread. The
                // write command makes it one undoable change, and the document is saved right
                // after.
                ApplicationManager.getApplication().invokeAndWait(() -> {
                    Document document = PsiDocumentManager
                            .getInstance(element.getProject()).getDocument(element.getContainingFile());
                    WriteCommandAction.runWriteCommandAction(element.getProject(), () -> {
                        document.deleteString(start, end);
                        FileDocumentManager.getInstance().saveDocument(document);
                    });
                });
                return;
            }

            // replace if text already exist
            replaceStringInElement(textElement, text);
        }
    }



    /**
     * function to delete the style attribute
     *
     * @param element selected element to be modified
     * @param property the value of property to be deleted
     * @param attribute the value of attribute to be deleted
     */
    public void deleteAttributeInElement(PsiElement element, String property, String attribute) {
        Optional<PsiElement> propertyOptional = getPropertyByNameInElement(element, property);
        if (propertyOptional.isPresent()) {
            if (!CONSTANT_STRING_STYLE.equals(property)) {
                deleteElement(propertyOptional.get());
                return;
            }
            Optional<PsiElement> attributeOptional =
                    getAttributeByNameInStyleProperty(propertyOptional.get(), attribute);
            // delete element
            if (attributeOptional.isPresent()) {
                deleteElement(attributeOptional.get());
            }
        }
    }

    /**
     * function to delete the element
     *
     * @param element selected element to be modified
     */
    public void deleteElement(PsiElement element) {
        // The element's full text range is removed in one undoable write command on the event
        // dispatch thread, and the document is saved.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            Document document = PsiDocumentManager.getInstance(element.getProject())
                    .getDocument(element.getContainingFile());
            WriteCommandAction.runWriteCommandAction(element.getProject(), () -> {
                document.deleteString(element.getTextRange().getStartOffset(),
                        element.getTextRange().getEndOffset());
                FileDocumentManager.getInstance().saveDocument(document);
            });
        });
    }

    /**
     * function to insert string to an element
     *
     * @param element selected element to be modified
     * @param text the text to be inserted
     */
    public void insertString(PsiElement element, String text) {
        ApplicationManager.getApplication().invokeAndWait(() -> {
            // The document is looked up under a read action. The text goes in at the element's
            // text offset, ahead of the element.
            final Document document = ApplicationManager.getApplication().runReadAction((Computable<Document>)
                    () -> PsiDocumentManager.getInstance(element.getProject()).getDocument(element.getContainingFile()));
            WriteCommandAction.runWriteCommandAction(element.getProject(), () -> {
                document.insertString(element.getTextOffset(), text);
                FileDocumentManager.getInstance().saveDocument(document);
            });
        });

    }

    /**
     * function to insert value attribute to an element
     *
     * @param element selected element to be modified
     * @param value the value to be inserted
     */
    public void insertValueInProperty(PsiElement element, String value) {
        // The value is inserted just after the opening quote. The property's first child must be
        // an assignment whose last child holds the quoted value.
        PsiElement assignmentElement = element.getFirstChild();
        if (!PsiFileUtil.isAssignmentElement(assignmentElement) || assignmentElement.getLastChild() == null) {
            return;
        }
        PsiElement leftDoubleStringElement = assignmentElement.getLastChild().getFirstChild();
        if (leftDoubleStringElement != null && PsiFileUtil.isDoubleStringElement(leftDoubleStringElement)) {
            ApplicationManager.getApplication().invokeAndWait(() -> {
                Document document = PsiDocumentManager.getInstance(element.getProject())
                        .getDocument(element.getContainingFile());
                WriteCommandAction.runWriteCommandAction(element.getProject(), () -> {
                    document.insertString(leftDoubleStringElement.getTextOffset()
                                    + leftDoubleStringElement.getTextLength(),
                            value);
                    FileDocumentManager.getInstance().saveDocument(document);
                });
            });
        }
    }



    /**
     * function to insert property node(including property, attribute and value)
     *
     * @param element selected element to be modified
     * @param property the property name to be inserted
     * @param attribute the attribute name to be inserted
     * @param value the attribute value to be inserted
     */
    public void insertPropertyInElement(PsiElement element, String property, String attribute, String value) {
        if (element == null || !PsiFileUtil.isHmlNodeElement(element)) {
            return;
        }
        PsiElement startTag = element;
        // A double-tag element keeps its attributes on its first child, the start tag; any other
        // node holds them itself.
        if (PsiFileUtil.isDoubleTagElement(startTag)) {
            if (startTag.getFirstChild() == null) {
                return;
            }
            startTag = startTag.getFirstChild();
        }
        // The start tag's last child is its closing token, so the new property lands inside the
        // start tag, just before that token.
        PsiElement closeTag = startTag.getLastChild();
        if (closeTag == null) {
            return;
        }
        // An empty attribute gives a plain property, e.g. property "id" with value "a" gives `
        // id="a"`. Otherwise property "style", attribute "color" and value "red" give `
        // style="color: red;"`. The leading blank keeps it apart from the preceding token.
        boolean isStyleAttribute = CONSTANT_STRING_EMPTY.equals(attribute);
        String insertText = SINGLE_BLANK + property + "=\""
                + (isStyleAttribute ? CONSTANT_STRING_EMPTY : attribute + ATTRIBUTE_VALUE_SEPARATOR)
                + value + (isStyleAttribute ? CONSTANT_STRING_EMPTY : DECLARATION_END) + "\"";

        // insert the whole property node
        insertString(closeTag, insertText);
    }

    /**
     * function to replace string in element
     *
     * @param element selected element to be modified
     * @param value the new value to replace
     */
    public void replaceStringInElement(PsiElement element, String value) {
        ApplicationManager.getApplication().invokeAndWait(() -> {
            final Document document = ApplicationManager.getApplication().runReadAction((Computable<Document>)
                    () -> PsiDocumentManager.getInstance(element.getProject()).getDocument(element.getContainingFile()));
            WriteCommandAction.runWriteCommandAction(element.getProject(), () -> {
                document.replaceString(element.getTextRange().getStartOffset(),
                        element.getTextRange().getEndOffset(), value);
                FileDocumentManager.getInstance().saveDocument(document);
            });
        });
    }

    /**
     * function to get attribute value in property
     *
     * @param element selected element to be searched
     * @return PsiElement attribute value in property
     */
    public Optional<PsiElement> getAttributeValueInProperty(PsiElement element) {
        PsiElement assignmentElement = element.getFirstChild();
        if (!PsiFileUtil.isAssignmentElement(assignmentElement) || assignmentElement.getLastChild() == null) {
            return Optional.empty();
        }
        PsiElement contentElement = assignmentElement.getLastChild();
        if (contentElement.getFirstChild() == null) {
            return Optional.empty();
        }
        contentElement = contentElement.getFirstChild();
        for (; contentElement != null; contentElement = contentElement.getNextSibling()) {
            // Quote tokens are skipped. A value that is only quotes gives empty, which sends
            // editAttributeInStyle to insertValueInProperty.
            if (!"\"".equals(contentElement.getText()) && !"'".equals(contentElement.getText())) {
                return Optional.of(contentElement);
            }
        }
        // if attribute value not found
        return Optional.empty();
    }

    /**
     * function to get attribute in style property
     *
     * @param element selected element to be searched
     * @param name attribute name in style
     * @return PsiElement Attribute in style
     */
    public Optional<PsiElement> getAttributeByNameInStyleProperty(PsiElement element, String name) {
        PsiElement child = element.getFirstChild();
        if (!PsiFileUtil.isAssignmentElement(child) || child.getLastChild() == null) {
            return Optional.empty();
        }
        PsiElement[] attributes = child.getLastChild().getChildren();
        for (PsiElement attribute : attributes) {
            if (!PsiFileUtil.isCssPropertyElement(attribute)
                    || attribute.getFirstChild() == null) {
                continue;
            }
            // The whole declaration is returned, from name through value, so deleting it removes
            // the entry entirely.
            if (name.equals(attribute.getFirstChild().getText())) {
                return Optional.ofNullable(attribute);
            }
        }
        // if specified attribute not found in style
        return Optional.empty();
    }

    /**
     * function to get attribute value in style property
     *
     * @param element selected element to be searched
     * @param name attribute name in style
     * @return PsiElement Attribute value in style
     */
    public Optional<PsiElement> getAttributeValueByNameInStyleProperty(PsiElement element, String name) {
        PsiElement child = element.getFirstChild();
        if (!PsiFileUtil.isAssignmentElement(child) || child.getLastChild() == null) {
            return Optional.empty();
        }
        PsiElement[] attributes = child.getLastChild().getChildren();
        for (PsiElement attribute : attributes) {
            if (!PsiFileUtil.isCssPropertyElement(attribute)
                    || attribute.getFirstChild() == null) {
                continue;
            }
            // The declaration is matched on its first child's text, and the first of its child
            // nodes is taken as the value to replace.
            if (name.equals(attribute.getFirstChild().getText()) && attribute.getChildren().length > 0) {
                return Optional.ofNullable(attribute.getChildren()[0]);
            }
        }
        return Optional.empty();
    }

    /**
     * function to get property in specified element
     *
     * @param element selected element to be searched
     * @param name the property name
     * @return PsiElement Property in specified element
     */
    public Optional<PsiElement> getPropertyByNameInElement(PsiElement element, String name) {
        if (element == null || !PsiFileUtil.isHmlNodeElement(element)) {
            return Optional.empty();
        }
        PsiElement startTag = element;
        if (PsiFileUtil.isDoubleTagElement(startTag)) {
            if (startTag.getFirstChild() == null) {
                return Optional.empty();
            }
            startTag = startTag.getFirstChild();
        }
        PsiElement[] propertyNodes = startTag.getChildren();
        for (PsiElement propertyNode : propertyNodes) {
            // A property node matches when its first child is an assignment whose own first child
            // has text equal to the name.
            if (propertyNode.getFirstChild() != null && propertyNode.getFirstChild().getFirstChild() != null
                    && PsiFileUtil.isAssignmentElement(propertyNode.getFirstChild())
                    && name.equals(propertyNode.getFirstChild().getFirstChild().getText())) {
                return Optional.of(propertyNode);
            }
        }
        return Optional.empty();
    }

    /**
     * function to get string indicating the node tagName name
     *
     * @param element selected element to be modified
     * @return String Start tag name of the selected element
     */
    public String getElementIdentifier(@NotNull PsiElement element) {
        // Null gives an empty string, which matches no text component.
        if (element == null) {
            return CONSTANT_STRING_EMPTY;
        }
        PsiElement startTag = element.getFirstChild();
        if (startTag == null || startTag.getFirstChild() == null
                || startTag.getFirstChild().getNextSibling() == null) {
            return CONSTANT_STRING_EMPTY;
        }
        // The tag name is the token that follows the start tag's first token.
        return startTag.getFirstChild().getNextSibling().getText();
    }

    /**
     * function to get list containing uneditable attributes
     *
     * @param element selected element to be modified
     * @return ArrayList containing uneditable attributes
     */
    public ArrayList<String> getUnEditableAttributes(PsiElement element) {
        ArrayList<String> result = new ArrayList<>();
        PsiElement startTag = element;

        // compute uneditable value attribute
        if (COMPONENT_WITH_TEXT_VALUE.contains(getElementIdentifier(element))) {
            // Each braced expression child adds "value" once, so the list can hold duplicates.
            PsiElement[] children = element.getChildren();
            for (int i = 0; i < children.length; i++) {
                PsiElement child = children[i];
                if (PsiFileUtil.isBracedExpressionElement(child)) {
                    result.add(CONSTANT_STRING_VALUE);
                }
            }
        }

        // compute uneditable attribute list
        if (PsiFileUtil.isDoubleTagElement(element)) {
            if (element.getFirstChild() == null) {
                return result;
            }
            startTag = element.getFirstChild();
        }
        PsiElement[] attributes = startTag.getChildren();
        for (int i = 0; i < attributes.length; i++) {
            PsiElement attribute = attributes[i];
            // An attribute whose text contains both "{{" and "}}" is reported under its name.
            // class is reported as className to match the panel.
            if (attribute.getText().contains(LEFT_DOUBLE_BRACES) && attribute.getText().contains(RIGHT_DOUBLE_BRACES)) {
                if (attribute.getFirstChild() == null || attribute.getFirstChild().getFirstChild() == null) {
                    continue;
                }
                String attrName = attribute.getFirstChild().getFirstChild().getText();
                if (CONSTANT_STRING_CLASS.equals(attrName)) {
                    attrName = CONSTANT_STRING_CLASSNAME;
                }
                result.add(attrName);
            }
        }
        return result;
    }
}
