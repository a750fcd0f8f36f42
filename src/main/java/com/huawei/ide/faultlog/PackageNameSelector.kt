/*
 * Builds a one-row panel from which callers read a package name. A mode combo box switches between
 * a module combo box, which lists only Harmony-faceted modules, and a free-text search field. The
 * item listener keeps currentSelectMode and the visibility of the two inputs in step. The
 * packageName getter reads from whichever input the mode selects, asking the PackageNameProvider
 * for the selected module's name.
 */
package com.huawei.ide.faultlog

import com.huawei.ide.faultlog.view.PackageNameProvider
import com.intellij.application.options.ModulesComboBox
import com.intellij.execution.ui.ConfigurationModuleSelector
import com.intellij.facet.Facet
import com.intellij.facet.FacetManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.SearchTextField
import java.awt.Dimension
import java.awt.event.ItemEvent
import java.awt.event.ItemListener
import java.util.Arrays
import javax.swing.BoxLayout
import javax.swing.DefaultComboBoxModel
import javax.swing.JComponent
import javax.swing.JPanel

class PackageNameSelector(val project: Project, private val packNameProvider: PackageNameProvider) {


    private val comboBoxModel: DefaultComboBoxModel<String>

    private val comboBox: ComboBox<String>

    private val textField: SearchTextField

    val myPanel: JPanel

    private val myModuleCombox: ModulesComboBox

    private val myModuleSelector: ConfigurationModuleSelector

    /**
     * Each read recomputes the name from the current selections, so in project mode the provider
     * is asked again on every read. With no accepted module selected, the result is Unknown.
     */
    var packageName: String = ""
        get() {
            return if (currentSelectMode == CUSTOM_PACKAGE_NAME) {
                textField.text
            } else if (myModuleSelector.module != null) {
                packNameProvider.getPackageName(myModuleSelector.module!!)
            } else {
                "Unknown"
            }
        }

    val component: JComponent
        get() = myPanel

    /**
     * Holds one of the two companion label strings; init starts it in project mode, and the combo
     * box listener changes it.
     */
    var currentSelectMode: String

    /**
     * True when at least one facet of the module is named exactly Harmony; the isNotEmpty test
     * only skips the stream for modules with no facets.
     */
    private fun hasHarmonyFacet(module: Module): Boolean {
        val facetManager = FacetManager.getInstance(module)
        val facets = facetManager.allFacets
        return facets.isNotEmpty() && Arrays.stream(facets).filter { f: Facet<*> -> "Harmony" == f.name }.count() > 0
    }

    init {
        comboBoxModel = DefaultComboBoxModel()
        comboBoxModel.addElement(PROJECT_PACKAGE_NAME)
        comboBoxModel.addElement(CUSTOM_PACKAGE_NAME)
        currentSelectMode = PROJECT_PACKAGE_NAME
        comboBox = ComboBox()
        comboBox.maximumSize = Dimension(300, 30)
        textField = SearchTextField()
        // Hidden at start because the initial mode is project, which shows the module combo box
        // instead.
        textField.isVisible = false
        textField.maximumSize = Dimension(250, 30)
        myPanel = JPanel()
        myPanel.preferredSize = Dimension(600, 30)
        myModuleCombox = ModulesComboBox()
        myModuleCombox.maximumSize = Dimension(250, 30)
        myModuleSelector = object : ConfigurationModuleSelector(project, myModuleCombox) {
            // Only modules outside .idea that carry a Harmony facet are offered
            override fun isModuleAccepted(module: Module?): Boolean {
                if (module == null) {
                    return false
                } else if (super.isModuleAccepted(module)) {
                    // The .idea test matches anywhere in the module file path, so a module whose
                    // file lies under any .idea directory is rejected.
                    return !module.moduleFile.toString().contains(".idea") && hasHarmonyFacet(module)
                }
                return false
            }
        }
        // reset loads the project's modules into the module combo box through the acceptance rule
        // above, so it must run after the selector is built.
        myModuleSelector.reset()
        myPanel.layout = BoxLayout(myPanel, BoxLayout.X_AXIS)
        comboBox.model = comboBoxModel
        comboBox.addItemListener(object : ItemListener {
            override fun itemStateChanged(e: ItemEvent) {
                val selectedItem = e.item
                // Swing fires a DESELECTED event for the old item as well; only the SELECTED event
                // for the new item acts.
                if (e.stateChange == ItemEvent.SELECTED) {
                    if (selectedItem == CUSTOM_PACKAGE_NAME) {
                        currentSelectMode = CUSTOM_PACKAGE_NAME
                        textField.isVisible = true
                        myModuleCombox.isVisible = false
                    } else if (selectedItem == PROJECT_PACKAGE_NAME) {
                        currentSelectMode = PROJECT_PACKAGE_NAME
                        textField.isVisible = false
                        myModuleCombox.isVisible = true
                    }
                }
            }
        })
        // Both inputs are always in the panel, so switching modes only toggles visibility;
        // BoxLayout leaves the hidden one out of the row.
        myPanel.add(comboBox)
        myPanel.add(textField)
        myPanel.add(myModuleCombox)
    }

    companion object {
        /**
         * These labels also serve as the mode values that the listener and the getter compare
         * against, so changing their text changes the mode values too.
         */
        private const val PROJECT_PACKAGE_NAME = "Use package name of current project"
        private const val CUSTOM_PACKAGE_NAME = "Custom package name"
    }
}
