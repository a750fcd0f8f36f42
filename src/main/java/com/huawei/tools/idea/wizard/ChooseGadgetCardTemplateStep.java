/*
 * Builds the wizard step where the user picks card types and a card template. The step then hands
 * those choices to the next step through a shared CardModel. The constructor builds the Swing
 * form, registers two validators driven by boolean flags and creates the template gallery.
 * onWizardStarting then fills the card row, wires the click listeners and the Basic/Advanced radio
 * buttons, and loads the gallery for the selected category. Clicks and category switches keep the
 * flags current, so the validator panel gates the Next button. onProceeding copies the selected
 * template, its title and the basic/advanced choice into the model.
 */
package com.huawei.tools.idea.wizard;

import com.android.tools.adtui.util.FormScalingUtil;
import com.android.tools.adtui.validation.Validator;
import com.android.tools.adtui.validation.ValidatorPanel;
import com.android.tools.idea.observable.core.BoolProperty;
import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.ObservableBool;
import com.google.common.collect.Lists;
import com.huawei.tools.idea.card.CardModel;
import com.huawei.tools.idea.npw.Card;
import com.huawei.tools.idea.npw.TemplateRenderer;
import com.huawei.tools.idea.npw.project.Gallery;
import com.huawei.tools.idea.npw.template.TemplateHandle;
import com.huawei.tools.idea.npw.ui.ScrollBarUI;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.templates.TemplateManager;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizardStep;
import com.huawei.tools.idea.wizard.project.mgmt.ui.StudioWizardStepPanel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NotNull;

/**
 * card template choose step
 *
 */
public class ChooseGadgetCardTemplateStep extends ModelWizardStep.WithoutModel {
    /**
     * image with template name
     */
    public static final String IMAGE_WITH_INFO_TEMPLATE = "Image With Info";

    /**
     * list pattern template name
     */
    public static final String LIST_PATTERN_TEMPLATE = "List Pattern";

    /**
     * grid pattern template name
     */
    public static final String GRID_PATTERN_TEMPLATE = "Grid Pattern";

    /**
     * Immersive pattern template name
     */
    public static final String IMMERSIVE_PATTERN_TEMPLATE = "Immersive Pattern";

    /**
     * contact pattern template name
     */
    public static final String CONTACT_TEMPLATE = "Contact";

    /**
     * music player pattern template name
     */
    public static final String MUSIC_PLAYER_TEMPLATE = "MusicPlayer";

    /**
     * schedule pattern template name
     */
    public static final String SCHEDULE_TEMPLATE = "Schedule";

    /**
     * call pattern template name
     */
    public static final String CALL_TEMPLATE = "Call";

    /**
     * shortcuts pattern template name
     */
    public static final String SHORTCUTS_TEMPLATE = "Shortcuts";

    /**
     * basic card pattern template name
     */
    public static final String BASIC_FORM_CARD = "BasicFormCard";

    /**
     * Advanced card pattern template name
     */
    public static final String ADVANCED_FORM_CARD = "AdvancedFormCard";

    /**
     * Template name constant declared alongside the names above.
     */
    public static final String DATA_PATTERN_TEMPLATE = "DataPattern";

    public static final String FUNCTIONS_FORM_TEMPLATE = "Functions";


    /**
     * Scroll pane that shows the template gallery; created by $$$setupUI$$$ and filled in
     * onWizardStarting.
     */
    private JBScrollPane templatePane;
    /**
     * Scroll pane that shows the row of type cards built by createCardGallery.
     */
    private JBScrollPane cardPane;

    /**
     * Both flags start true. hasCardSelected then follows the card clicks, and hasTemplate whether
     * the category shown in the gallery has any template.
     */
    private final BoolProperty hasCardSelected = new BoolValueProperty(true);
    private final BoolProperty hasTemplate = new BoolValueProperty(true);
    /**
     * Root of the designer form; the fields up to advancedRadioButton are assigned in
     * $$$setupUI$$$, so they are null until it runs.
     */
    private JPanel myRootPanel;
    private JRadioButton basicRadioButton;
    private JRadioButton advancedRadioButton;
    /**
     * Gallery of TemplateRenderer items, each shown with its image and image label; its model is
     * replaced on every category refresh.
     */
    private final Gallery<TemplateRenderer> cardTemplateGallery;

    @NotNull
    private final ValidatorPanel myValidatorPanel;
    @NotNull
    private final StudioWizardStepPanel stepPanel;

    /**
     * Filled by addCardLayoutConstraint; addTypesListener reads it, so it must be filled before
     * that call.
     */
    private final ArrayList<Card> cards = new ArrayList<>();
    /**
     * The same instance goes to the dependent CreateGadgetCardStep, which is how the choices made
     * here reach that step.
     */
    private final CardModel cardModel;

    /**
     * constructor of choose card step panel
     *
     * @param module current module
     */
    public ChooseGadgetCardTemplateStep(@NotNull Module module) {
        // $$$setupUI$$$ must run before anything below, because it creates myRootPanel,
        // templatePane and cardPane.
        super(ProjectMgmtBundle.message("wizard.choose.your.card.template"));
        $$$setupUI$$$();
        this.cardModel = new CardModel(module);
        this.myValidatorPanel = new ValidatorPanel(this, myRootPanel);
        this.stepPanel = new StudioWizardStepPanel(myValidatorPanel);
        FormScalingUtil.scaleComponentTree(this.getClass(), stepPanel);

        // set validators
        registerCommonValidator();

        // set card type scroll bar
        this.templatePane.getVerticalScrollBar().setUI(new ScrollBarUI(JBUI.size(6, this.templatePane.getHeight())));
        // Both bars get the same UI, six units wide and as tall as the pane is at construction
        // time, before any layout.
        this.cardPane.getVerticalScrollBar().setUI(new ScrollBarUI(JBUI.size(6, this.cardPane.getHeight())));

        // init template gallery
        cardTemplateGallery = new Gallery<>(TemplateRenderer::getImage, TemplateRenderer::getImageLabel, false);
    }

    @NotNull
    @Override
    protected Collection<? extends ModelWizardStep> createDependentSteps() {
        // Passes the shared cardModel, so values written in onProceeding are visible to the
        // created step.
        return Lists.newArrayList(new CreateGadgetCardStep(cardModel));
    }

    @Override
    protected void onWizardStarting(@NotNull ModelWizard.Facade wizard) {
        // The card names come from one comma-separated bundle message; for example "A,B,C" yields
        // three cards in that order.
        List<String> cardsName = Arrays.asList(ProjectMgmtBundle.message("all.cards.name").split(","));
        // Builds the cards and fills the cards list; addTypesListener below depends on it.
        cardPane.setViewportView(createCardGallery(cards, cardsName));
        addTypesListener();
        // Must come before the refresh, because initRadioButton selects Basic. With neither button
        // selected, the refresh would load the advanced category.
        initRadioButton();
        // Loads the initial category explicitly, since setSelected in initRadioButton fires no
        // action event.
        refreshCardAdvancedGallery(cardTemplateGallery);
        this.templatePane.setViewportView(this.cardTemplateGallery);
    }


    @Override
    protected void onProceeding() {
        // With no selection or no template handle, the model's template is left unchanged and only
        // the fallback name is set.
        TemplateRenderer selectedTemplate = cardTemplateGallery.getSelectedElement();
        String selectTemplateName = "";
        if (selectedTemplate != null && selectedTemplate.getTemplateHandle() != null) {
            selectTemplateName = selectedTemplate.getTemplateHandle().getMetadata().getTitle();
            cardModel.setMyCardTemplate(selectedTemplate.getTemplateHandle().getTemplate());
        }

        // An empty or missing title falls back to "Image With Info"; the basic flag is stored
        // either way.
        cardModel.setCardTemplateName(
                StringUtil.isEmpty(selectTemplateName) ? IMAGE_WITH_INFO_TEMPLATE : selectTemplateName);
        cardModel.setBasicCard(this.basicRadioButton.isSelected());
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        return stepPanel;
    }

    @NotNull
    @Override
    protected ObservableBool canGoForward() {
        // Forward stays enabled only while neither registered validator reports an error.
        return myValidatorPanel.hasErrors().not();
    }

    /**
     * register first step's validator
     */
    public void registerCommonValidator() {
        // 至少选择一个卡片类型
        myValidatorPanel.registerValidator(hasCardSelected, selected -> {
            // Passes while at least one card is selected, as hasCardSelected tracks.
            if (selected) {
                return Validator.Result.OK;
            }
            return new Validator.Result(Validator.Severity.ERROR,
                    ProjectMgmtBundle.message("wizard.choose.harmony.card.illegal"));
        });

        // Fails when the category currently shown has no template files, as set by
        // refreshCardAdvancedGallery.
        myValidatorPanel.registerValidator(hasTemplate, selected -> {
            if (selected) {
                return Validator.Result.OK;
            }
            return new Validator.Result(Validator.Severity.ERROR,
                    ProjectMgmtBundle.message("wizard.no.card.template.to.select"));
        });
    }

    /**
     * add card type event listener
     */
    public void addTypesListener() {
        // Each card gets its own listener, and every click recomputes the flag from all cards. So
        // deselecting one card keeps the flag true while another card stays selected.
        this.cards.forEach(card -> card.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                hasCardSelected.set(ChooseGadgetCardTemplateStep.this.cards.stream().anyMatch(Card::isSelected));
            }
        }));
    }

    private void initRadioButton() {
        // The group makes the two buttons mutually exclusive.
        ButtonGroup radioButtonGroup = new ButtonGroup();
        radioButtonGroup.add(basicRadioButton);
        radioButtonGroup.add(advancedRadioButton);
        // Both listeners refresh only when their own button ends up selected. Clicking an already
        // selected button still refreshes the same category again.
        basicRadioButton.addActionListener(actionEvent -> {
            if (basicRadioButton.isSelected()) {
                refreshCardAdvancedGallery(cardTemplateGallery);
            }
        });
        advancedRadioButton.addActionListener(actionEvent -> {
            if (advancedRadioButton.isSelected()) {
                refreshCardAdvancedGallery(cardTemplateGallery);
            }
        });
        // Sets the default category; no action event fires here, so this alone does not load
        // templates.
        basicRadioButton.setSelected(true);
    }

    /**
     * The raw cardList receives every created Card as a side effect; the panel keeps a fixed
     * preferred height of 120 scaled units.
     */
    private JPanel createCardGallery(List cardList, List<String> cardNames) {
        JPanel modulePanel = new JPanel();
        modulePanel.setBackground(JBColor.WHITE);
        SpringLayout layout = new SpringLayout();
        modulePanel.setLayout(layout);
        addCardLayoutConstraint(cardNames, cardList, layout, modulePanel);
        modulePanel.setPreferredSize(JBUI.size(-1, 120));
        return modulePanel;
    }

    /**
     * Cards are placed left to right at one fixed top offset. Card i's left edge is its preferred
     * width times i plus the west padding times (i + 1). For example, with width 100 and padding
     * 10, cards sit at 10, 120 and 230.
     */
    private static void addCardLayoutConstraint(List<String> names, List cardList, SpringLayout layout, JPanel modulePanel) {
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            // The second Card argument is true only for the name equal to the form-card display
            // name from the bundle.
            JPanel card = new Card(name, ProjectMgmtBundle.message("card.form.card.display.name").equals(name), true);
            modulePanel.add(card);
            cardList.add(card);
            layout.putConstraint(SpringLayout.WEST, card,
                    (int) card.getPreferredSize().getWidth() * i + WizardUtil.PADDING_TO_CONTAINER_WEST * (i + 1), SpringLayout.WEST, modulePanel);
            layout.putConstraint(SpringLayout.NORTH, card, WizardUtil.PADDING_TO_CONTAINER_NORTH, SpringLayout.NORTH, modulePanel);
        }
    }

    /**
     * Rebuilds the gallery for the category chosen by the Basic button. Each template file is
     * wrapped in a TemplateHandle and TemplateRenderer, and the list model is replaced wholesale.
     */
    private void refreshCardAdvancedGallery(Gallery<TemplateRenderer> templateGallery) {
        List<TemplateRenderer> defaultRenders = new ArrayList<>();
        templateGallery.setBackground(JBColor.WHITE);
        List<File> templateFiles = TemplateManager.getInstance()
                .getTemplatesInCategory(this.basicRadioButton.isSelected() ? BASIC_FORM_CARD : ADVANCED_FORM_CARD);
        for (File file : templateFiles) {
            defaultRenders.add(new TemplateRenderer(new TemplateHandle(file)));
        }
        templateGallery.setModel(JBList.createDefaultListModel(defaultRenders));
        // Keeps the template validator in step with the category just loaded; an empty category
        // blocks moving forward.
        hasTemplate.set(!defaultRenders.isEmpty());
        // Preselects the first template, so onProceeding has a selection even if the user never
        // clicks.
        templateGallery.setSelectedIndex(0);
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // Lays out a 4-row, 7-column grid. Row 0 holds the Type label and row 1 the card pane. Row
        // 2 holds a panel with the Template label, a spacer, the two radio buttons and a help
        // icon. Row 3 holds the template pane, with a minimum height of 80.
        myRootPanel = new JPanel();
        myRootPanel.setLayout(new GridLayoutManager(4, 7, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myRootPanel.setEnabled(true);
        myRootPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel label1 = new JLabel();
        Font label1Font = this.$$$getFont$$$(null, Font.BOLD, 12, label1.getFont());
        if (label1Font != null) label1.setFont(label1Font);
        label1.setText("Type");
        myRootPanel.add(label1, new GridConstraints(0, 0, 1, 7, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JBScrollPane jBScrollPane1 = new JBScrollPane();
        templatePane = jBScrollPane1;
        jBScrollPane1.setBackground(new Color(-1));
        myRootPanel.add(jBScrollPane1, new GridConstraints(3, 0, 1, 7, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(-1, 80), null));
        final JBScrollPane jBScrollPane2 = new JBScrollPane();
        cardPane = jBScrollPane2;
        // 20 is ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED.
        jBScrollPane2.setVerticalScrollBarPolicy(20);
        myRootPanel.add(jBScrollPane2, new GridConstraints(1, 0, 1, 7, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myRootPanel.add(panel1, new GridConstraints(2, 0, 1, 7, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label2 = new JLabel();
        Font label2Font = this.$$$getFont$$$(null, Font.BOLD, 12, label2.getFont());
        if (label2Font != null) label2.setFont(label2Font);
        label2.setText("Template");
        panel1.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final com.intellij.uiDesigner.core.Spacer spacer1 = new com.intellij.uiDesigner.core.Spacer();
        // The spacer takes the spare width, which pushes the radio buttons and the help icon to
        // the right of the Template label.
        panel1.add(spacer1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JRadioButton radioButton1 = new JRadioButton();
        basicRadioButton = radioButton1;
        radioButton1.setText("Basic");
        panel1.add(radioButton1, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JRadioButton radioButton2 = new JRadioButton();
        advancedRadioButton = radioButton2;
        radioButton2.setText("Advanced");
        panel1.add(radioButton2, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label3 = new JLabel();
        label3.setIcon(new ImageIcon(getClass().getResource("/icons/menu_icons/help.png")));
        label3.setText("");
        label3.setToolTipText("The advanced service widget can only be created on ability without other service widgets.");
        panel1.add(label3, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the form root built by $$$setupUI$$$; the step itself shows it wrapped in the
        // validator and step panels.
        return myRootPanel;
    }

    /**
     * @noinspection ALL
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        // Returns null when there is no current font, and callers then keep the label's font. A
        // requested family is used only if it can display both 'a' and '1'. A negative style or
        // size keeps the current one, so (null, BOLD, 12) gives the current family in bold at size
        // 12.
        if (currentFont == null) return null;
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        return new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
    }

}
