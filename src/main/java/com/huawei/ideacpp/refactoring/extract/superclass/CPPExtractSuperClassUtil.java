/*
 * Carries out the PSI edits of superclass extraction and the helpers around it. extractSuperClass
 * builds a new class declaration from the subclass's header text, points the subclass's base
 * clause at it, and prepares include directives when the target is a directory. It then has
 * CPPPullUpProcessor move the chosen members and calls placeSuperClass to put the new class either
 * in new .h/.cpp files or next to the subclass. Refactoring start and done events go out on the
 * project message bus around this work, and checkConflicts shows a conflicts dialog before it.
 * getAllMemberInfo lists the members a dialog can offer for extraction.
 */
package com.huawei.ideacpp.refactoring.extract.superclass;

import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.refactoring.memberPullUp.CPPPullUpProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.classMembers.MemberInfoBase;
import com.intellij.refactoring.listeners.RefactoringEventData;
import com.intellij.refactoring.listeners.RefactoringEventListener;
import com.intellij.refactoring.ui.ConflictsDialog;
import com.intellij.refactoring.ui.RefactoringDialog;
import com.intellij.util.containers.MultiMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class CPPExtractSuperClassUtil {
    private static final Logger LOG = Logger.getInstance(CPPExtractSuperClassUtil.class);

    /**
     * Returns the inserted class declaration, or null when the target directory already holds a
     * file for the class or the new files cannot be created. With makeSubclass set, the new class
     * takes the subclass's current name and the subclass must be renamed afterwards by the caller.
     */
    public static PsiElement extractSuperClass(
            Project project,
            VirtualFile targetFile,
            String targetClassName,
            CPPStructSpecifier subClass,
            CPPMemberInfo[] infos,
            boolean makeSubclass) {

        RefactoringEventListener listener =
                project.getMessageBus().syncPublisher(RefactoringEventListener.REFACTORING_EVENT_TOPIC);
        RefactoringEventData data = new RefactoringEventData();
        data.addElement(subClass);
        data.addMembers(infos, MemberInfoBase::getMember);
        // The started event lists the subclass and every offered member, checked or not.
        listener.refactoringStarted("refactoring.extractSuper", data);

        CPPSimpleDeclaration superclass = null;
        try {
            // Either "Name.h" or "Name.cpp" already existing stops the refactoring before any PSI
            // change is made.
            if (targetFile.isDirectory() && (targetFile.findChild(targetClassName + ".h") != null
                    || targetFile.findChild(targetClassName + ".cpp") != null)) {
                LOG.warn("File for " + targetClassName + " already exists in " + targetFile.getPath());
                // The finally block still sends the done event, with a null class in its data.
                return null;
            }
            CPPBaseClause baseClause = subClass.getBaseClause();
            // 得到超类字符串
            {
                // The existing base clause text follows one space, so a struct Foo with bases B
                // and makeSubclass set becomes "struct Foo" plus that clause plus " { };": the new
                // class inherits the old bases.
                String baseClauseText = baseClause != null ?
                        " " + baseClause.getText() : "";
                String text = String.format(Locale.ENGLISH, "%s %s%s { };",
                        subClass.isClass() ? "class" : "struct",
                        makeSubclass ? subClass.getName() : targetClassName,
                        baseClauseText);
                superclass = CPPElementFactory.produceTopLevel(
                        subClass,
                        text,
                        CPPSimpleDeclaration.class
                );
            }

            /*
                将子类父类改变为targetClass
             */
            {
                // 若基类存在，替换旧的基类，否则添加新的基类
                CPPBaseClause newBaseClause = CPPElementFactory.produceBaseClauseWithColon(
                        subClass, String.format("public %s", makeSubclass ? subClass.getName() : targetClassName));
                // The subclass then derives only from the new class, which now carries its old
                // bases.
                if (baseClause != null) {
                    baseClause.replace(newBaseClause);
                } else {
                    // Without a base clause, the new one is inserted just before the "{" of the
                    // body, which must exist.
                    CPPStructBody body = subClass.getStructBody();
                    assert body != null;
                    // 添加到{前面
                    body.getParent().addBefore(newBaseClause, body);
                }
            }

            /*
                为新的父类声明添加include directive
             */
            {
                List<PsiElement> includeDirectives;
                // For a directory target, this list starts with the include of the new header and
                // later forms the content of the new .cpp file in placeSuperClass.
                if (targetFile.isDirectory()) {
                    // 添加includeDirectives
                    includeDirectives = new ArrayList<>();
                    // 新父类cpp文件中的include
                    includeDirectives.add(CPPElementFactory.createPpDirective(
                            subClass,
                            String.format(Locale.ENGLISH, "#include \"%s.h\"", targetClassName)
                    ));


                    // 修改当前文件的报含关系
                    PsiFile file = subClass.getContainingFile();
                    // The subclass's file also needs the new header, so the include goes before
                    // its first child, at the top of the file.
                    file.addBefore(
                            CPPElementFactory.createPpDirective(
                                    subClass,
                                    String.format(Locale.ENGLISH, "#include \"%s.h\"\n", targetClassName)
                            ), file.getFirstChild());
                } else {
                    // A null list means the class is placed in the subclass's file and no .cpp
                    // file is written.
                    includeDirectives = null;
                }

                // 提取成员函数
                CPPPullUpProcessor processor = new CPPPullUpProcessor(
                        targetClassName, superclass, subClass,
                        infos, targetFile, includeDirectives, makeSubclass
                );
                // Members are moved into the new declaration before it is placed, so it is
                // inserted already filled.
                processor.pullUpMembers();

                // 将父类置于子类之前
                return placeSuperClass(
                        project,
                        targetFile,
                        targetClassName,
                        subClass,
                        superclass,
                        includeDirectives,
                        true);
            }
        } finally {
            // The done event is sent on every path, including the early return and exceptions.
            project.getMessageBus().syncPublisher(RefactoringEventListener.REFACTORING_EVENT_TOPIC)
                    .refactoringDone("refactoring.extractSuper", createRefactoringEventData(superclass));
        }
    }

    /**
     * For a directory target, creates "className.h" holding superClass and "className.cpp" holding
     * bodyElements, which must then be non-null. Otherwise it inserts superClass before or after
     * the declaration enclosing subClass and ignores bodyElements. Returns the inserted copy, not
     * superClass itself.
     */
    public static PsiElement placeSuperClass(Project project,
                                             VirtualFile targetFile,
                                             String className,
                                             CPPStructSpecifier subClass,
                                             CPPSimpleDeclaration superClass,
                                             List<PsiElement> bodyElements,
                                             boolean before) {
        if (targetFile.isDirectory()) {
            // 创建两个文件
            try {
                // Creating the files can fail with IOException, for example when a file already
                // exists, and then null is returned.
                VirtualFile headerFile = targetFile.createChildData(project, className + ".h");
                VirtualFile sourceFile = targetFile.createChildData(project, className + ".cpp");

                // 找到文件
                PsiFile headerPsiFile = PsiManager.getInstance(project).findFile(headerFile);
                PsiFile sourcePsiFile = PsiManager.getInstance(project).findFile(sourceFile);
                // Files just created are expected to have PSI; a missing one fails the assertion.
                assert headerPsiFile != null && sourcePsiFile != null;
                // 将父类插入
                PsiElement insertedClass = headerPsiFile.add(superClass);
                // 将成员函数的实现插入到cpp文件中
                for (PsiElement element : bodyElements) {
                    sourcePsiFile.add(element);
                }

                Document document = PsiDocumentManager.getInstance(project).getDocument(sourcePsiFile);
                assert document != null;

                // PSI edits leave the document blocked, and it must be unblocked before
                // reformatting.
                PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
                CodeStyleManager.getInstance(project).reformat(sourcePsiFile);

                return insertedClass;

            } catch (IOException e) {
                LOG.warn(e);
                return null;
            }
        }

        // Here the subclass must sit inside a simple declaration, whose parent receives the new
        // class as a sibling.
        CPPSimpleDeclaration simpleDeclaration = PsiTreeUtil
                .getParentOfType(subClass, CPPSimpleDeclaration.class);

        assert simpleDeclaration != null;

        // 将其置于子类之前或之后
        final PsiElement insertedClass = before ?
                simpleDeclaration.getParent().addBefore(superClass, simpleDeclaration) :
                simpleDeclaration.getParent().addAfter(superClass, simpleDeclaration);

        Document document = PsiDocumentManager.getInstance(project).getDocument(simpleDeclaration.getContainingFile());
        assert document != null;

        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
        // Committing all documents syncs the PSI so the reformatting below sees the edited tree.
        PsiDocumentManager.getInstance(project).commitAllDocuments();

        // 新插入的类
        CodeStyleManager.getInstance(project)
                .reformatNewlyAddedElement(simpleDeclaration.getParent().getNode(), insertedClass.getNode());

        // 原本的类
        CodeStyleManager.getInstance(project)
                .reformat(subClass);

        return insertedClass;
    }

    /**
     * Returns true when there are no conflicts or the user accepts them. On refusal it returns
     * false, and also closes the refactoring dialog with cancel when the user asked to view the
     * conflicts.
     */
    public static boolean checkConflicts(
            final RefactoringDialog dialog,
            MultiMap<PsiElement, String> conflicts,
            final Project project) {
        if (!conflicts.isEmpty()) {
            final RefactoringEventData conflictData = new RefactoringEventData();
            conflictData.putUserData(RefactoringEventData.CONFLICTS_KEY, conflicts.values());
            project.getMessageBus().syncPublisher(RefactoringEventListener.REFACTORING_EVENT_TOPIC)
                    .conflictsDetected("refactoring.extractSuper", conflictData);
            ConflictsDialog conflictsDialog = new ConflictsDialog(project, conflicts);
            conflictsDialog.show();
            final boolean ok = conflictsDialog.isOK();
            if (!ok) {
                if (conflictsDialog.isShowConflicts()) {
                    dialog.close(DialogWrapper.CANCEL_EXIT_CODE);
                }
                return false;
            }
        }

        // An empty conflict map skips both the event and the dialog.
        return true;
    }

    /**
     * The element passed in may be null when extraction stopped early.
     */
    private static RefactoringEventData createRefactoringEventData(CPPSimpleDeclaration subClass) {
        RefactoringEventData data = new RefactoringEventData();
        data.addElement(subClass);
        return data;
    }

    @NotNull
    public static List<CPPMemberInfo> getAllMemberInfo(CPPStructBody structBody) {
        // Only direct struct declarations and function definitions of the body are considered, and
        // a declaration like "int a, b;" contributes each declarator separately. Every element is
        // cast to Functionish, and constructors and destructors are left out.
        List<CPPMemberInfo> allInfo = Arrays
                .stream(structBody.getChildren())
                .filter(
                        // 该元素是结构体中类型声明或成员函数
                        element -> element instanceof CPPStructDeclaration
                                || element instanceof CPPFunctionDefinition)
                .flatMap(
                        element -> {
                            if (element instanceof CPPStructDeclaration) {
                                return ((CPPStructDeclaration) element)
                                        .getStructDeclaratorList().stream();
                            } else {
                                return Arrays.stream(
                                        new SymbolicElement[]{(CPPFunctionDefinition) element});
                            }
                        }
                )
                .map(element -> (Functionish) element)
                // filter函数，将所有构造函数和析构函数过滤出去
                .filter(function -> !function.isConstructor() && !function.isDestructor())
                .map(member -> {
                    boolean declaredVirtual = member.isDeclaredVirtual();
                    // A member is marked abstract only when it is also declared virtual; for
                    // "virtual void f() = 0;" both flags are true.
                    return new CPPMemberInfo(
                            (SymbolicElement) member,
                            declaredVirtual,
                            declaredVirtual && member.isPure()
                    );
                })
                .collect(Collectors.toList());
        return allInfo;
    }
}
