/*
 * Finds debugger locations for IDL-defined interfaces. It scans each module's src/main/idl tree
 * for .idl files and reads each interface's qualified name and method names by walking the IDL PSI
 * tree by element-type names. For each interface it finds the Java classes of that name and splits
 * their direct inheritors: those that also directly extend ohos.rpc.RemoteObject are stubs, and
 * the rest are proxies. It then produces breakpoints on the first statement of matching methods in
 * stub subclasses, and step-into points at every call of matching proxy methods. Results from all
 * IDL files accumulate into one StepIntoPointInfo.
 */
package com.huawei.harmony.utils;

import com.huawei.common.ModuleUtil;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpressionStatement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReturnStatement;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.psi.search.searches.MethodReferencesSearch;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class ZildBreakpointHelper {
    private static final String REMOTE_OBJECT_PATH = "ohos.rpc.RemoteObject";
    private static final String FILE_TYPE = ".idl";

    /**
     * 批量获取IDL文件断点
     *
     * @param project Project
     * @return StepIntoPointInfo
     */
    public static StepIntoPointInfo getZidlBreakpoints(Project project) {
        // 获取所有IDL文件信息，IDL类为了防止文件没有编译
        List<IdlModel> allIdlInfo = getAllIdlModels(project);
        // Both lists inside start as null. The first IDL's lists are adopted and later ones
        // appended, so a project with no usable IDL file returns an object whose two fields are
        // still null.
        StepIntoPointInfo stepIntoPointInfo = new StepIntoPointInfo();
        for (IdlModel idlModel : allIdlInfo) {
            String qualifiedName = idlModel.qualifiedName;

            // IDL类
            PsiClass[] zidlInterfaces = JavaPsiFacade.getInstance(project).findClasses(qualifiedName,
                    GlobalSearchScope.allScope(project));

            // IDL类的继承类（servcie类和stub类）
            List<PsiClass> interfaceImplementsClasses = new LinkedList<>();
            // findClasses can return several classes with the same qualified name. The false
            // argument limits each search to direct inheritors only.
            for (PsiClass zidlInterface : zidlInterfaces) {
                interfaceImplementsClasses.addAll(ClassInheritorsSearch
                        .search(zidlInterface, ProjectScope.getProjectScope(project), false).findAll());
            }

            // 任意类中可以new stub的类--RemoteObject
            PsiClass remoteClass = JavaPsiFacade.getInstance(project).findClass(REMOTE_OBJECT_PATH,
                    GlobalSearchScope.allScope(project));
            // This also searches direct inheritors only, so a class reaching RemoteObject through
            // an intermediate base is not counted as a stub.
            Collection<PsiClass> remoteExtendsClasses = ClassInheritorsSearch
                    .search(remoteClass, ProjectScope.getProjectScope(project), false).findAll();

            // 同时继承RemoteObject和IDL类的为Stub类，否则为Proxy类
            List<PsiClass> stubClasses = interfaceImplementsClasses.stream()
                .filter(interfaceImplementsClasse -> remoteExtendsClasses.contains(interfaceImplementsClasse))
                .collect(Collectors.toList());
            // Every direct inheritor that is not a stub becomes a proxy. The two lists therefore
            // never overlap and together cover all inheritors found.
            List<PsiClass> proxyClasses = interfaceImplementsClasses.stream()
                .filter(interfaceImplementsClasse -> !stubClasses.contains(interfaceImplementsClasse))
                .collect(Collectors.toList());

            // 获取断点和跳转点，累加所有IDL文件的结果
            List<BreakpointInfo> breakpoints = getBreakpointInfo(stubClasses, project, idlModel);
            List<StepIntoPoint> stepIntoPoints = getStepIntoPoint(proxyClasses, project, idlModel);
            if (stepIntoPointInfo.breakpoints == null) {
                stepIntoPointInfo.breakpoints = breakpoints;
            } else {
                stepIntoPointInfo.breakpoints.addAll(breakpoints);
            }
            if (stepIntoPointInfo.stepIntoPoints == null) {
                stepIntoPointInfo.stepIntoPoints = stepIntoPoints;
            } else {
                stepIntoPointInfo.stepIntoPoints.addAll(stepIntoPoints);
            }
        }

        return stepIntoPointInfo;
    }

    /**
     * Breakpoints go into the direct subclasses of each stub (the service implementations), not
     * into the stubs themselves. Methods are matched by name alone, so all overloads of an IDL
     * method name get a breakpoint, while methods without a statement are skipped.
     */
    private static List<BreakpointInfo> getBreakpointInfo(List<PsiClass> stubClasses, Project project,
        IdlModel idlModel) {
        List<BreakpointInfo> breakpointInfos = new LinkedList<>();
        List<PsiClass> referInstanceClasses = new LinkedList<>();

        // 查找stub类继承的子类
        for (PsiClass stubClass : stubClasses) {
            referInstanceClasses.addAll(ClassInheritorsSearch.search(stubClass, ProjectScope.getProjectScope(project),
                    false).findAll());
        }
        for (PsiClass referInstance : referInstanceClasses) {
            // 查找子类所在的文件
            VirtualFile virtualFile = referInstance.getContainingFile().getOriginalFile().getVirtualFile();
            String filePath = virtualFile.getUrl();

            // 根据方法名判断，在IDL文件中的方法，才进行断点
            PsiMethod[] psiMethods = referInstance.getMethods();
            List<PsiMethod> targetMethods = Arrays.stream(psiMethods)
                .filter(psiMethod -> idlModel.methodNames.contains(psiMethod.getName()))
                .collect(Collectors.toList());
            for (PsiMethod psiMethod : targetMethods) {
                // 断点在方法的第一行
                PsiElement firstExpression = getBreakpointLine(psiMethod);
                if (firstExpression != null) {
                    BreakpointInfo breakpointInfo = new BreakpointInfo();
                    breakpointInfo.file = virtualFile;
                    breakpointInfo.filePath = filePath;
                    breakpointInfo.method = psiMethod;
                    breakpointInfo.line = FileDocumentManager.getInstance().getDocument(virtualFile)
                            .getLineNumber(firstExpression.getTextOffset());
                    breakpointInfos.add(breakpointInfo);
                }
            }
        }
        return breakpointInfos;
    }

    // 获取IDL类方法的调用地址，使用该方法在方法点进，跳过proxy类
    private static List<StepIntoPoint> getStepIntoPoint(List<PsiClass> proxyClasses, Project project,
        IdlModel idlModel) {
        List<StepIntoPoint> stepIntoPoints = new LinkedList<>();
        List<PsiMethod> stepIntoMethod = new LinkedList<>();
        for (PsiClass proxyClass : proxyClasses) {
            // 根据方法名判断，在IDL文件中的方法，才作为跳转点
            stepIntoMethod.addAll(Arrays.stream(proxyClass.getMethods())
                    .filter(method -> idlModel.methodNames.contains(method.getName())).collect(Collectors.toList()));
        }
        // Each reference to a proxy method within project scope becomes one step-into point. A
        // method that is never called yields none, and a method called three times yields three.
        for (PsiMethod method : stepIntoMethod) {
            // 获取proxy类的方法使用地址
            Collection<PsiReference> callerMethods =
                    MethodReferencesSearch.search(method, ProjectScope.getProjectScope(project), false).findAll();
            for (PsiReference callerMethod : callerMethods) {
                // 获取方法调用的精准位置--文件地址和行号
                VirtualFile callerFile = callerMethod.getElement().getContainingFile().getVirtualFile();
                // The zero-based line is taken at the start of the reference element, which is the
                // line where the call's method name appears.
                int line = FileDocumentManager.getInstance().getDocument(callerFile)
                        .getLineNumber(callerMethod.getElement().getTextOffset());

                // 记录跳转点信息
                StepIntoPoint stepIntoPoint = new StepIntoPoint();
                stepIntoPoint.stepIntoFileUrl = callerFile.getUrl();
                stepIntoPoint.method = method;
                stepIntoPoint.line = line;
                stepIntoPoints.add(stepIntoPoint);
            }
        }
        return stepIntoPoints;
    }

    // 获取断点的准确定位信息
    private static PsiElement getBreakpointLine(PsiMethod psiMethod) {
        // The body is the first PsiCodeBlock among the method's children. Methods with no body
        // return null, which makes the caller skip them.
        PsiElement[] elements = psiMethod.getChildren();
        PsiCodeBlock codeBlock = null;
        for (PsiElement element : elements) {
            if (element instanceof PsiCodeBlock) {
                codeBlock = (PsiCodeBlock) element;
                break;
            }
        }
        if (codeBlock == null) {
            return null;
        }
        if (codeBlock.getChildren() == null) {
            return null;
        }
        PsiElement[] methodBody = codeBlock.getChildren();
        PsiElement expressionStatement = null;
        // Only direct children of the body are checked. The first statement of any kind wins. A
        // body with no statement gets no breakpoint.
        for (PsiElement element : methodBody) {
            // 方法体中第一条语句就是断点行，抽象函数没有代码块
            if (element instanceof PsiStatement) {
                expressionStatement = element;
                break;
            }
        }
        return expressionStatement;
    }

    /**
     * The models come out in file-scan order. A file is skipped when its PSI cannot be resolved or
     * it has no NAMESPACES node.
     */
    private static List<IdlModel> getAllIdlModels(Project project) {
        List<File> zidlFiles = getAllIdlFile(project);
        List<IdlModel> idlModels = new LinkedList<>();
        for (File idlFile : zidlFiles) {
            PsiManager psiManager = PsiManager.getInstance(project);
            PsiFile idlPsiFile = null;
            if (psiManager != null) {
                idlPsiFile = psiManager.findFile(LocalFileSystem.getInstance().findFileByIoFile(idlFile));
            }
            if (idlPsiFile == null) {
                continue;
            }
            PsiElement statmentsElement = getStatmentsElement(idlPsiFile);
            PsiElement interfaceDefinition = getInterfaceDefinitionElement(statmentsElement);
            PsiElement nameSpaces = getNameSpacesElement(interfaceDefinition);
            if (nameSpaces == null) {
                continue;
            }
            PsiElement interfaceName = getInterfaceNameElement(nameSpaces);
            // The two texts are joined with no separator, so the NAMESPACES text must already end
            // with the dot. For example, "com.example." plus "IFoo" gives "com.example.IFoo",
            // which findClasses then looks up.
            String interfacePath = nameSpaces.getText() + interfaceName.getText();
            // When several files declare the same interface, only the first one scanned is kept,
            // together with its method names.
            if (idlModels.stream().anyMatch(idlModel -> interfacePath.equals(idlModel.qualifiedName))) {
                continue;
            }
            IdlModel idlModel = new IdlModel();
            idlModel.qualifiedName = interfacePath;

            List<PsiElement> methods = getAllMethod(interfaceDefinition);
            List<String> methodList = new LinkedList<>();
            for (PsiElement element : methods) {
                methodList.add(getMethodName(element));
            }
            idlModel.methodNames = methodList;
            idlModels.add(idlModel);
        }
        return idlModels;
    }

    /**
     * 通过节点类型查找相应的子节点
     * 输入起始节点，需要查找的节点类型名
     * 返回找到的子节点
     * 找不到相应的节点时返回null
     */
    private static PsiElement getTargetElement(PsiElement preElement, String target) {
        // Returning null for a null start lets chained lookups, such as
        // getNameSpacesElement(getInterfaceDefinitionElement(...)), end in null instead of
        // throwing when an earlier step finds nothing.
        if (preElement == null) {
            return null;
        }
        PsiElement[] elements = preElement.getChildren();
        for (PsiElement element : elements) {
            // Only direct children are searched, and the first whose element-type name matches
            // exactly is returned.
            if (target.equals(element.getNode().getElementType().toString())) {
                return element;
            }
        }
        return null;
    }

    /**
     * 查找idl文件中的主体内容
     *
     * @param idlPsiFile idl文件
     * @return STATEMENTS节点，找不到时返回null
     */
    private static PsiElement getStatmentsElement(PsiFile idlPsiFile) {
        PsiElement[] psiElements = idlPsiFile.getChildren();
        for (PsiElement element : psiElements) {
            if ("STATEMENTS".equals(element.getNode().getElementType().toString())) {
                return element;
            }
        }
        return null;
    }

    private static PsiElement getInterfaceDefinitionElement(PsiElement statmentsElement) {
        return getTargetElement(statmentsElement, "INTERFACE_DEFINITION");
    }

    private static PsiElement getNameSpacesElement(PsiElement interfaceDefinition) {
        return getTargetElement(interfaceDefinition, "NAMESPACES");
    }

    /**
     * The interface name is taken to be the node right after NAMESPACES. No type check is made.
     */
    private static PsiElement getInterfaceNameElement(PsiElement nameSpaces) {
        return nameSpaces.getNextSibling();
    }

    /**
     * Only the direct METHOD_DECLARATION children of the METHOD_DECLARATIONS node are collected.
     * Other children are ignored.
     */
    private static List<PsiElement> getAllMethod(PsiElement interfaceDefinition) {
        PsiElement methodElements = getTargetElement(interfaceDefinition, "METHOD_DECLARATIONS");
        List<PsiElement> methods = new LinkedList<>();
        for (PsiElement element : methodElements.getChildren()) {
            if ("METHOD_DECLARATION".equals(element.getNode().getElementType().toString())) {
                methods.add(element);
            }
        }
        return methods;
    }

    private static String getMethodName(PsiElement methodDeclaration) {
        // The name is reached in two steps: declaration, then METHOD_DECLARATOR, then METHOD_NAME.
        // Its text is the bare method name that is compared with Java method names.
        PsiElement methodDeclarator = getTargetElement(methodDeclaration, "METHOD_DECLARATOR");
        PsiElement methodName = getTargetElement(methodDeclarator, "METHOD_NAME");
        return methodName.getText();
    }

    /**
     * Backslashes in the module path are turned into forward slashes before the path is built.
     * Modules without a src/main/idl directory add nothing.
     */
    public static List<File> getAllIdlFile(Project project) {
        Module[] modules = ModuleManager.getInstance(project).getModules();
        List<File> zidlFiles = new LinkedList<>();
        for (Module module : modules) {
            String moduleDir = ModuleUtil.getModulePath(module).replace('\\', '/');
            Path zidlPath =  Paths.get(moduleDir, "src", "main", "idl");
            File zidlDir = zidlPath.toFile();
            if (zidlDir.exists()) {
                getAllIdlFile(zidlDir, zidlFiles);
            }
        }

        return zidlFiles;
    }

    /**
     * The search walks subdirectories recursively, depth-first, and appends matches to the list
     * passed in. A directory whose listing returns null is skipped. A plain file is kept only if
     * its name ends in ".idl", with case mattering.
     */
    public static void getAllIdlFile(File idlDir, List<File> idlFiles) {
        if (idlDir.isDirectory()) {
            File[] subFiles = idlDir.listFiles();
            if (subFiles == null) {
                return;
            }
            for (File subFile : subFiles) {
                getAllIdlFile(subFile, idlFiles);
            }
        } else {
            if (idlDir.getName().endsWith(FILE_TYPE)) {
                idlFiles.add(idlDir);
            }
        }
    }

    /**
     * qualifiedName is used to look up the Java interface. methodNames filters stub-subclass and
     * proxy methods by name.
     */
    private static class IdlModel {
        String qualifiedName;
        List<String> methodNames;
    }

    /**
     * 代码中断点信息
     */
    public static class BreakpointInfo {
        /**
         * filePath is the URL of file, and line is a zero-based line in that file's document.
         */
        public String filePath;
        public VirtualFile file;
        public PsiMethod method;
        public int line;
    }

    /**
     * 代码中的断点和跳转点集合
     */
    public static class StepIntoPointInfo {
        /**
         * Either list is null when no IDL interface was processed. Otherwise each list holds the
         * results of all interfaces, in scan order.
         */
        public List<BreakpointInfo> breakpoints;
        public List<StepIntoPoint> stepIntoPoints;
    }

    /**
     * A call site of a proxy method: the caller file's URL, the proxy method being called, and the
     * zero-based line of the call.
     */
    public static class StepIntoPoint {
        public String stepIntoFileUrl;
        public PsiMethod method;
        public int line;
    }
}
