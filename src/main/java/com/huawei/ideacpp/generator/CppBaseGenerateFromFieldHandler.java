/*
 * Base for generate actions that build members from a C++ struct's instance fields. invoke finds
 * the struct around the caret, wraps each field in a CppMemberChooserObject, drops fields whose
 * name from accessorNameFor is null or already used by an instance method, and shows a
 * multi-select chooser. The chosen fields go to the subclass's generateMembers inside a write
 * command, so a subclass supplies only accessorNameFor and generateMembers. The chooser groups the
 * fields under a parent node built from the struct's name.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.codeInsight.generation.ClassMemberWithElement;
import com.intellij.codeInsight.generation.MemberChooserObject;
import com.intellij.codeInsight.generation.MemberChooserObjectBase;
import com.intellij.codeInsight.hint.HintManager;
import com.intellij.icons.AllIcons;
import com.intellij.ide.util.MemberChooser;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.SimpleColoredComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class CppBaseGenerateFromFieldHandler extends CppBaseGenerateHandler implements CodeInsightActionHandler {
  public CppBaseGenerateFromFieldHandler(String chooserTitle) {
    super(chooserTitle);
  }

  /**
   * Takes the nearest struct specifier enclosing the caret; passing false means the struct need
   * not start exactly at the caret offset.
   */
  @Nullable
  private static CPPStructSpecifier findStructAtCaret(Editor editor, PsiFile file) {
    int caretOffset = editor.getCaretModel().getOffset();
    return PsiTreeUtil.findElementOfClassAtOffset(file, caretOffset, CPPStructSpecifier.class, false);
  }

  @Override
  public boolean isAvailableForQuickList(@NotNull Editor editor, @NotNull PsiFile file, @NotNull DataContext dataContext) {
    // Beyond the base checks, the action is offered only when the struct has an instance field;
    // the name filter is not applied here, so invoke may still end with the "Nothing to generate"
    // hint.
    if (!super.isAvailableForQuickList(editor, file, dataContext)) {
      return false;
    }

    CPPStructSpecifier el = findStructAtCaret(editor, file);
    List<SimplishDeclarator> instanceFields = el != null ? el.getInstanceFields() : null;
    if (instanceFields == null || instanceFields.isEmpty()) return false;

    return true;
  }


  /**
   * Name of the member that would be generated for a field; a null or already-used name hides that
   * field in the chooser.
   */
  @Nullable
  public abstract String accessorNameFor(@NotNull ClassMemberWithElement attribute);

  @Override
  public final void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    // Both checks run before the dialog, so a read-only editor or a file that cannot be made
    // writable stops the action without showing anything.
    if (!EditorModificationUtil.checkModificationAllowed(editor)) {
      return;
    }
    if (!FileDocumentManager.getInstance().requestWriting(editor.getDocument(), project)) {
      return;
    }

    CPPStructSpecifier structSpec = findStructAtCaret(editor, file);
    if (structSpec == null) {
      return;
    }

    // Null means no field could be offered, while an empty list means nothing was chosen; only a
    // non-empty list reaches generateMembers.
    List<ClassMemberWithElement> selectedElements = offerChoiceDialog(project, editor, structSpec);
    if (selectedElements != null) {
      if (selectedElements.size() > 0) {
        WriteCommandAction.runWriteCommandAction(project, null, null,
          () -> generateMembers(project, editor, file, structSpec, selectedElements));
      } else
        HintManager.getInstance().showInformationHint(editor, "No fields selected for generation.");
    } else
      HintManager.getInstance().showErrorHint(editor, "Nothing to generate.");
  }

  @Nullable
  public List<ClassMemberWithElement> offerChoiceDialog(@NotNull Project project, @NotNull Editor editor, @NotNull CPPStructSpecifier structSpec) {
    List<SimplishDeclarator> instanceFields = structSpec.getInstanceFields();
    if (instanceFields.isEmpty()) {
      CPPName cppName = structSpec.getCPPName();
      String displayName = cppName == null ? "<anon>" : cppName.toString();
      HintManager.getInstance().showErrorHint(editor, "No attributes found in " + displayName);
      return null;
    } else {
      return offerChoiceDialog(project, structSpec, instanceFields);
    }
  }

  /**
   * Returns null when every field is filtered out, else the selection, with a null selection
   * turned into an empty list; an anonymous struct labels its parent node <anon>.
   */
  @Nullable
  public List<ClassMemberWithElement> offerChoiceDialog(@NotNull Project project, @NotNull CPPStructSpecifier structSpec,
                                                        @NotNull List<SimplishDeclarator> attributes) {
    String className = structSpec.getCPPName() == null ? "<anon>" : structSpec.getCPPName().toString();

    Stream<ClassMemberWithElement> stream = attributes.stream().map(
      e -> new CppMemberChooserObject(e.getCPPName().toString(), CPPIcons.getClassIcon(structSpec), e, e.getTypeOfDeclarator(), e.getPointerDeclarator(), className));
    ClassMemberWithElement[] chooserObjects = stream.filter(makeFilterPredicate(structSpec)).toArray(ClassMemberWithElement[]::new);
    if (chooserObjects.length == 0) return null;

    // The flags disallow an empty selection and allow picking several fields.
    MemberChooser<ClassMemberWithElement> chooser =
      new MemberChooser<>(chooserObjects, false, true, project);
    chooser.setTitle("Select Fields to Generate " + getChooserTitle());
    chooser.setCopyJavadocVisible(false);
    chooser.show();
    List<ClassMemberWithElement> selectedElements = chooser.getSelectedElements();
    if (selectedElements == null) {
      selectedElements = new ArrayList<>();
    }
    return selectedElements;
  }

  // Accepts only fields whose generated member name is not already taken by an instance method
  @NotNull
  protected Predicate<ClassMemberWithElement> makeFilterPredicate(CPPStructSpecifier structSpec) {
    // Only methods that are named elements with a non-null name contribute a simple name, and the
    // list is built once and shared by every predicate call. Example: for the constructor handler
    // a field count maps to constructorCount, which is dropped if the struct already has a method
    // with that name.
    List<String> existingFunctions = structSpec.getInstanceMethods().stream()
                                               .filter(el -> el instanceof CPPNamedElement)
                                               .map(CPPNamedElement.class::cast)
                                               .map(CPPNamedElement::getCPPName)
                                               .filter(Objects::nonNull)
                                               .map(CPPName::getSimpleName)
                                               .collect(Collectors.toList());

    return name -> {
      String suggestedName = accessorNameFor(name);

      if (suggestedName == null || existingFunctions.contains(suggestedName)) return false;
      return true;
    };
  }

  /**
   * Called inside a write command with a non-empty selection whose entries offerChoiceDialog built
   * as CppMemberChooserObject.
   */
  public abstract void generateMembers(Project project, Editor editor, PsiFile file, CPPStructSpecifier structSpec, List<ClassMemberWithElement> elements);

  /**
   * False because the modal chooser must run before anything is written; invoke opens the write
   * command itself.
   */
  @Override
  public boolean startInWriteAction() {
    return false;
  }

  /**
   * Yields the field's type text for a CppMemberChooserObject and an empty string for any other
   * member.
   */
  @NotNull
  public static String makeTypeString(ClassMemberWithElement el) {
    StringBuilder typeText = new StringBuilder();
    if (el instanceof CppMemberChooserObject) {
      CppMemberChooserObject castEl = (CppMemberChooserObject) el;
      typeText.append(castEl.getType().toString());
    }

    return typeText.toString();
  }

  public static class CppMemberChooserObject implements ClassMemberWithElement {
    private String text;
    private Icon icon;
    private CPPType type;
    private PsiElement pointers;
    private PsiElement element;
    private String className;

    /**
     * Parent node above the fields; equality and hash use only the text, so the separate instance
     * created for each field of the same struct counts as one node.
     */
    public static class MySuperiorMemberChooserObject extends MemberChooserObjectBase {

      public MySuperiorMemberChooserObject(@Nullable String text, @Nullable Icon icon) {
        super(text, icon);
      }

      @Override
      public int hashCode() {
        return getText().hashCode();
      }

      @Override
      public boolean equals(Object obj) {
        if (obj instanceof MySuperiorMemberChooserObject && getText().equals(((MySuperiorMemberChooserObject) obj).getText())) {
          return true;
        }
        return false;
      }
    }

    public CppMemberChooserObject(@Nullable String text, @Nullable Icon icon, PsiElement element, CPPType type, PsiElement pointers, String className) {
      this.text = text;
      this.icon = icon;
      this.element = element;
      this.type = type;
      this.pointers = pointers;
      this.className = className;
    }

    public CPPType getType() {
      return type;
    }

    public PsiElement getPointers() {
      return pointers;
    }

    public String getClassName() {
      return className;
    }

    @Override
    public MemberChooserObject getParentNodeDelegate() {
      // A new parent object is built on each call; the struct's icon goes here, while the field
      // node itself shows the variable icon.
      return new MySuperiorMemberChooserObject(className, icon);
    }

    @Override
    public PsiElement getElement() {
      return element;
    }

    @Override
    public void renderTreeNode(SimpleColoredComponent component, JTree tree) {
      component.append(getText());
      component.setIcon(AllIcons.Nodes.Variable);
    }

    @Override
    public String getText() {
      return text;
    }
  }
}
