/*
 * Modal confirmation shown when the user cancels the first-run setup wizard, offering to re-run
 * the wizard on the next startup or to stop showing it. The constructor builds the form through
 * $$$setupUI$$$, wires OK, Cancel, Escape and the window close button, and preselects the re-run
 * option. showAndGetResult packs and centers the dialog, waits in setVisible until it is disposed,
 * then maps the canceled flag and the radio selection to a Result. OK and Cancel both just dispose
 * the window, so only the canceled flag tells them apart.
 */
package com.huawei.deveco.sdkmanager.ui.wizard.welcome;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

/**
 * ConfirmFirstRunSdkWizardDialog
 *
 */
public class ConfirmFirstRunSdkWizardDialog extends JDialog {
    private static final long serialVersionUID = 4891475981068798921L;

    private JPanel contentPane;
    private JRadioButton reRun;
    private JRadioButton notReRun;
    private JButton OKButton;
    private JButton cancelButton;

    /**
     * Set by every way of dismissing the dialog except OK. chooseOption reads it after the modal
     * wait ends, and true maps to CLOSE whatever radio button is selected.
     */
    private boolean canceled;

    /**
     * Choice made in the dialog
     *
     */
    public enum Result {
        /**
         * Close
         */
        CLOSE,

        /**
         * Re-run
         */
        RERUN,

        /**
         * Skip
         */
        SKIP,
    }

    /**
     * Initial ConfirmFirstRunSdkWizardDialog
     */
    public ConfirmFirstRunSdkWizardDialog() {
        // Must run first, because it creates contentPane, the radio buttons and both buttons,
        // which every following line dereferences.
        $$$setupUI$$$();
        setContentPane(contentPane);
        // With a modal type, setVisible(true) in showNow waits until dispose. That lets
        // showAndGetResult read the choice straight afterwards.
        setModalityType(Dialog.DEFAULT_MODALITY_TYPE);

        // Pressing Enter acts like OK and keeps the current radio selection as the answer.
        getRootPane().setDefaultButton(OKButton);

        OKButton.addActionListener(actionEvent -> onclickOK());
        cancelButton.addActionListener(actionEvent -> onclickCancel());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The title-bar close still goes through onclickCancel before the window is disposed, so
        // it yields CLOSE rather than the selected option.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                onclickCancel();
            }
        });

        // call onclickCancel() on ESCAPE
        contentPane.registerKeyboardAction(actionEvent -> onclickCancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
            0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Preselecting re-run keeps one button of the group selected at all times, so SKIP only
        // results when the user actually picks the other option.
        reRun.setSelected(true);
    }

    /**
     * Leaves canceled false, so the result comes from the radio buttons.
     */
    private void onclickOK() {
        dispose();
    }

    private void onclickCancel() {
        canceled = true;
        dispose();
    }

    /**
     * Sizes the dialog to its preferred size, then centers it on the screen of its graphics
     * configuration, adding that screen's origin for multi-monitor setups. Example: screen x 1920,
     * width 1920, dialog width 600 gives x = 1920 + (1920 - 600) / 2 = 2580.
     */
    private void showNow() {
        pack();
        Dimension size = getSize();
        Rectangle screen = getGraphicsConfiguration().getBounds();
        int x = (int) screen.getX();
        int y = (int) screen.getY();
        setLocation(x + (screen.width - size.width) / 2, y + (screen.height - size.height) / 2);
        setVisible(true);
    }

    /**
     * Cancellation wins over the selection: canceled gives CLOSE, otherwise a selected re-run
     * gives RERUN and anything else gives SKIP.
     */
    private Result chooseOption() {
        if (canceled) {
            return Result.CLOSE;
        }
        if (reRun.isSelected()) {
            return Result.RERUN;
        } else {
            return Result.SKIP;
        }
    }

    /**
     * Show and return result to show and choice
     *
     * @return result
     */
    public Result showAndGetResult() {
        // Returns only after the dialog has been disposed by OK, Cancel, Escape or the window
        // close button.
        showNow();
        return chooseOption();
    }

    /**
     * Builds an outer two-row grid: the titled options panel on top and the button row below. The
     * options panel holds the prompt label, the two radio buttons spanning both columns, and
     * spacers that take up extra width and height.
     */
    private void $$$setupUI$$$() {
        JPanel panel1 = new JPanel();
        contentPane = panel1;
        panel1.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel2.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION,
            TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("You have chosen to skip the setup wizard. Review options below, then click OK:");
        panel2.add(label1,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        reRun = new JRadioButton();
        reRun.setText("Re-run the setup wizard on the next DevEco Studio startup (Recommended)");
        panel2.add(reRun,
            new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        notReRun = new JRadioButton();
        notReRun.setText("Do not re-run the setup wizard");
        panel2.add(notReRun,
            new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel2.add(spacer1,
            new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final Spacer spacer2 = new Spacer();
        panel2.add(spacer2,
            new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel3,
            new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        OKButton = new JButton();
        OKButton.setText("OK");
        panel3.add(OKButton,
            new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer3 = new Spacer();
        // This growing spacer in column 0 pushes OK and Cancel to the right edge of the button
        // row.
        panel3.add(spacer3,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        cancelButton = new JButton();
        cancelButton.setText("Cancel");
        panel3.add(cancelButton,
            new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // Grouping makes the two radio buttons mutually exclusive, which chooseOption relies on
        // when it treats anything other than re-run as skip.
        final ButtonGroup buttonGroup1 = new ButtonGroup();
        buttonGroup1.add(reRun);
        buttonGroup1.add(notReRun);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel that the constructor installs as the content pane.
        return contentPane;
    }
}
