/*
 * myChosen holds the state: the chosen qualifier names in the order they were picked. The move
 * buttons change it and then call updateAll, which rebuilds both list models from it, and then
 * applyEditors. Each controller's component is a card of myEditorPanel under the same name, so a
 * chosen entry selects its editor. The lists stay empty until a caller invokes updateAll, and
 * doApplyEditors asks the chosen controllers for their qualifiers in pick order.
 */
package com.huawei.deveco.res.actions.controller;

import com.huawei.deveco.res.actions.InvalidValueException;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.config.ResourceQualifier;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.NotNull;

/**
 * Picks the qualifiers of a resource folder name. The qualifier kinds not yet chosen are listed on
 * the left; "&gt;&gt;" and "&lt;&lt;" move them to and from the chosen list, and the editor of
 * the chosen kind selected is shown on the right. Subclasses react to every change in
 * {@link #applyEditors()}.
 */
public abstract class QualifierOperateView extends JPanel {
    private static final long serialVersionUID = -2383916270719523107L;

    private static final String EMPTY_CARD = "";

    /**
     * Insertion order fixes the order of the available list; each key is also a list entry and a
     * card name.
     */
    private final Map<String, BaseQualifierController<? extends ResourceQualifier>> myControllers = new LinkedHashMap<>();

    private final DefaultListModel<String> myAvailableModel = new DefaultListModel<>();

    private final DefaultListModel<String> myChosenModel = new DefaultListModel<>();

    private final JBList<String> myAvailableList = new JBList<>(myAvailableModel);

    private final JBList<String> myChosenList = new JBList<>(myChosenModel);

    private final JPanel myEditorPanel = new JPanel(new CardLayout());

    private final List<String> myChosen = new ArrayList<>();

    /**
     * Replaced only when doApplyEditors finishes, so an editor that throws leaves the last valid
     * configuration in place.
     */
    private FolderProperty myConfiguration = new FolderProperty();

    protected QualifierOperateView() {
        super(new BorderLayout());
        myControllers.put("Locale", new LocaleController(this));
        myControllers.put("Device", new DeviceController(this));
        myControllers.put("Density", new DensityController(this));
        // Added first, so CardLayout shows the blank card until another card is asked for.
        myEditorPanel.add(new JPanel(), EMPTY_CARD);
        for (Map.Entry<String, BaseQualifierController<? extends ResourceQualifier>> entry : myControllers.entrySet()) {
            myEditorPanel.add(entry.getValue().getComponent(), entry.getKey());
        }
        myAvailableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        myChosenList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Only the chosen list drives the editor; selecting an available entry does not change the
        // card.
        myChosenList.addListSelectionListener(event -> showEditor());

        JButton addButton = new JButton(">>");
        addButton.addActionListener(event -> moveSelected(true));
        JButton removeButton = new JButton("<<");
        removeButton.addActionListener(event -> moveSelected(false));
        JPanel buttons = new JPanel(new GridLayout(2, 1, 0, 4));
        buttons.add(addButton);
        buttons.add(removeButton);
        JPanel buttonColumn = new JPanel(new GridBagLayout());
        buttonColumn.add(buttons, new GridBagConstraints());

        JPanel lists = new JPanel(new BorderLayout(4, 0));
        lists.add(new JBScrollPane(myAvailableList), BorderLayout.WEST);
        lists.add(buttonColumn, BorderLayout.CENTER);
        lists.add(new JBScrollPane(myChosenList), BorderLayout.EAST);
        add(lists, BorderLayout.WEST);
        add(myEditorPanel, BorderLayout.CENTER);
    }

    /**
     * Called after each change of the chosen qualifiers or of an editor.
     */
    public abstract void applyEditors();

    /**
     * Builds the configuration from the chosen qualifiers' editors.
     *
     * @throws InvalidValueException when an editor holds no valid value
     */
    public void doApplyEditors() throws InvalidValueException {
        FolderProperty configuration = new FolderProperty();
        // If a controller throws, the loop stops before myConfiguration is assigned.
        for (String name : myChosen) {
            configuration.addQualifier(myControllers.get(name).apply());
        }
        myConfiguration = configuration;
    }

    /**
     * The configuration of the last successful {@link #doApplyEditors()}.
     */
    @NotNull
    public FolderProperty getConfiguration() {
        return myConfiguration;
    }

    /**
     * Refreshes both lists and the shown editor.
     */
    public void updateAll() {
        myAvailableModel.clear();
        // Available entries keep controller order, whatever order they were removed in.
        for (String name : myControllers.keySet()) {
            if (!myChosen.contains(name)) {
                myAvailableModel.addElement(name);
            }
        }
        myChosenModel.clear();
        for (String name : myChosen) {
            myChosenModel.addElement(name);
        }
        showEditor();
    }

    private void moveSelected(boolean add) {
        // The flag picks the source list: ">>" takes from the available list, "<<" from the chosen
        // one.
        String name = (add ? myAvailableList : myChosenList).getSelectedValue();
        if (name == null) {
            return;
        }
        if (add) {
            myChosen.add(name);
        } else {
            // Each name is in myChosen at most once, since only names absent from it are offered
            // for adding.
            myChosen.remove(name);
        }
        updateAll();
        // Reselecting the added name shows its editor at once; after a removal the rebuilt chosen
        // list has no selection, so the blank card shows. Example: adding "Device" leaves Locale
        // and Density available, Device chosen and the Device card shown.
        if (add) {
            myChosenList.setSelectedValue(name, true);
        }
        applyEditors();
    }

    private void showEditor() {
        String name = myChosenList.getSelectedValue();
        CardLayout layout = (CardLayout) myEditorPanel.getLayout();
        // No selection maps to the blank card.
        layout.show(myEditorPanel, name == null ? EMPTY_CARD : name);
    }
}
