/*
 * Generates a form card inside a module in three fixed steps. First a subclass hook inserts Java
 * code into the selected ability class, then a form entry for that ability is added to the
 * module's config JSON, and last the card template files are rendered and a Gradle sync is queued.
 * All steps read the shared CardModel, and the config file and the ability class are resolved once
 * in the constructor. initTemplateValue gathers the template parameters into myTemplateValues
 * before rendering reads them.
 */
package com.huawei.tools.idea.card.form;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.common.ModuleUtil;
import com.huawei.tools.idea.card.CardModel;
import com.huawei.tools.idea.card.CardTemplate;
import com.huawei.tools.idea.card.SupportDimension;
import com.huawei.tools.idea.templates.Template;
import com.huawei.tools.idea.templates.recipe.RenderingContext;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Card based on form template class.
 *
 */
public abstract class FormCardTemplate implements CardTemplate {
    public static final String STR_UNDER_SCORES = "_";

    /**
     * Index numbers for the four sizes; the names below match what
     * SupportDimension.getDimensionsFiledName builds, with only the 2X2 name carrying the default
     * prefix.
     */
    public static final int DIMENSION_1X2_INDEX = 1;
    public static final int DIMENSION_2X2_INDEX = 2;
    public static final int DIMENSION_2X4_INDEX = 3;
    public static final int DIMENSION_4X4_INDEX = 4;

    public static final String DIMENSION_1X2_NAME = "DIMENSION_1X2";
    public static final String DIMENSION_2X2_NAME = "DEFAULT_DIMENSION_2X2";
    public static final String DIMENSION_2X4_NAME = "DIMENSION_2X4";
    public static final String DIMENSION_4X4_NAME = "DIMENSION_4X4";

    public static final String CODE_END_SYMBOL = "}";

    /**
     * Config json keys and values
     */
    public static final String CONFIG_DEFAULT_DIMENSION = "defaultDimension";

    /**
     * Regex for one whitespace character, used to split the template name into words for layout
     * names.
     */
    private static final String STRING_REPLACE = "\\s";


    /**
     * Template defined attributes
     */
    private static final String ATTR_CARD_NAME = "cardName";
    private static final String ATTR_IS_JAVA_CARD_TYPE = "isJavaCardType";
    private static final String ATTR_MODULE_PATH_OUT = "modulePathOut";
    private static final String ATTR_MODULE_PACKAGE_NAME = "packageName";

    /**
     * Supported resolutions
     */
    private static final String ATTR_SUPPORT_DIMENSIONS_1_2 = "supportDimensions_1_2";
    private static final String ATTR_SUPPORT_DIMENSIONS_2_2 = "supportDimensions_2_2";
    private static final String ATTR_SUPPORT_DIMENSIONS_2_4 = "supportDimensions_2_4";
    private static final String ATTR_SUPPORT_DIMENSIONS_4_4 = "supportDimensions_4_4";

    /**
     * Order matters: initTemplateValue pairs the i-th attribute with the i-th entry of the model's
     * dimension list, so that list must hold the sizes in this same 1x2, 2x2, 2x4, 4x4 order and
     * have at least four entries.
     */
    private static final List<String> ATTR_SUPPORT_DIMENSIONS_LIST = Collections.unmodifiableList(Arrays.asList(ATTR_SUPPORT_DIMENSIONS_1_2, ATTR_SUPPORT_DIMENSIONS_2_2, ATTR_SUPPORT_DIMENSIONS_2_4, ATTR_SUPPORT_DIMENSIONS_4_4));

    private static final String FORM_LAYOUT_NAME_PREFIX = "$layout:form";

    private static final String FORM_TYPE_JAVA = "Java";
    private static final String FORM_TYPE_JS = "JS";

    private static final String CONFIG_DESCRIPTION = "description";
    private static final String CONFIG_LANDSCAPE_LAYOUTS = "landscapeLayouts";
    private static final String CONFIG_PORTRAIT_LAYOUTS = "portraitLayouts";
    private static final String CONFIG_COLOR_MODE = "colorMode";
    private static final String CONFIG_COLOR_MODE_VALUE = "auto";
    private static final String CONFIG_IS_DEFAULT = "isDefault";
    private static final String CONFIG_UPDATE_ENABLED = "updateEnabled";
    private static final String CONFIG_SCHEDULED_UPDATE_TIME = "scheduledUpdateTime";
    private static final String CONFIG_SCHEDULED_UPDATE_TIME_VALUE = "10:30";
    private static final String CONFIG_UPDATE_DURATION = "updateDuration";
    private static final String CONFIG_DEFAULT_DIMENSION_VALUE = "2*2";
    private static final String CONFIG_SUPPORT_DIMENSION = "supportDimensions";

    private static final int CONFIG_UPDATE_DURATION_VALUE = 1;


    /**
     * Value collecting the cards values.
     */
    protected final Map<String, Object> myTemplateValues = new HashMap<>();

    /**
     * Card data model
     */
    protected final CardModel myCardModel;

    protected final File myJsonFile;
    private final PsiClass myPsiClass;

    /**
     * The ability class is looked up by the model's ability name in the module's non-test scope
     * and is null when no such class exists; later changes to that name are not seen here, though
     * insertConfigJson reads it afresh.
     */
    public FormCardTemplate(CardModel cardModel) {
        myCardModel = cardModel;
        myJsonFile = ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(myCardModel.getModule()));
        myPsiClass = JavaPsiFacade.getInstance(myCardModel.getModule().getProject()).findClass(myCardModel.getSelectAbilityName(), myCardModel.getModule().getModuleScope(false));
    }

    @Override
    public final void generate() {
        insertJavaCode();
        insertConfigJson();
        render();
    }

    public final void insertJavaCode() {
        Module module = myCardModel.getModule();
        Project project = module.getProject();
        if (myPsiClass == null) {
            return;
        }
        PsiElementFactory factory = JavaPsiFacade.getInstance(project).getElementFactory();
        doInsertCode(myPsiClass, factory);
    }

    public abstract void doInsertCode(PsiClass myPsiClass, PsiElementFactory factory);

    public void insertConfigJson() {
        // Passes a callback that adds the form object built below under the selected ability's
        // name in the module's config file.
        com.huawei.tools.idea.json.ConfigJsonManager.INSTANCE.updateJson(myJsonFile, configJson -> configJson.addAbilityForm(myCardModel.getSelectAbilityName(), createFormsJsonObject()));
    }

    public JSONObject createFormsJsonObject() {
        JSONObject formJsonObject = new JSONObject();
        formJsonObject.put("name", myCardModel.getCardName());
        formJsonObject.put(CONFIG_DESCRIPTION, myCardModel.getCardDescription());
        // Java cards list layout resources, using the same array for both orientations; JS cards
        // name a component instead and carry no layouts.
        if (myCardModel.isJavaCardType()) {
            formJsonObject.put("type", FORM_TYPE_JAVA);
            JSONArray layoutJsonArray = getLayoutJsonArray();
            formJsonObject.put(CONFIG_LANDSCAPE_LAYOUTS, layoutJsonArray);
            formJsonObject.put(CONFIG_PORTRAIT_LAYOUTS, layoutJsonArray);
        } else {
            formJsonObject.put("type", FORM_TYPE_JS);
            formJsonObject.put("jsComponentName", myCardModel.getCardJsComponentName());
        }
        // The remaining keys are fixed: auto colour mode, a default and updatable form, the
        // constant scheduled update time and an update duration of one.
        formJsonObject.put(CONFIG_COLOR_MODE, CONFIG_COLOR_MODE_VALUE);
        formJsonObject.put(CONFIG_IS_DEFAULT, true);
        formJsonObject.put(CONFIG_UPDATE_ENABLED, true);
        formJsonObject.put(CONFIG_SCHEDULED_UPDATE_TIME, CONFIG_SCHEDULED_UPDATE_TIME_VALUE);
        formJsonObject.put(CONFIG_UPDATE_DURATION, CONFIG_UPDATE_DURATION_VALUE);
        putConfigDefaultDimension(formJsonObject);
        JSONArray supportDimensionsJsonArray = new JSONArray();
        // Only ticked sizes are listed, in model order; as the default size is always ticked, a
        // list that holds it yields at least the 2*2 entry.
        for (SupportDimension dimension : myCardModel.getSupportDimensionsList()) {
            if (dimension.isSelected()) {
                supportDimensionsJsonArray.add(dimension.getDimensionsJsonName());
            }
        }
        formJsonObject.put(CONFIG_SUPPORT_DIMENSION, supportDimensionsJsonArray);
        return formJsonObject;
    }

    /**
     * Public hook so a subclass can write a different default size; the base writes the 2*2 value.
     */
    public void putConfigDefaultDimension(JSONObject formJsonObject) {
        formJsonObject.put(CONFIG_DEFAULT_DIMENSION, CONFIG_DEFAULT_DIMENSION_VALUE);
    }

    public void render() {
        initTemplateValue();
        doRender();
        // The sync is queued on the application event queue after rendering returns, and it is
        // requested even when no template was set and nothing was rendered.
        ApplicationManager.getApplication().invokeLater(() -> GradleSyncInvoker
            .getInstance()
            .requestProjectSync(myCardModel.getModule().getProject(), GradleSyncStats.Trigger.TRIGGER_PROJECT_MODIFIED));
    }

    public void initTemplateValue() {
        myTemplateValues.put(ATTR_MODULE_PACKAGE_NAME, myCardModel.getModulePackageName());
        myTemplateValues.put(ATTR_MODULE_PATH_OUT, ModuleUtil.getModulePath(myCardModel.getModule()));
        myTemplateValues.put(ATTR_CARD_NAME, myCardModel.getCardName());
        for (int i = 0; i < ATTR_SUPPORT_DIMENSIONS_LIST.size(); i++) {
            myTemplateValues.put(ATTR_SUPPORT_DIMENSIONS_LIST.get(i), myCardModel.getSupportDimensionsList().get(i).isSelected());
        }
        myTemplateValues.put(ATTR_IS_JAVA_CARD_TYPE, myCardModel.isJavaCardType());
        // The JS component key is added only for JS cards; for Java cards it is absent rather than
        // null.
        if (!myCardModel.isJavaCardType()) {
            myTemplateValues.put("jsComponentName", myCardModel.getCardJsComponentName());
        }
    }

    protected String getLayoutName() {
        // Lowercases the template name, splits it on whitespace and appends the lowercased card
        // name, so template Grid Pattern with card name Widget gives grid_pattern_widget.
        List<String> cardTemplateNameList = new ArrayList<>(Arrays.asList(myCardModel.getCardTemplateName().toLowerCase(Locale.ROOT).split(STRING_REPLACE)));
        cardTemplateNameList.add(myCardModel.getCardName().toLowerCase(Locale.ROOT));
        return String.join(STR_UNDER_SCORES, cardTemplateNameList);
    }

    protected PsiElement formatPsiElement(PsiElement psiElement) {
        Project project = myCardModel.getModule().getProject();
        // References are shortened before reformatting so the formatter sees the final imports;
        // callers must use the returned element.
        psiElement = JavaCodeStyleManager.getInstance(project).shortenClassReferences(psiElement);
        return CodeStyleManager.getInstance(project).reformat(psiElement);
    }

    @NotNull
    protected Set<String> getFieldSet(PsiClass psiClass) {
        // Collects the names of the fields declared in the class itself, with duplicates collapsed
        // by the set.
        return Arrays.stream(psiClass.getFields()).map(NavigationItem::getName).collect(Collectors.toSet());
    }

    private JSONArray getLayoutJsonArray() {
        JSONArray layoutJsonArray = new JSONArray();
        String layoutName = getLayoutName();
        for (SupportDimension dimension : myCardModel.getSupportDimensionsList()) {
            if (dimension.isSelected()) {
                // Each entry joins the prefix, the layout name and the size, so
                // grid_pattern_widget at 2 by 2 gives $layout:form_grid_pattern_widget_2_2.
                layoutJsonArray.add(String.join(STR_UNDER_SCORES, FORM_LAYOUT_NAME_PREFIX, layoutName, dimension.getDimensionsLayoutName()));
            }
        }
        return layoutJsonArray;
    }

    private void doRender() {
        Template template = myCardModel.getMyCardTemplate();
        // Without a chosen template no files are written.
        if (template == null) {
            return;
        }
        // With dry run off the context writes files for real; errors are shown to the user, and
        // the collected template values are passed as parameters.
        RenderingContext context = RenderingContext.Builder.newContext(template, myCardModel.getModule().getProject())
            .withDryRun(false)
            .withShowErrors(true)
            .withParams(myTemplateValues)
            .build();
        template.render(context, false);
    }
}
