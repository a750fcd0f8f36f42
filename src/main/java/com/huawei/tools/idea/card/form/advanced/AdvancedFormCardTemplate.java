/*
 * Generates the Java code that an advanced form card inserts into a target class: two on-demand
 * imports, four form lifecycle methods, a set of fields and three helper methods, each parsed from
 * a code snippet looked up in CardCodeBundle. doInsertCode first fills a list through
 * generateCodeToInsert, whose fixed step order becomes the insertion order. It then places import
 * statements into the file's import list and every other element into the class. Each generate
 * step is a public hook that by default delegates to a private builder, so a subclass replaces one
 * part of the output by overriding a single hook. Fields are skipped when a field of the same name
 * already exists; methods and imports are added without such a check.
 */
package com.huawei.tools.idea.card.form.advanced;

import com.huawei.tools.idea.card.CardModel;
import com.huawei.tools.idea.card.form.FormCardTemplate;
import com.huawei.tools.idea.resources.CardCodeBundle;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiImportList;
import com.intellij.psi.PsiImportStatement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.impl.source.PsiJavaFileImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * advanced卡片模板:负责生成代码
 */
public class AdvancedFormCardTemplate extends FormCardTemplate {
    /**
     * 构造函数
     *
     * @param cardModel 卡片model
     */
    public AdvancedFormCardTemplate(CardModel cardModel) {
        super(cardModel);
    }

    /**
     * Builds all elements before changing the PSI tree, then inserts them in list order, passing
     * each one through formatPsiElement first. Imports and members need different targets because
     * an import cannot be placed inside a class body.
     */
    @Override
    public void doInsertCode(PsiClass psiClass, PsiElementFactory psiElementFactory) {
        List<PsiElement> psiElementsToInsert = new ArrayList<>();
        generateCodeToInsert(psiElementsToInsert, psiClass, psiElementFactory);
        for (PsiElement psiElement : psiElementsToInsert) {
            // Imports go to the class's containing file; when that file is not a PsiJavaFileImpl,
            // the import is dropped and the loop moves on, so the remaining elements are still
            // inserted.
            if (psiElement instanceof PsiImportStatement) {
                PsiFile psiFile = psiClass.getContainingFile();
                if (!(psiFile instanceof PsiJavaFileImpl)) {
                    continue;
                }
                PsiImportList importList = ((PsiJavaFileImpl) psiFile).getImportList();
                // A file with no import list gets the import placed right after its first child;
                // otherwise the import is appended to the existing list.
                if (importList == null) {
                        psiFile.addAfter(formatPsiElement(psiElement), psiFile.getFirstChild());
                } else {
                    importList.add(formatPsiElement(psiElement));
                }
                continue;
            }
            // Every element that is not an import, methods and fields alike, is added to the class
            // in list order.
            psiClass.add(formatPsiElement(psiElement));
        }
    }

    /**
     * 生成代码添加到Psi对象
     *
     * @param psiElementsToInsert 待插入的代码
     * @param psiClass            psiClass
     * @param psiElementFactory   psiElement工厂
     */
    public void generateCodeToInsert(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
                                           PsiElementFactory psiElementFactory) {
        //生成导入包语句
        generateImport(psiElementsToInsert, psiElementFactory);
        //生成生命周期方法onCreate
        generateOnCreateFormMethod(psiElementsToInsert, psiClass, psiElementFactory);
        //生成生命周期方法onUpdate
        generateOnUpdateFormMethod(psiElementsToInsert, psiClass, psiElementFactory);
        //生成生命周期方法onDelete
        generateOnDeleteFormMethod(psiElementsToInsert, psiClass, psiElementFactory);
        //生成生命周期方法onTriggerForm
        generateOnTriggerFormMethod(psiElementsToInsert, psiClass, psiElementFactory);
        //生成共有字段
        generateField(psiElementsToInsert, psiClass, psiElementFactory);
        //生成私有方法
        generatePrivateMethod(psiElementsToInsert, psiClass, psiElementFactory);
    }

    /**
     * 生成导入包语句
     *
     * @param psiElementsToInsert 待插入的代码
     * @param psiElementFactory   psiElement工厂
     *
     */
    public void generateImport(List<PsiElement> psiElementsToInsert,
                               PsiElementFactory psiElementFactory) {
        // Each import pattern is formatted with the module package name and the card name lowered
        // with Locale.ROOT, so the result does not depend on the user's locale; for example, a
        // card named MyCard is passed in as mycard. createImportStatementOnDemand turns the
        // formatted package into a wildcard import.
        PsiImportStatement psiControllerImportStatement = psiElementFactory.createImportStatementOnDemand(
                String.format(Locale.ENGLISH, CardCodeBundle.getBundleCode("advanced.default.form.controller.import")
                        , myCardModel.getModulePackageName(), myCardModel.getCardName().toLowerCase(Locale.ROOT)));
        PsiImportStatement psiUtilsImportStatement = psiElementFactory.createImportStatementOnDemand(
                String.format(Locale.ENGLISH, CardCodeBundle.getBundleCode("advanced.default.form.utils.import")
                        , myCardModel.getModulePackageName(), myCardModel.getCardName().toLowerCase(Locale.ROOT)));
        // The controller import is queued before the utils import, so it is inserted first.
        psiElementsToInsert.add(psiControllerImportStatement);
        psiElementsToInsert.add(psiUtilsImportStatement);
    }

    /**
     * 生成onCreateForm方法
     *
     * @param psiElementsToInsert 待插入的代码
     * @param psiClass            psiClass
     * @param psiElementFactory   psiElement工厂
     */
    public void generateOnCreateFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
            PsiElementFactory psiElementFactory) {
        // This public hook is kept apart from the private default so that a subclass can swap in
        // its own snippet; the same split holds for the other lifecycle hooks, the fields and the
        // helper methods.
        generateDefaultOnCreateFormMethod(psiElementsToInsert, psiClass, psiElementFactory);
    }

    /**
     * 生成onUpdateForm方法
     *
     * @param psiElementsToInsert 待插入的代码
     * @param psiClass            PsiClass
     * @param psiElementFactory   psiElementFactory
     */
    public void generateOnUpdateFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
                                         PsiElementFactory psiElementFactory) {
        generateDefaultOnUpdateFormMethod(psiElementsToInsert, psiClass, psiElementFactory);
    }

    /**
     * 生成onDeleteForm方法
     *
     * @param psiElementsToInsert 待插入的代码
     * @param psiClass            PsiClass
     * @param psiElementFactory   psiElementFactory
     */
    public void generateOnDeleteFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
                                                 PsiElementFactory psiElementFactory) {
        generateDefaultOnDeleteFormMethod(psiElementsToInsert, psiClass, psiElementFactory);
    }

    /**
     * 生成onTriggerForm方法
     *
     * @param psiElementsToInsert 待插入的代码
     * @param psiClass            psiClass
     * @param psiElementFactory   psiElement工厂
     */
    public void generateOnTriggerFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
                                            PsiElementFactory psiElementFactory) {
        generateDefaultOnTriggerFormMethod(psiElementsToInsert, psiClass, psiElementFactory);
    }

    /**
     * 生成ability参数和managerControl及emptyString等字段
     *
     * @param psiElementsToInsert 待插入的代码
     * @param psiClass            psiClass
     * @param psiElementFactory   psiElement工厂
     */
    public void generateField(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
            PsiElementFactory psiElementFactory) {
        generateDefaultField(psiElementsToInsert, psiClass, psiElementFactory);
    }

    /**
     * 生成入参form的id和name和return的静默控制的方法
     *
     * @param psiElementsToInsert 待插入的代码
     * @param psiClass            psiClass
     * @param psiElementFactory   psiElement工厂
     */
    public void generatePrivateMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
            PsiElementFactory psiElementFactory) {
        generateDefaultPrivateMethod(psiElementsToInsert, psiClass, psiElementFactory);
    }


    /**
     * 校验字段是否存在，不存在则添加该字段
     *
     * @param psiElementsToInsert 要插入的元素
     * @param psiClass            PsiClass
     * @param psiElementFactory   psiElementFactory
     * @param psiFieldSet         psifield集合
     * @param field               要添加的字段
     */
    protected final void addField(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
                                  PsiElementFactory psiElementFactory, Set<String> psiFieldSet, String field) {
        // Parses the field text first so that the check uses the field's real name rather than the
        // raw text; a field whose name is already in psiFieldSet is not queued. The set is only
        // read here, so names queued by earlier calls are not added to it.
        PsiField psiField = generateField(psiClass, psiElementFactory, field);
        if (!psiFieldSet.contains(psiField.getName())) {
            psiElementsToInsert.add(psiField);
        }
    }

    private void generateDefaultOnCreateFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
                                                   PsiElementFactory psiElementFactory) {
        // The snippet is parsed with psiClass as context; the resulting method is only created
        // here, and doInsertCode attaches it later.
        PsiMethod psiOnCreateFormMethod =
                psiElementFactory.createMethodFromText(
                        CardCodeBundle.getBundleCode("advanced.default.on.create.form.code"), psiClass);
        psiElementsToInsert.add(psiOnCreateFormMethod);
    }

    private void generateDefaultOnUpdateFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
                                                   PsiElementFactory psiElementFactory) {
        PsiMethod psiOnUpdateMethod =
                psiElementFactory.createMethodFromText(
                        CardCodeBundle.getBundleCode("advanced.default.on.update.form.code"), psiClass);
        psiElementsToInsert.add(psiOnUpdateMethod);
    }

    private void generateDefaultOnDeleteFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
                                                   PsiElementFactory psiElementFactory) {
        PsiMethod psiOnDeleteMethod =
                psiElementFactory.createMethodFromText(
                        CardCodeBundle.getBundleCode("advanced.default.on.delete.form.code"), psiClass);
        psiElementsToInsert.add(psiOnDeleteMethod);

    }

    private void generateDefaultOnTriggerFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
                                                    PsiElementFactory psiElementFactory) {
        PsiMethod psiOnTriggerFormMethod =
                psiElementFactory.createMethodFromText(
                        CardCodeBundle.getBundleCode("advanced.default.on.trigger.form.event.code"), psiClass);
        psiElementsToInsert.add(psiOnTriggerFormMethod);
    }

    private void generateDefaultField(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
                                      PsiElementFactory psiElementFactory) {
        // The existing field names are read once and shared by all four addField calls below.
        Set<String> psiFieldSet = getFieldSet(psiClass);
        //Ability参数字段
        addField(psiElementsToInsert, psiClass, psiElementFactory, psiFieldSet,
                String.format(Locale.ENGLISH, CardCodeBundle.getBundleCode("advanced.default.tag.field"),
                        myCardModel.getSelectAbilityName()));
        //控制器控制字段
        addField(psiElementsToInsert, psiClass, psiElementFactory, psiFieldSet,
                CardCodeBundle.getBundleCode("advanced.default.form.controller.manager.field"));
        //空字符串常量字段
        addField(psiElementsToInsert, psiClass, psiElementFactory, psiFieldSet,
                CardCodeBundle.getBundleCode("advanced.default.empty.string.field"));
        //无效id常量字段
        addField(psiElementsToInsert, psiClass, psiElementFactory, psiFieldSet,
                CardCodeBundle.getBundleCode("advanced.default.invalid.form.id"));
    }

    /**
     * This private overload only parses the text into a field and never inserts it; addField
     * decides whether the field is queued.
     */
    private PsiField generateField(PsiClass psiClass, PsiElementFactory psiElementFactory, String field) {
        return psiElementFactory.createFieldFromText(field, psiClass);
    }

    private void generateDefaultPrivateMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
                                              PsiElementFactory psiElementFactory) {
        //解析名字方法
        PsiMethod psiParseFormNameMethod =
                psiElementFactory.createMethodFromText(
                        CardCodeBundle.getBundleCode("advanced.default.parse.form.name.code"), psiClass);
        //解析id方法
        PsiMethod psiParseFormIdMethod =
                psiElementFactory.createMethodFromText(
                        CardCodeBundle.getBundleCode("advanced.default.parse.form.id"), psiClass);
        //静默卡片方法
        PsiMethod psiInvalidController =
                psiElementFactory.createMethodFromText(
                        CardCodeBundle.getBundleCode("advanced.default.invalid.controller.code"), psiClass);
        // The helper methods are queued in the order parse name, parse id, invalid controller,
        // which is the order they are added to the class; unlike fields, they are not checked
        // against existing members.
        psiElementsToInsert.add(psiParseFormNameMethod);
        psiElementsToInsert.add(psiParseFormIdMethod);
        psiElementsToInsert.add(psiInvalidController);
    }

}
