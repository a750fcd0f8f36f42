/*
 * Lets the user pick a language and a region from two side-by-side lists and builds a
 * LocaleQualifier from them. getComponent loads both lists, lays out a label row with a
 * region-range drop-down above them, then attaches listeners; the drop-down switches the region
 * list between every country and only the regions relevant to the selected language. Each change
 * of language or region asks the owning view to reapply its editors, and apply reads the current
 * selections, requiring a language but allowing no region.
 */
package com.huawei.deveco.res.actions.controller;

import com.huawei.deveco.res.actions.InvalidValueException;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.config.LocaleQualifier;
import com.huawei.deveco.res.common.locale.LocaleManager;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.Function;
import com.intellij.util.ui.JBUI;
import com.jgoodies.common.collect.ArrayListModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.NotNull;

/**
 * Locale qualifier controller.
 */
class LocaleController extends BaseQualifierController<LocaleQualifier> {
    // Those are categories for locales values
    private static final String[] REGION_RANGE_ARRAY = new String[] {"All Regions", "Specific Region only"};

    private static final String LANGUAGE_LABEL = "Language";
    /**
     * Pixel insets for the GridBag layout: OFFSET is the left gap of both lists, the top offsets
     * their top gaps, and the left offsets indent the label row.
     */
    private static final int OFFSET = 12;
    private static final int REGION_TOP_OFFSET = 6;
    private static final int LANGUAGE_TOP_OFFSET = 6;
    private static final int LANGUAGE_LEFT_OFFSET = 11;
    private static final int REGION_LEFT_OFFSET = 9;
    private static final int TOTAL_TOP_OFFSET = 12;
    private final JBList<String> myLanguageList = new JBList();
    private final JBList<String> myRegionList = new JBList();
    private final QualifierOperateView qualifierOperateView;
    /**
     * Created in createLabelView, so it stays null until getComponent runs; the language listener
     * reads it and relies on that order.
     */
    private ComboBox<String> regionComboBox;

    LocaleController(QualifierOperateView view) {
        this.qualifierOperateView = view;
    }

    @Override
    JComponent getComponent() {
        // Obtain all Country and region info
        addLanguageData();
        // Both lists get their models before any listener is attached, so filling them does not
        // call applyEditors.
        addRegionData();
        JPanel totalPanel = new JPanel(new GridBagLayout());
        totalPanel.setBorder(JBUI.Borders.emptyTop(TOTAL_TOP_OFFSET));
        // Create the title and drop-down of the view
        createLabelView(totalPanel);
        // Create language and Region's List
        createLanguageAndRegionListView(totalPanel);
        // Bind Language listening
        addLanguageListener();
        // Bind Region listening
        addRegionListener();
        return totalPanel;
    }

    /**
     * Create the title view and the display option view of the drop-down file
     *
     * @param panel panel to add the views to
     */
    private void createLabelView(JPanel panel) {
        // Create the title of Language
        JBLabel languageLabel = new JBLabel(LANGUAGE_LABEL);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = JBUI.insetsLeft(LANGUAGE_LEFT_OFFSET);
        languageLabel.setLabelFor(myLanguageList);
        panel.add(languageLabel, gridBagConstraints);

        // Create a drop-down box for Region's
        regionComboBox = new ComboBox(REGION_RANGE_ARRAY);
        // Starts in the all-regions mode; the range listener is added only after this, so the
        // initial selection does not reload the region list.
        regionComboBox.setSelectedItem(REGION_RANGE_ARRAY[0]);
        addRegionRangeListener();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = JBUI.insetsLeft(REGION_LEFT_OFFSET);
        panel.add(regionComboBox, gridBagConstraints);
    }

    /**
     * Create Language and Region's List View
     *
     * @param panel panel to add the lists to
     */
    private void createLanguageAndRegionListView(JPanel panel) {
        // Add the language data to the left side of the panel
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Equal weights on both scroll panes split extra width and height evenly between the
        // language and region lists.
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.insets = new Insets(REGION_TOP_OFFSET, OFFSET, 0, 0);
        JBScrollPane scroll = new JBScrollPane(myLanguageList);
        panel.add(scroll, gridBagConstraints);

        // Add region data to the right side of the panel
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.insets = new Insets(LANGUAGE_TOP_OFFSET, OFFSET, 0, 0);
        panel.add(new JBScrollPane(myRegionList), gridBagConstraints);
    }

    private void addLanguageData() {
        ListModel<String> listModel = new ArrayListModel(LocaleManager.getDisplayLanguageList());
        myLanguageList.setModel(listModel);
        myLanguageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The mapper changes only the rendered text, so getSelectedValue still returns the stored
        // string that updateRegionList and apply use.
        Function<Object, String> nameMapper = LocaleManager.getLanguageNameMapper();
        myLanguageList.setCellRenderer(
            SimpleListCellRenderer.create(
                (jbLabel, value, index) -> jbLabel.setText(nameMapper.fun(value))));
    }

    private void addLanguageListener() {
        myLanguageList.addListSelectionListener(
            event -> {
                // Reapplies editors first, then refreshes regions: in all-regions mode switching
                // the drop-down to specific mode lets the range listener load the language's
                // regions, otherwise the list is reloaded directly. A non-empty filtered list then
                // gets its first region selected, which fires the region listener and reapplies
                // editors with the new pair.
                qualifierOperateView.applyEditors();
                if (StringUtil.equals(REGION_RANGE_ARRAY[0], (String) regionComboBox.getSelectedItem())) {
                    regionComboBox.setSelectedItem(REGION_RANGE_ARRAY[1]);
                } else {
                    updateRegionList(myLanguageList.getSelectedValue());
                }
            });
    }

    private void addRegionData() {
        myRegionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        Function<Object, String> nameMapper = LocaleManager.getRegionNameMapper();
        myRegionList.setCellRenderer(
            SimpleListCellRenderer.create(
                (jbLabel, value, index) -> jbLabel.setText(nameMapper.fun(value))));
        // No language selected yet, so show all regions
        updateRegionList(null);
    }

    private void addRegionListener() {
        myRegionList.addListSelectionListener(event -> qualifierOperateView.applyEditors());
    }

    private void addRegionRangeListener() {
        regionComboBox.addItemListener(
            event -> {
                // The state change is not checked, so a switch fires this for the deselected name
                // and then for the selected one, and the later call decides the list. Example:
                // moving to specific mode first reloads every country for the deselected
                // all-regions item, then the selected language's regions.
                Object item = event.getItem();
                if (!(item instanceof String)) {
                    return;
                }
                String name = (String) item;
                if (StringUtil.equals(REGION_RANGE_ARRAY[0], name)) {
                    updateRegionList(null);
                } else {
                    updateRegionList(myLanguageList.getSelectedValue());
                }
            });
    }

    private void updateRegionList(String languageCode) {
        ListModel<String> regionModel;
        List<String> regionModelList;
        // A null or empty language, as in all-regions mode or with no language chosen, lists every
        // country; otherwise only regions LocaleManager relates to that language.
        if (StringUtil.isNotEmpty(languageCode)) {
            regionModelList = LocaleManager.getRelevantRegions(languageCode);
        } else {
            regionModelList = LocaleManager.getAllCountryList();
        }
        // A new model replaces the old one, dropping the previous region selection.
        regionModel = new ArrayListModel(regionModelList);
        myRegionList.setModel(regionModel);
        // When filtered by language, select the first matching region
        if (StringUtil.isNotEmpty(languageCode) && regionModel.getSize() > 0) {
            // Only filtered lists auto-select, so the all-countries view starts with no region
            // chosen and apply then passes a null region.
            myRegionList.setSelectedIndex(0);
        }
    }

    /**
     * Does not read the qualifier; both lists keep their current selection.
     */
    @Override
    void reset(@NotNull LocaleQualifier qualifier) {
    }

    @Override
    @NotNull
    LocaleQualifier apply() throws InvalidValueException {
        // Get the selected value
        String language = myLanguageList.getSelectedValue();
        // An empty or missing language selection is rejected with a message from the resource
        // bundle.
        if (StringUtil.isEmpty(language)) {
            throw new InvalidValueException(
                HarmonyEditorBundle.message("new.resource.language.empty.info"));
        }
        String region = myRegionList.getSelectedValue();
        // A region equal to the two-underscore string is passed on as no region, just like an
        // empty region selection.
        if (StringUtil.equals("__", region)) {
            region = null;
        }
        // Build the qualifier from the selected language and region
        return new LocaleQualifier(null, language, region, null);
    }
}
