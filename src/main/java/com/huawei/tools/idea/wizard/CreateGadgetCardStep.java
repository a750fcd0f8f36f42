/*
 * Collects the settings for a new service widget card in one module, validates them as the user
 * types, and on finish copies them into the shared CardModel and generates code from a template
 * picked by the model's template name. The constructor builds the form, groups the radio buttons
 * and adds the size entries to the model's list. onWizardStarting attaches the ability-selection
 * and text listeners, and each onEntering re-checks the form limit, refills the ability combo and
 * resets the size checkboxes. Every check reports through updateValidatorResult, which keeps one
 * message per key in a static map and drives canFinish. onWizardFinished fills the model, runs
 * generation inside a write command and records a trace event.
 */
package com.huawei.tools.idea.wizard;

import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.ObservableBool;
import com.google.common.collect.ImmutableMap;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.common.ModuleUtil;
import com.huawei.tools.idea.card.CardModel;
import com.huawei.tools.idea.card.CardTemplate;
import com.huawei.tools.idea.card.SupportDimension;
import com.huawei.tools.idea.card.form.advanced.CallCardTemplate;
import com.huawei.tools.idea.card.form.advanced.ContactFormCardTemplate;
import com.huawei.tools.idea.card.form.advanced.DataPatternFormCardTemplate;
import com.huawei.tools.idea.card.form.advanced.FunctionsFormCardTemplate;
import com.huawei.tools.idea.card.form.advanced.MusicPlayerFormCard;
import com.huawei.tools.idea.card.form.advanced.ScheduleFormCard;
import com.huawei.tools.idea.card.form.advanced.ShortcutsTemplate;
import com.huawei.tools.idea.card.form.basic.GridPatternFormCardTemplate;
import com.huawei.tools.idea.card.form.basic.ImageWithInfoFormCardTemplate;
import com.huawei.tools.idea.card.form.basic.ImmersivePatternFormCardTemplate;
import com.huawei.tools.idea.card.form.basic.ListPatternFormCardTemplate;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.utils.TraceUtils;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizardStep;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.DocumentAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.commons.lang.CharUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 通过该类完成卡片的创建
 */
@SuppressWarnings({"unchecked", "FieldCanBeLocal"})
public class CreateGadgetCardStep extends ModelWizardStep.WithoutModel {
    // Width and height units for the SupportDimension entries built in initSupportDimensions; for
    // example, 2*4 uses DIMENSION_2 wide and DIMENSION_4 high.
    private static final int DIMENSION_1 = 1;
    private static final int DIMENSION_2 = 2;
    private static final int DIMENSION_4 = 4;
    // Index of each card size; ADVANCED_SUPPORT_DIMENSION lists these values, and
    // initSupportCheckBox compares them with each entry's getDimensionsIndex.
    private static final int DIMENSION_1X2_INDEX = 1;
    private static final int DIMENSION_2X2_INDEX = 2;
    private static final int DIMENSION_2X4_INDEX = 3;
    private static final int DIMENSION_4X4_INDEX = 4;
    private static final String EMPTY_STR = "";
    private static final String FORM_TYPE_JAVA = "Java";
    private static final String FORM_TYPE_JS = "JS";
    // checkFormsNum compares with >=, so a module that already has 16 forms is reported as full.
    private static final int MAX_FORM_NUM = 16;
    // BaseDocumentAdapter rejects text longer than this, so 127 characters pass and 128 fail.
    private static final int MAX_INPUT_NUM = 127;
    // Base name proposed for a new JS component; updateUIWhenSelectJs appends 1, 2, and so on
    // while a directory of that name exists.
    private static final String JS_COMPONENT_NAME_DEFAULT_NAME = "service_widget";
    // Maps a validation key to its message, where an empty string means the check passed; it is
    // static, so every instance shares it until dispose clears it.
    private static final Map<String, String> ERROR_MESSAGE_MAP = new HashMap<>();
    // These keys label the validation entries and are also passed as the format argument when
    // their message is shown.
    private static final String DESCRIPTION_TEXTFIELD_NAME = "description";
    private static final String JS_COMPONENT_TEXTFIELD_NAME = "js component name";
    private static final String CARD_TEXTFIELD_NAME = "service widget name";
    private static final String FORMS_NUM_NAME = "a limit on form num";
    private static final String ABILITY_NAME_COMBOBOX = "ability name";
    private static final Logger LOG = Logger.getInstance(CreateGadgetCardStep.class);

    // 模板 -> 可支持的卡片类型，JS：支持JS，JAVA：支持JAVA
    private static final Map<String, String> ADVANCED_SUPPORT_FORM_TYPE = new ImmutableMap.Builder<String, String>()
        .put("Contact", FORM_TYPE_JS)
        .put("MusicPlayer", FORM_TYPE_JS)
        .put("Schedule", FORM_TYPE_JS)
        .put("DataPattern", FORM_TYPE_JS)
        .put("Functions", FORM_TYPE_JS)
        .put("Call", FORM_TYPE_JS)
        .put("Shortcuts", FORM_TYPE_JS)
        .build();

    // 模板 -> 可支持的卡片大小，包括：1*2, 2*2, 2*4, 4*4
    private static final Map<String, Integer[]> ADVANCED_SUPPORT_DIMENSION = new ImmutableMap.Builder<String, Integer[]>()
        .put("Contact", new Integer[]{DIMENSION_2X2_INDEX})
        .put("MusicPlayer", new Integer[]{DIMENSION_2X4_INDEX})
        .put("Schedule", new Integer[]{DIMENSION_2X2_INDEX})
        .put("DataPattern", new Integer[]{DIMENSION_2X2_INDEX})
        .put("Functions", new Integer[]{DIMENSION_2X4_INDEX})
        .put("Call", new Integer[]{DIMENSION_2X2_INDEX})
        .put("Shortcuts", new Integer[]{DIMENSION_2X4_INDEX})
        .build();
    private JTextField cardNameTextField;
    private JTextField cardDescriptionTextField;
    private JLabel moduleNameLabel;
    private JComboBox<String> abilityNameComBox;
    private JPanel jsTypePanel;
    private JPanel rootPanel;
    private JCheckBox a12CheckBox;
    private JCheckBox a22CheckBox;
    private JCheckBox a24CheckBox;
    private JCheckBox a44CheckBox;
    private JRadioButton javaRadioButton;
    private JRadioButton jsRadioButton;
    private JLabel validatorMessage;
    // Created up front but added to jsTypePanel only while the JS type is selected.
    private JLabel jsComponentLabel = new JLabel("JS Component Name");
    private JTextField jsComponentTextField = new JTextField();

    private final Module myModule;
    private final String modulePath;
    private final File myJsonFile;
    // This is the CardModel's own list; initSupportDimensions appends to it, so the model sees the
    // four size entries and their checkboxes.
    private List<SupportDimension> supportDimensionsList;
    // Names of forms already in the config file; initCardName fills it, and
    // CardNameDocumentAdapter rejects any name it contains.
    private final Set<String> formsNameSet = new HashSet<>();
    // Starts true, is recalculated by updateValidatorResult after every check, and is what
    // canGoForward returns.
    private final BoolValueProperty canFinish = new BoolValueProperty(true);
    private final CardModel myCardModel;

    /**
     * 构造函数
     *
     * @param cardModel 卡片数据模型
     */
    public CreateGadgetCardStep(@NotNull final CardModel cardModel) {
        // setupUI must run before initRadioButton and initSupportDimensions, because both use the
        // components it creates.
        super("Configure Your Service Widget");
        Objects.requireNonNull(cardModel, "cardModel should not be null");
        this.myModule = cardModel.getModule();
        this.myCardModel = cardModel;
        this.modulePath = ModuleUtil.getModulePath(myModule);
        // The config JSON of the module is located from the module path and read by every later
        // check.
        this.myJsonFile = ConfigJsonManager.getConfigJsonFile(modulePath);
        setupUI();
        initRadioButton();
        initSupportDimensions();
    }

    @Override
    protected void onWizardStarting(@NotNull ModelWizard.Facade wizard) {
        super.onWizardStarting(wizard);
        moduleNameLabel.setText(myModule.getName());
        // Reacts only to SELECTED events, so a deselection does not reset the type controls.
        abilityNameComBox.addItemListener(itemEvent -> {
            if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                // 当前卡片类型为自定义类型，直接根据模版更新即可
                if (!myCardModel.isBasicCard()) {
                    updateUIByAdvancedTemplate();
                    return;
                }
                // 当前卡片类型为基础类型，需要从配置文件读取卡片类型进行展示
                String formsType = com.huawei.tools.idea.json.ConfigJsonManager.INSTANCE.getTargetAbilityFormsType(
                    myJsonFile, itemEvent.getItem().toString());
                updateUIByFormsType(formsType);
            }
        });
        // initCardName may change the default name before it adds its listener, so that automatic
        // rename is not validated as user input.
        initCardName();
        initDescription();
        initJsComponent();
    }

    @Override
    protected void onEntering() {
        // Runs on each entry to the step, so the form limit, ability list and size checkboxes
        // reflect the current config file.
        checkFormsNum();
        initAbilityComBox();
        initSupportCheckBox();
    }

    /**
     * 初始化界面上的卡片支持大小CheckBox，如果当前卡片是基础卡片，将非默认大小CheckBox的可修改权限打开，并且将默认大小置为选中；
     * 如果当前卡片非基础卡片，那么从模板对象中读取卡片大小，并且展示，然后关闭所有卡片大小CheckBox。
     */
    private void initSupportCheckBox() {
        // The entry whose default flag is true (2*2, from initSupportDimensions) is checked and
        // locked, and the other sizes are left unchecked and editable.
        if (myCardModel.isBasicCard()) {
            for (SupportDimension supportDimension : supportDimensionsList) {
                supportDimension.getCheckBox().setSelected(supportDimension.isDefaultDimension());
                // 默认显示的卡片大小不需要用户修改，其它大小需要用户进行选择
                supportDimension.getCheckBox().setEnabled(!supportDimension.isDefaultDimension());
            }
        } else {
            // For example, MusicPlayer maps to {DIMENSION_2X4_INDEX}, so only the 2*4 box ends up
            // checked and every box is disabled.
            Set<Integer> set = new HashSet<>(Arrays.asList(ADVANCED_SUPPORT_DIMENSION.get(myCardModel.getCardTemplateName())));
            for (SupportDimension supportDimension : supportDimensionsList) {
                supportDimension.getCheckBox().setSelected(set.contains(supportDimension.getDimensionsIndex()));
                // 自定义卡片大小由模板指定，因此不允许进行修改
                supportDimension.getCheckBox().setEnabled(false);
            }
        }
    }

    @Override
    public void dispose() {
        // The error map is static, so it is cleared here to keep old messages out of the next
        // wizard.
        super.dispose();
        ERROR_MESSAGE_MAP.clear();
    }

    /**
     * 初始化卡片描述信息
     */
    private void initDescription() {
        // The description adapter passes true to its base, so spaces are allowed here but not in
        // the names.
        cardDescriptionTextField.getDocument().addDocumentListener(new DescriptionDocumentAdapter(DESCRIPTION_TEXTFIELD_NAME));
    }

    /**
     * 初始化JS Component信息
     */
    private void initJsComponent() {
        jsComponentTextField.getDocument().addDocumentListener(new JsComponentNameDocumentAdapter(JS_COMPONENT_TEXTFIELD_NAME));
    }

    @Override
    public void onWizardFinished() {
        super.onWizardFinished();
        // If the combo has no String selection, for example when it is empty, nothing is
        // generated.
        Object selectAbility = abilityNameComBox.getSelectedItem();
        if (!(selectAbility instanceof String)) {
            return;
        }
        final String selectAbilityName = (String) selectAbility;
        final Optional<String> modulePackageName = ModuleUtil.getModulePackageName(myModule);
        final String cardName = cardNameTextField.getText();

        // Generation also stops when the ability name or card name is empty, or when the module
        // package name cannot be found.
        if (StringUtil.isEmpty(selectAbilityName) || !modulePackageName.isPresent() || StringUtil.isEmpty(cardName)) {
            return;
        }

        // The model must be filled first, because the template is built from myCardModel;
        // WriteCommandAction runs generate under the IDE write lock as one undoable command.
        initCardModel(selectAbilityName, modulePackageName.get(), cardName);
        WriteCommandAction.writeCommandAction(myModule.getProject())
            .run(() -> getCardTemplate().generate());

        // 埋点记录本次所创建的卡片类型
        trace(myCardModel.getCardTemplateName());
    }

    private void initCardModel(String selectAbilityName, String modulePackageName, String cardName) {
        // The Java flag follows the radio button, and the JS component name is stored even when
        // Java is selected.
        myCardModel.setJavaCardType(javaRadioButton.isSelected());
        myCardModel.setSelectAbilityName(selectAbilityName);
        myCardModel.setModulePackageName(modulePackageName);
        myCardModel.setCardName(cardName);
        myCardModel.setCardDescription(cardDescriptionTextField.getText());
        myCardModel.setCardJsComponentName(jsComponentTextField.getText());
    }

    private CardTemplate getCardTemplate() {
        // Basic cards pick from the pattern templates and all other cards from the advanced ones,
        // each by the model's template name.
        return myCardModel.isBasicCard() ? getBasicTemplate() : getAdvancedTemplate();
    }

    /**
     * 根据卡片模版名称，创建不同的卡片模版，用于生成不同的代码文件
     *
     * @return Card with Form card template
     */
    private CardTemplate getBasicTemplate() {
        // "Image With Info" and any name not listed both produce ImageWithInfoFormCardTemplate.
        switch (myCardModel.getCardTemplateName()) {
            case "Grid Pattern":
                return new GridPatternFormCardTemplate(myCardModel);
            case "Immersive Pattern":
                return new ImmersivePatternFormCardTemplate(myCardModel);
            case "List Pattern":
                return new ListPatternFormCardTemplate(myCardModel);
            case "Image With Info":
            default:
                return new ImageWithInfoFormCardTemplate(myCardModel);
        }
    }

    private CardTemplate getAdvancedTemplate() {
        // "Contact" and any name not listed both produce ContactFormCardTemplate.
        switch (myCardModel.getCardTemplateName()) {
            case "Schedule":
                return new ScheduleFormCard(myCardModel);
            case "MusicPlayer":
                return new MusicPlayerFormCard(myCardModel);
            case "DataPattern":
                return new DataPatternFormCardTemplate(myCardModel);
            case "Functions":
                return new FunctionsFormCardTemplate(myCardModel);
            case "Call":
                return new CallCardTemplate(myCardModel);
            case "Shortcuts":
                return new ShortcutsTemplate(myCardModel);
            case "Contact":
            default:
                return new ContactFormCardTemplate(myCardModel);
        }
    }

    @Override
    protected @NotNull JComponent getComponent() {
        return rootPanel;
    }

    @Override
    protected @NotNull ObservableBool canGoForward() {
        return canFinish;
    }

    @Override
    protected boolean canGoBack() {
        return true;
    }

    private void trace(String selectTemplateName) {
        final JSONObject traceDetail = new JSONObject();
        // The recorded type follows the radio button state at finish time, and the template name
        // is recorded alongside it.
        traceDetail.put("formType", javaRadioButton.isSelected() ? FORM_TYPE_JAVA : FORM_TYPE_JS);
        traceDetail.put("formTemplate", selectTemplateName);
        TraceUtils.trace("newCard", traceDetail);
    }

    private void initAbilityComBox() {
        // The combo is cleared first because onEntering refills it each time the step is shown.
        abilityNameComBox.removeAllItems();
        final List<String> abilityNames =
            com.huawei.tools.idea.json.ConfigJsonManager.INSTANCE.getPageAbilityNames(myJsonFile);
        for (String abilityName : abilityNames) {
            // An advanced card leaves out every ability whose config entry already contains forms.
            if (!myCardModel.isBasicCard()) {
                // 如果创建的卡片是自定义卡片，那么需要过滤已包含卡片的能力
                if (com.huawei.tools.idea.json.ConfigJsonManager.INSTANCE.isTargetAbilityContainsForms(myJsonFile,
                    abilityName)) {
                    continue;
                }
            }
            abilityNameComBox.addItem(abilityName);
        }
        // 若下拉列表数量不为0则不需要给出错误提示
        String error = abilityNameComBox.getModel().getSize() == 0 ? ProjectMgmtBundle.message("validate.card.ability.null")
            : EMPTY_STR;
        updateValidatorResult(ABILITY_NAME_COMBOBOX, error);
    }

    /**
     * 校验模块中的卡片数量是否已达到上限
     */
    private void checkFormsNum() {
        int formsNum = com.huawei.tools.idea.json.ConfigJsonManager.INSTANCE.getFormsNum(myJsonFile);
        if (formsNum >= MAX_FORM_NUM) {
            // The localized message is formatted with the module name and the limit; this only
            // sets an error when the limit is reached.
            updateValidatorResult(FORMS_NUM_NAME,
                String.format(Locale.ENGLISH, ProjectMgmtBundle.message("max.card.message"), myModule.getName(), MAX_FORM_NUM));
        }
    }

    private void initCardName() {
        // Existing form names are added to the set, and the set is checked against the current
        // default name.
        formsNameSet.addAll(com.huawei.tools.idea.json.ConfigJsonManager.INSTANCE.getFormsNameSet(myJsonFile));
        String cardName = cardNameTextField.getText();
        if (formsNameSet.contains(cardName)) {
            // For example, if "widget" and "widget1" already exist, the loop stops at 2 and the
            // field becomes "widget2".
            int index = 1;
            // 当卡片名称存在时，自动修改卡片名称为另外一个默认卡片名称，且保证原始卡片不重复
            while (formsNameSet.contains(cardName + index)) {
                index++;
            }
            cardNameTextField.setText(cardName + index);
        }
        // The listener is added after the automatic rename, so only later edits are validated.
        cardNameTextField.getDocument().addDocumentListener(new CardNameDocumentAdapter(CARD_TEXTFIELD_NAME));
    }

    /**
     * 更新校验结果，并在界面上展示第一条错误提示信息
     *
     * @param nameKey 校验项名称
     * @param message 错误提示消息
     */
    private void updateValidatorResult(String nameKey, String message) {
        // The lambda ignores the old value, so each call replaces the message for this key.
        ERROR_MESSAGE_MAP.compute(nameKey, (key, value) -> message);
        Map.Entry<String, String> errorEntry = null;
        // The entry shown is the first non-empty one in HashMap iteration order, which need not be
        // the order in which the checks failed.
        for (Map.Entry<String, String> entry : ERROR_MESSAGE_MAP.entrySet()) {
            if (StringUtil.isNotEmpty(entry.getValue())) {
                errorEntry = entry;
                break;
            }
        }
        // Going forward is blocked while any key still holds a non-empty message.
        canFinish.set(errorEntry == null);
        // The message is used as a format string with its key as the argument, so a name error can
        // name "service widget name".
        validatorMessage.setText(errorEntry == null ? EMPTY_STR
            : String.format(Locale.ENGLISH, errorEntry.getValue(), errorEntry.getKey()));
    }

    /**
     * 根据ability的支持类型更新UI界面
     *
     * @param formsType Ability的支持类型
     */
    private void updateUIByFormsType(String formsType) {
        // An empty type enables both buttons with Java selected; "Java" enables only Java; any
        // other value enables only JS and shows the component field.
        if (StringUtil.isEmpty(formsType)) {
            setAllRadioButtonAvailable();
            updateUIWhenSelectJava();
        } else if (FORM_TYPE_JAVA.equals(formsType)) {
            setJavaRadioButtonAvailable();
            updateUIWhenSelectJava();
        } else {
            setJsRadioButtonAvailable();
            updateUIWhenSelectJs();
        }
    }

    private void updateUIByAdvancedTemplate() {
        String advancedTemplateName = myCardModel.getCardTemplateName();
        // contains is used, so a single value naming both types would enable both buttons; every
        // template in the map currently lists only JS.
        String supportType = ADVANCED_SUPPORT_FORM_TYPE.get(advancedTemplateName);
        if (supportType.contains(FORM_TYPE_JS) && supportType.contains(FORM_TYPE_JAVA)) {
            // 模板支持JS和JAVA两种类型，将两者都放开
            setAllRadioButtonAvailable();
            updateUIWhenSelectJava();
        } else if (supportType.contains(FORM_TYPE_JS)) {
            // 模板支持JS类型，只放开支持类型，其他关闭
            setJsRadioButtonAvailable();
            updateUIWhenSelectJs();
        } else {
            // 模板支持JAVA类型，只放开支持类型，其他关闭
            setJavaRadioButtonAvailable();
            updateUIWhenSelectJava();
        }
    }

    // setSelected does not fire the radio buttons' ActionListeners, so callers run the matching
    // updateUIWhenSelect method themselves.
    private void setJsRadioButtonAvailable() {
        javaRadioButton.setEnabled(false);
        jsRadioButton.setSelected(true);
        jsRadioButton.setEnabled(true);
    }

    private void setJavaRadioButtonAvailable() {
        javaRadioButton.setSelected(true);
        javaRadioButton.setEnabled(true);
        jsRadioButton.setEnabled(false);
    }

    private void setAllRadioButtonAvailable() {
        javaRadioButton.setSelected(true);
        javaRadioButton.setEnabled(true);
        jsRadioButton.setEnabled(true);
    }

    /**
     * 将两个RadioButton放入同一组，并在选中时根据类型更新UI
     */
    private void initRadioButton() {
        // The ButtonGroup makes the two buttons mutually exclusive, so selecting one deselects the
        // other.
        ButtonGroup radioButtonGroup = new ButtonGroup();
        radioButtonGroup.add(javaRadioButton);
        radioButtonGroup.add(jsRadioButton);
        // These listeners react to user clicks; programmatic selection is handled by the callers
        // of setJsRadioButtonAvailable and similar methods.
        javaRadioButton.addActionListener(actionEvent -> {
            if (javaRadioButton.isSelected()) {
                // 当选择JAVA类型时，关闭JS类型的组件
                updateUIWhenSelectJava();
            }
        });
        jsRadioButton.addActionListener(actionEvent -> {
            if (jsRadioButton.isSelected()) {
                updateUIWhenSelectJs();
            }
        });
    }

    /**
     * 当选中JS类型时，展示JS Component名称输入框，名称为空时生成一个不重复的默认名称
     */
    private void updateUIWhenSelectJs() {
        jsTypePanel.removeAll();
        // deriveFont is applied again on each selection, and the label stays bold.
        jsComponentLabel.setFont(jsComponentLabel.getFont().deriveFont(Font.BOLD));
        jsTypePanel.add(jsComponentLabel, BorderLayout.NORTH);
        jsTypePanel.add(jsComponentTextField, BorderLayout.CENTER);
        String originJsComponentName = jsComponentTextField.getText();
        // A name the user already entered is kept; otherwise the default is probed under
        // module/src/main/js, so if service_widget and service_widget1 exist, the field gets
        // service_widget2.
        if (StringUtil.isEmpty(originJsComponentName)) {
            originJsComponentName = JS_COMPONENT_NAME_DEFAULT_NAME;
            int index = 1;
            String jsComponentPath = Paths.get(ModuleUtil.getModulePath(myModule), "src", "main",
                "js").toString();
            while (Paths.get(jsComponentPath, originJsComponentName).toFile().isDirectory()) {
                originJsComponentName = JS_COMPONENT_NAME_DEFAULT_NAME + index++;
            }
        }

        // setText fires JsComponentNameDocumentAdapter, so the proposed or kept name is validated
        // at once.
        jsComponentTextField.setText(originJsComponentName);
        // The panel's children changed, so it is refreshed to show the new contents.
        jsTypePanel.updateUI();
    }

    /**
     * 当选中Java类型时，关闭JS类型的UI组件
     */
    private void updateUIWhenSelectJava() {
        jsTypePanel.removeAll();
        jsTypePanel.updateUI();

        // 当选中文件类型为Java时，不需要提示JS Component错误信息
        updateValidatorResult(JS_COMPONENT_TEXTFIELD_NAME, EMPTY_STR);
    }

    /**
     * The step's form: one labelled row a field, then the JS component name, the sizes and the
     * validation message.
     */
    private void setupUI() {
        // The default name "widget" may be changed by initCardName if a form with that name
        // already exists.
        cardNameTextField = new JTextField("widget");
        cardDescriptionTextField = new JTextField("This is a service widget");
        moduleNameLabel = new JLabel();
        abilityNameComBox = new JComboBox<>();
        javaRadioButton = new JRadioButton(FORM_TYPE_JAVA);
        jsRadioButton = new JRadioButton(FORM_TYPE_JS);
        JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        typePanel.add(javaRadioButton);
        typePanel.add(jsRadioButton);
        a12CheckBox = new JCheckBox("1*2");
        a22CheckBox = new JCheckBox("2*2");
        a24CheckBox = new JCheckBox("2*4");
        a44CheckBox = new JCheckBox("4*4");
        JPanel dimensionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        for (JCheckBox checkBox : new JCheckBox[] {a12CheckBox, a22CheckBox, a24CheckBox, a44CheckBox}) {
            dimensionPanel.add(checkBox);
        }
        // With zero rows and two columns, each label and field pair fills one row, so labels and
        // fields must stay the same length and in the same order.
        JPanel form = new JPanel(new GridLayout(0, 2, 8, 8));
        String[] labels = {"Service Widget Name", "Description", "Module Name", "Ability Name", "Type",
            "Support Dimension"};
        JComponent[] fields = {cardNameTextField, cardDescriptionTextField, moduleNameLabel, abilityNameComBox,
            typePanel, dimensionPanel};
        for (int i = 0; i < labels.length; i++) {
            form.add(new JLabel(labels[i]));
            form.add(fields[i]);
        }
        // Stays empty until a type is chosen; updateUIWhenSelectJs fills it and
        // updateUIWhenSelectJava empties it.
        jsTypePanel = new JPanel(new BorderLayout());
        validatorMessage = new JLabel();
        validatorMessage.setForeground(Color.RED);
        rootPanel = new JPanel(new BorderLayout(0, 8));
        rootPanel.add(form, BorderLayout.NORTH);
        rootPanel.add(jsTypePanel, BorderLayout.CENTER);
        rootPanel.add(validatorMessage, BorderLayout.SOUTH);
    }

    /**
     * 集合中内容依次为，对应CheckBox、卡片的宽、卡片的高、是否默认选中该卡片大小，卡片大小对应索引值
     */
    private void initSupportDimensions() {
        // The constructor runs this once, so the model's list gains four entries, and only 2*2 is
        // marked as the default.
        supportDimensionsList = myCardModel.getSupportDimensionsList();
        supportDimensionsList.add(new SupportDimension(a12CheckBox, DIMENSION_1, DIMENSION_2, false, DIMENSION_1X2_INDEX));
        supportDimensionsList.add(new SupportDimension(a22CheckBox, DIMENSION_2, DIMENSION_2, true, DIMENSION_2X2_INDEX));
        supportDimensionsList.add(new SupportDimension(a24CheckBox, DIMENSION_2, DIMENSION_4, false, DIMENSION_2X4_INDEX));
        supportDimensionsList.add(new SupportDimension(a44CheckBox, DIMENSION_4, DIMENSION_4, false, DIMENSION_4X4_INDEX));
    }

    /**
     * 通用校验Adapter
     */
    private class BaseDocumentAdapter extends DocumentAdapter {
        /**
         * Reset on every change; subclasses read it after calling super to decide what to report.
         */
        protected String errorMessage = EMPTY_STR;
        protected boolean isSpaceAllowed;

        public BaseDocumentAdapter(boolean isAllowSpace) {
            isSpaceAllowed = isAllowSpace;
        }

        /**
         * Checks run in order: length from 1 to 127, then each character must be an ASCII letter,
         * a digit, an underscore, or a space where allowed. For example, "my card" fails when
         * spaces are not allowed.
         */
        @Override
        protected void textChanged(@NotNull DocumentEvent event) {
            Objects.requireNonNull(event, "event should not be null");
            errorMessage = EMPTY_STR;
            char[] chars;
            Document document = event.getDocument();
            try {
                String cardName = document.getText(0, document.getLength());
                chars = cardName.toCharArray();
                if (StringUtil.isEmpty(cardName) || cardName.length() > MAX_INPUT_NUM) {
                    errorMessage = ProjectMgmtBundle.message("validate.card.input.length.err");
                    return;
                }
            } catch (BadLocationException exception) {
                LOG.warn(exception.getMessage());
                return;
            }

            for (char aChar : chars) {
                // Only the first bad character sets the message, and the message differs depending
                // on whether spaces are allowed.
                if (!CharUtils.isAsciiAlphanumeric(aChar)
                    && aChar != '_' && !(isSpaceAllowed && aChar == ' ')) {
                    // 通过isSpaceAllowed来判断是否允许输入空格
                    this.errorMessage = isSpaceAllowed ? ProjectMgmtBundle.message("validate.card.input.type.space.allowed.error")
                        : ProjectMgmtBundle.message("validate.card.input.type.error");
                    return;
                }
            }
        }
    }

    /**
     * 卡片名称的校验Adapter
     */
    private class CardNameDocumentAdapter extends BaseDocumentAdapter {
        private final String nameKey;

        public CardNameDocumentAdapter(String textFieldLabelName) {
            super(false);
            this.nameKey = textFieldLabelName;
        }

        @Override
        protected void textChanged(@NotNull DocumentEvent event) {
            Objects.requireNonNull(event, "event should not be null");
            super.textChanged(event);
            // A base-check error is reported for this key, and the name-specific checks are
            // skipped.
            if (StringUtil.isNotEmpty(errorMessage)) {
                updateValidatorResult(nameKey, errorMessage);
                return;
            }

            Document document = event.getDocument();
            try {
                final String cardName = document.getText(0, document.getLength());
                // Both checks run, so when a name is a duplicate and also starts with a
                // non-letter, the start-letter message is the one reported; charAt(0) is reached
                // only for non-empty text, because the base check rejects empty text.
                if (formsNameSet.contains(cardName)) {
                    errorMessage = ProjectMgmtBundle.message("validate.card.input.already.exists");
                }
                if (!Character.isLetter(cardName.charAt(0))) {
                    errorMessage = ProjectMgmtBundle.message("validate.card.name.start.with.letter");
                }
                // An empty errorMessage here clears this key's earlier error.
                updateValidatorResult(nameKey, errorMessage);
            } catch (BadLocationException exception) {
                LOG.warn(exception.getMessage());
            }
        }
    }

    /**
     * ComponentName的校验Adapter
     */
    private class JsComponentNameDocumentAdapter extends BaseDocumentAdapter {
        private final String nameKey;

        public JsComponentNameDocumentAdapter(@NotNull String textFieldLabelName) {
            super(false);
            this.nameKey = textFieldLabelName;
        }

        @Override
        protected void textChanged(@NotNull DocumentEvent event) {
            Objects.requireNonNull(event, "event should not be null");
            super.textChanged(event);

            if (StringUtil.isNotEmpty(errorMessage)) {
                updateValidatorResult(nameKey, errorMessage);
                return;
            }

            Document document = event.getDocument();
            try {
                final String jsComponentName = document.getText(0, document.getLength());
                // The name is taken if module/src/main/js already has a directory with that name.
                String componentPath = Paths.get(ModuleUtil.getModulePath(myModule), "src", "main",
                    "js", jsComponentName).toString();
                if (Paths.get(componentPath).toFile().isDirectory()) {
                    errorMessage = ProjectMgmtBundle.message("validate.card.input.already.exists");
                }

                updateValidatorResult(nameKey, errorMessage);
            } catch (BadLocationException exception) {
                LOG.warn(exception.getMessage());
            }
        }
    }

    /**
     * 简介校验Adapter
     */
    private class DescriptionDocumentAdapter extends BaseDocumentAdapter {
        private final String nameKey;

        public DescriptionDocumentAdapter(@NotNull String textFieldLabelName) {
            super(true);
            this.nameKey = textFieldLabelName;
        }

        @Override
        protected void textChanged(@NotNull DocumentEvent event) {
            Objects.requireNonNull(event, "event should not be null");
            super.textChanged(event);
            // Always reports, so a valid description clears its earlier error.
            updateValidatorResult(nameKey, errorMessage);
        }
    }
}
