/*
 * Inserts form-card lifecycle code into a Java class through the IntelliJ PSI API, along one of
 * two paths. When the config JSON says the selected ability already has forms, only statements and
 * fields are added to an existing onCreateForm. Otherwise it builds complete onCreateForm,
 * onUpdateForm, onDeleteForm and, for JS cards, onTriggerFormEvent methods plus dimension fields,
 * and appends them to the class. Both paths first fill a list of PSI elements from bundle code
 * templates and then insert them in list order. Subclasses supply the JS onCreateForm method and
 * may override the JS field and incremental-code hooks, which here only log.
 */
package com.huawei.tools.idea.card.form.basic;

import com.huawei.tools.idea.card.CardModel;
import com.huawei.tools.idea.card.SupportDimension;
import com.huawei.tools.idea.card.form.FormCardTemplate;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.resources.CardCodeBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiDeclarationStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReturnStatement;
import com.intellij.psi.PsiStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 基础模板，主要继承至FormCardTemplate，抽象类，具体实现由子类实现。负责动态代码的插入
 *
 */
public abstract class BasicFormCardTemplate extends FormCardTemplate {
    /**
     * FORM 创建方法名称
     */
    public static final String ON_CREATE_FORM_METHOD = "onCreateForm";

    /**
     * FORM 更新方法名称
     */
    private static final String ON_UPDATE_FORM_METHOD = "onUpdateForm";

    /**
     * FORM 删除方法名称
     */
    private static final String ON_DELETE_FORM_METHOD = "onDeleteForm";

    /**
     * FORM 事件触发方法名称
     */
    private static final String ON_TRIGGER_FORM_EVENT_METHOD = "onTriggerFormEvent";

    /**
     * 不同卡片需要插入代码的方法集合
     */
    private static final List<String> INSERT_METHOD_LIST = Collections.unmodifiableList(Arrays.asList(ON_CREATE_FORM_METHOD,
            ON_UPDATE_FORM_METHOD, ON_DELETE_FORM_METHOD, ON_TRIGGER_FORM_EVENT_METHOD));

    /**
     * Used only by the default JS hooks, which log instead of generating code.
     */
    private final static Logger LOG = Logger.getInstance(BasicFormCardTemplate.class);

    /**
     * 构造方法
     *
     * @param mCardModel
     *     卡片模型
     */
    public BasicFormCardTemplate(CardModel mCardModel) {
        super(mCardModel);
    }

    /**
     * 生成JS onCreate方法
     *
     * @param psiElementsToInsert
     *     PsiElement类型代码集合
     * @param psiClass
     *     PsiClass对象
     * @param factory
     *     PsiElementFactory对象
     */
    public abstract void generateJsCardOnCreateFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory);

    /**
     * The path is chosen by whether the config JSON records forms for the ability named in the
     * card model, not by what the PSI class currently contains.
     */
    @Override
    public void doInsertCode(PsiClass psiClass, PsiElementFactory factory) {
        boolean isContainsForms = ConfigJsonManager.INSTANCE.isTargetAbilityContainsForms(myJsonFile,
                myCardModel.getSelectAbilityName());
        if (isContainsForms) {
            insertInHasFormAbility(psiClass, factory);
        } else {
            insertInNoneFormAbility(psiClass, factory);
        }
    }

    /**
     * The loop walks all four lifecycle names, but the condition lets only onCreateForm through,
     * and only when the class declares a method of that name. So at most one body receives code,
     * and a class without onCreateForm is left unchanged.
     */
    public void insertInHasFormAbility(PsiClass psiClass, PsiElementFactory factory) {
        Map<String, PsiMethod> methodMap = getPsiMethodMap(psiClass);

        for (String methodName : INSERT_METHOD_LIST) {
            // key包含，且方法名称同
            if (!methodMap.containsKey(methodName) || !ON_CREATE_FORM_METHOD.equals(methodName)) {
                continue;
            }

            // If the class has several onCreateForm overloads, the map holds only the last one
            // returned by getMethods, so that one is edited.
            PsiCodeBlock onCreateFormPsiCodeBlock = methodMap.get(ON_CREATE_FORM_METHOD).getBody();
            insertCodeInOnCreateForm(psiClass, factory, onCreateFormPsiCodeBlock);
        }
    }

    /**
     * Returns early for a method with no body, such as an abstract declaration. Generated fields
     * are appended to the class and statements are placed after an anchor inside onCreateForm;
     * elements of any other kind in the list are skipped.
     */
    public void insertCodeInOnCreateForm(PsiClass psiClass, PsiElementFactory factory, PsiCodeBlock onCreateFormPsiCodeBlock) {
        if (onCreateFormPsiCodeBlock == null) {
            return;
        }

        List<PsiElement> psiElementsToInsert = new ArrayList<>();
        generateIncrementalCode(psiElementsToInsert, psiClass, factory, onCreateFormPsiCodeBlock);

        // Java cards anchor just before the last return, or at the opening brace. JS cards anchor
        // just before the last matching provider declaration. The anchor is computed before
        // anything is inserted.
        PsiElement anchor = myCardModel.isJavaCardType() ? getJavaAddElementIndex(onCreateFormPsiCodeBlock)
                : getJsAddElementIndex(onCreateFormPsiCodeBlock.getStatements());
        // 将代码片段插入至铆点之后
        for (PsiElement psiElement : psiElementsToInsert) {
            if (psiElement instanceof PsiField) {
                psiClass.add(formatPsiElement(psiElement));
            } else if (psiElement instanceof PsiStatement) {
                PsiElement toInsert = formatPsiElement(psiElement);
                // Moving the anchor to each inserted statement keeps the list order: with anchor y
                // and statements [A, B], the body becomes y, A, B rather than y, B, A.
                anchor = onCreateFormPsiCodeBlock.addAfter(toInsert, anchor);
            }
        }
    }

    /**
     * For Java cards the dimension if-chain is queued before the fields. For JS cards the subclass
     * hooks run; in this class both JS hooks only log, so nothing is queued.
     */
    public void generateIncrementalCode(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory, PsiCodeBlock onCreateFormPsiCodeBlock) {
        if (myCardModel.isJavaCardType()) {
            generateJavaIncrementalCode(psiElementsToInsert, psiClass, factory);
            generateJavaIncrementalField(psiElementsToInsert, psiClass, factory);
        } else {
            generateJsIncrementalCode(psiElementsToInsert, psiClass, factory, onCreateFormPsiCodeBlock);
            generateJsPsiField(psiElementsToInsert, psiClass, factory);
        }
    }

    /**
     * The whole if-chain must parse as one statement, because createStatementFromText receives it
     * as a single text.
     */
    public void generateJavaIncrementalCode(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        String dimensionIfStatementString = generateJavaCardDimensionIfStatement();
        psiElementsToInsert.add(factory.createStatementFromText(dimensionIfStatementString, psiClass));
    }

    public void generateJavaIncrementalField(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        generateDefaultJavaPsiField(psiElementsToInsert, psiClass, factory);
    }

    /**
     * Default JS hook that adds nothing. The subclasses shown that override it call
     * generateJsDefaultIncrementalCode first.
     */
    public void generateJsIncrementalCode(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory, PsiCodeBlock onCreateFormPsiCodeBlock) {
        LOG.info("generate default js incremental code");
    }

    /**
     * Used when the ability has no forms yet. Every generated element, methods and fields alike,
     * is appended to the end of the class in the order generateCodeToInsert produced.
     */
    public void insertInNoneFormAbility(PsiClass psiClass, PsiElementFactory factory) {
        List<PsiElement> psiElementsToInsert = new ArrayList<>();
        generateCodeToInsert(psiElementsToInsert, psiClass, factory);
        for (PsiElement psiElement : psiElementsToInsert) {
            psiClass.add(formatPsiElement(psiElement));
        }
    }

    /**
     * The call order fixes the order of the new members: the lifecycle methods come first, in this
     * sequence, and the dimension fields come after them.
     */
    public void generateCodeToInsert(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        // 生成OnCreateForm
        generateOnCreateFormMethod(psiElementsToInsert, psiClass, factory);

        // 生成OnUpdateForm方法
        generateOnUpdateFormMethod(psiElementsToInsert, psiClass, factory);

        // 生成OnDeleteForm方法
        generateOnDeleteFormMethod(psiElementsToInsert, psiClass, factory);

        // 生成OnTriggerForm方法
        generateOnTriggerFormMethod(psiElementsToInsert, psiClass, factory);

        generateField(psiElementsToInsert, psiClass, factory);
    }

    public void generateOnCreateFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        if (myCardModel.isJavaCardType()) {
            generateJavaCardOnCreateFormMethod(psiElementsToInsert, psiClass, factory);
        } else {
            generateJsCardOnCreateFormMethod(psiElementsToInsert, psiClass, factory);
        }
    }

    public void generateJavaCardOnCreateFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        generateDefaultJavaOnCreateMethod(psiElementsToInsert, psiClass, factory);
    }

    public void generateOnUpdateFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        generateDefaultOnUpdateFormMethod(psiElementsToInsert, psiClass, factory);
    }

    public void generateOnDeleteFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        generateDefaultOnDeleteFormMethod(psiElementsToInsert, psiClass, factory);
    }

    public void generateOnTriggerFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        generateDefaultOnTriggerFormMethod(psiElementsToInsert, psiClass, factory);
    }

    /**
     * Java card fields come from the dimensions selected in the card model; JS cards depend on the
     * subclass override of generateJsPsiField.
     */
    public void generateField(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        if (myCardModel.isJavaCardType()) {
            generateJavaPsiField(psiElementsToInsert, psiClass, factory);
        } else {
            generateJsPsiField(psiElementsToInsert, psiClass, factory);
        }
    }

    public void generateJavaPsiField(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        generateDefaultJavaPsiField(psiElementsToInsert, psiClass, factory);
    }

    public void generateJsPsiField(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        LOG.info("generate default field");
    }

    /**
     * 添加字段
     *
     * @param psiClass
     *     PsiClass对象
     * @param factory
     *     PsiElementFactory对象
     * @param psiElementsToInsert
     *     PsiElement集合
     * @param psiFieldSet
     *     Psi字段集合
     * @param dimensionsFiledName
     *     维度名称
     * @param dimensionsIndex
     *     维度索引
     */
    protected final void addDimensionField(PsiClass psiClass, PsiElementFactory factory, List<PsiElement> psiElementsToInsert, Set<String> psiFieldSet, String dimensionsFiledName, int dimensionsIndex) {
        // The set holds the names collected before generation began and is not updated here, so it
        // filters out only fields the class already declares.
        if (!psiFieldSet.contains(dimensionsFiledName)) {
            psiElementsToInsert.add(generateDimensionField(psiClass, factory, dimensionsFiledName, dimensionsIndex));
        }
    }

    /**
     * 生成字段
     *
     * @param psiClass
     *     PsiClass对象
     * @param factory
     *     PsiElementFactory对象
     * @param dimensionsFiledName
     *     维度名称
     * @param dimensionsIndex
     *     维度索引
     * @return 字段对象
     */
    protected final PsiField generateDimensionField(PsiClass psiClass, PsiElementFactory factory, String dimensionsFiledName, int dimensionsIndex) {
        // Locale.ENGLISH keeps the formatted index in ASCII digits whatever the default locale is.
        // For example, name DIMENSION_1X2 with index 1 fills the dimension.field template with
        // those two values.
        return factory.createFieldFromText(String.format(Locale.ENGLISH, CardCodeBundle.getBundleCode("dimension.field"),
                dimensionsFiledName, dimensionsIndex), psiClass);
    }

    protected final void generateJsDefaultIncrementalCode(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory, PsiCodeBlock onCreateFormPsiCodeBlock) {
        // Each statement is queued only when the body text does not already contain the matching
        // bundle prefix, so a second run on the same onCreateForm does not declare the form name
        // or the dimension twice. The form-name statement is queued before the dimension
        // statement.
        if (!onCreateFormPsiCodeBlock.getText().contains(CardCodeBundle.getBundleCode("string.form.name.field.pre"))) {
            psiElementsToInsert.add(factory.createStatementFromText(
                    CardCodeBundle.getBundleCode("on.create.form.method.formName.code"), psiClass));
        }

        if (!onCreateFormPsiCodeBlock.getText().contains(CardCodeBundle.getBundleCode("int.dimension.field.pre"))) {
            psiElementsToInsert.add(factory.createStatementFromText(
                    CardCodeBundle.getBundleCode("on.create.form.method.dimension.code"), psiClass));
        }
    }

    private void generateDefaultOnUpdateFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        // The method-name constant is passed as the format argument of the bundle template.
        PsiMethod psiMethod = factory.createMethodFromText(String.format(Locale.ENGLISH, CardCodeBundle.getBundleCode("on.update.form.method"), ON_UPDATE_FORM_METHOD), psiClass);
        psiElementsToInsert.add(psiMethod);
    }

    private void generateDefaultOnDeleteFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        PsiMethod psiMethod = factory.createMethodFromText(String.format(Locale.ENGLISH, CardCodeBundle.getBundleCode("on.delete.form.method"), ON_DELETE_FORM_METHOD), psiClass);
        psiElementsToInsert.add(psiMethod);
    }

    private void generateDefaultOnTriggerFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        // Java cards get no onTriggerFormEvent, so the no-forms path creates three lifecycle
        // methods for them instead of four.
        if (myCardModel.isJavaCardType()) {
            return;
        }

        PsiMethod psiMethod = factory.createMethodFromText(String.format(Locale.ENGLISH, CardCodeBundle.getBundleCode("on.trigger.form.method"), ON_TRIGGER_FORM_EVENT_METHOD), psiClass);
        psiElementsToInsert.add(psiMethod);
    }

    private void generateDefaultJavaOnCreateMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        // Concatenates five bundle pieces: a header formatted with the onCreateForm name, the
        // form-name and dimension statements, the dimension if-chain, and a return statement.
        // Together they must parse as one complete method.
        StringBuilder methodText = new StringBuilder();
        methodText.
                append(String.format(Locale.ENGLISH, CardCodeBundle.getBundleCode("on.create.form.method.title"), ON_CREATE_FORM_METHOD)).
                append(CardCodeBundle.getBundleCode("on.create.form.method.formName.code")).
                append(CardCodeBundle.getBundleCode("on.create.form.method.dimension.code")).
                append(generateJavaCardDimensionIfStatement()).
                append(CardCodeBundle.getBundleCode("java.on.create.form.method.return.statement"));

        PsiMethod psiMethod = factory.createMethodFromText(methodText.toString(), psiClass);
        psiElementsToInsert.add(psiMethod);
    }

    /**
     * Starts from the form-name condition formatted with the card name and appends one branch per
     * selected dimension. Each branch gets that dimension's field name, the shared layout name and
     * the dimension's own layout name. A single brace follows all branches. With two of three
     * dimensions selected, two branches are emitted; with none selected, only the opening text and
     * the brace remain.
     */
    private String generateJavaCardDimensionIfStatement() {
        StringBuilder methodText = new StringBuilder();
        methodText.append(String.format(Locale.ENGLISH, CardCodeBundle.getBundleCode("form.name.if.statement"), myCardModel.getCardName()));
        String layoutName = getLayoutName();
        for (SupportDimension supportDimension : myCardModel.getSupportDimensionsList()) {
            if (!supportDimension.isSelected()) {
                continue;
            }
            methodText.append(String.format(Locale.ENGLISH, CardCodeBundle.getBundleCode("java.card.dimension.if.statement"),
                    supportDimension.getDimensionsFiledName(), layoutName, supportDimension.getDimensionsLayoutName()));
        }
        methodText.append("}");
        return methodText.toString();
    }

    private void generateDefaultJavaPsiField(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        // Existing field names are read once, up front. Unselected dimensions are never
        // considered, and selected ones already declared in the class are skipped.
        Set<String> psiFieldSet = getFieldSet(psiClass);
        for (SupportDimension supportDimension : myCardModel.getSupportDimensionsList()) {
            if (!supportDimension.isSelected()) {
                continue;
            }
            addDimensionField(psiClass, factory, psiElementsToInsert, psiFieldSet, supportDimension.getDimensionsFiledName(),
                    supportDimension.getDimensionsIndex());
        }
    }

    private Map<String, PsiMethod> getPsiMethodMap(PsiClass psiClass) {
        Map<String, PsiMethod> methodMap = new HashMap<>();
        // HashMap.put replaces an earlier entry, so overloads collapse to one entry per name: the
        // last one in getMethods order.
        Arrays.stream(psiClass.getMethods()) // 转化为流处理
                .forEach(psiMethod -> {
                    PsiMethod method = methodMap.put(psiMethod.getName(), psiMethod);
                });
        return methodMap;
    }

    /**
     * Searches backward from the last statement down to index 1 for a declaration whose text
     * contains the bundle's provider-declaration text, and anchors on the statement just before
     * it. Example: for [a, b, decl, return] with decl matching, the search stops at 2 and the
     * anchor is b. Index 0 is never checked. With no match the anchor is the first statement, so
     * the body must hold at least one statement.
     */
    private PsiElement getJsAddElementIndex(PsiStatement[] psiStatements) {
        int addElementIndex = 1;
        for (int i = psiStatements.length - 1; i > 0; i--) {
            if (psiStatements[i] instanceof PsiDeclarationStatement && psiStatements[i].getText().contains(CardCodeBundle.getBundleCode("new.provider.declaration"))) {
                addElementIndex = i;
                break;
            }
        }
        return psiStatements[addElementIndex - 1];
    }

    /**
     * Searches backward for the last return at index 1 or later and anchors on the statement
     * before it. Example: for [x, y, return] the anchor is y. Without such a return the anchor is
     * the second-to-last statement. With a single statement the anchor is the opening brace of the
     * body, so new code goes before that statement.
     */
    private PsiElement getJavaAddElementIndex(PsiCodeBlock body) {
        PsiStatement[] psiStatements = body.getStatements();
        int addElementIndex = psiStatements.length - 1;
        for (int i = psiStatements.length - 1; i > 0; i--) {
            if (psiStatements[i] instanceof PsiReturnStatement) {
                addElementIndex = i;
                break;
            }
        }
        if (addElementIndex == 0) {
            return body.getLBrace();
        }
        return psiStatements[addElementIndex - 1];
    }
}
