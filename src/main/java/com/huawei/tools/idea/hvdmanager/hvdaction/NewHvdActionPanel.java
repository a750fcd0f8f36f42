/*
 * Builds the row of action controls for one emulator. getActions returns one run action for remote
 * emulators and seven actions otherwise. In local-emulator mode only the first visibleActionNum
 * actions become labels in the grid bag row and the rest become overflow popup items; in any other
 * mode every action becomes a label. Every mode except remote also gets an arrow label that opens
 * the popup. A look-and-feel listener resets the arrow's icon; it is registered in addNotify and
 * removed in removeNotify.
 */
package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.table.NewHvdDisplayList;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.ui.JBMenuItem;
import com.intellij.openapi.ui.JBPopupMenu;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.JBUI;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;

/**
 * JPanel to locate the {@link NewHvdAction} which is a JLabel.
 */
public class NewHvdActionPanel extends JPanel {
    private static final long serialVersionUID = -2444408558156794L;

    private HvdInfo myHvdInfo;
    private HvdInfoProvider myHvdInfoProvider;
    private NewHvdDisplayList.Mode myMode;
    private final JBPopupMenu myOverflowMenu = new JBPopupMenu();
    private LafManagerListener myLafListener;
    /**
     * Shared by the action labels, the menu items and the arrow: 5 above and below, 3 left and
     * right, scaled by JBUI.
     */
    private final Border myMargins = JBUI.Borders.empty(5, 3, 5, 3);

    public NewHvdActionPanel(@NotNull HvdInfo hvdInfo, HvdInfoProvider hvdInfoProvider,
            NewHvdDisplayList.Mode mode, int visibleActionNum) {
        myHvdInfo = hvdInfo;
        myHvdInfoProvider = hvdInfoProvider;
        myMode = mode;
        setOpaque(true);
        setBorder(JBUI.Borders.empty(10));

        List<NewHvdAction> actions = getActions();
        GridBagLayout gbl = new GridBagLayout();
        this.setLayout(gbl);
        int visibleActionCount = 0;
        for (NewHvdAction action: actions) {
            // For example, in local mode with visibleActionNum 3, run, edit and duplicate become
            // labels, and wipe, show on disk, generate logs and delete go into the menu. A value
            // of 0 or less sends every local action to the menu. In other modes the condition is
            // always true.
            if (visibleActionCount < visibleActionNum || myMode != NewHvdDisplayList.Mode.LOCAL_EMULATOR) {
                JLabel actionLabel = action.getComponent();
                GridBagConstraints gbc = new GridBagConstraints();
                gbc.anchor = GridBagConstraints.CENTER;
                // Leaves a 10-unit gap to the right of each label.
                gbc.insets = new Insets(0, 0, 0, 10);
                this.add(actionLabel, gbc);
                visibleActionCount++;
                actionLabel.setBorder(myMargins);
                continue;
            }

            // For these actions getComponent is never called, so no label is built and
            // initComponent never runs; the edit and duplicate actions therefore keep their
            // initial enabled flag.
            JBMenuItem menuItem = new JBMenuItem(action.getText());
            // The menu calls doPerformed directly, skipping the label's enabled check and its
            // double-click filter.
            menuItem.addActionListener(event -> action.doPerformed());
            menuItem.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            menuItem.setBorder(myMargins);
            menuItem.setToolTipText(action.getDescription());
            menuItem.setForeground(JBColor.foreground());
            menuItem.setBackground(JBColor.background());
            myOverflowMenu.add(menuItem);
        }
        setOverflowMenu();
    }

    private void setOverflowMenu() {
        // Remote rows get no arrow and no listener, so myLafListener stays null and addNotify and
        // removeNotify skip registration.
        if (myMode == NewHvdDisplayList.Mode.REMOTE_EMULATOR) {
            return;
        }
        JBLabel overflowBtn = new JBLabel();
        overflowBtn.setIcon(HvdIconPair.ARROW_DEFAULT.getIcon());
        overflowBtn.setBorder(myMargins);
        overflowBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        // Each panel holds one listener while it is displayed (painted or edited in its table
        // cell), which resets the arrow to its default icon whenever the look and feel changes.
        // addNotify resets it too, for a change made while the panel was not displayed.
        myLafListener = source -> overflowBtn.setIcon(HvdIconPair.ARROW_DEFAULT.getIcon());
        overflowBtn.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The popup opens 10 units right of the arrow's left edge, with the arrow's own y
                // position in the panel used as the vertical offset.
                myOverflowMenu.show(overflowBtn, 10, overflowBtn.getY());
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // Swaps to the hover icon on entry; mouseExited restores the default icon.
                overflowBtn.setIcon(HvdIconPair.ARROW_HOVER.getIcon());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                overflowBtn.setIcon(HvdIconPair.ARROW_DEFAULT.getIcon());
            }
        });
        // Added without constraints, so GridBagLayout places the arrow with default constraints
        // after the action labels.
        this.add(overflowBtn);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (myLafListener != null) {
            myLafListener.lookAndFeelChanged(LafManager.getInstance());
            // Registered only while the panel is displayed; removeNotify undoes this, so a panel
            // taken out of the table keeps no registration with the application-wide manager.
            LafManager.getInstance().addLafManagerListener(myLafListener);
        }
    }

    @Override
    public void removeNotify() {
        if (myLafListener != null) {
            LafManager.getInstance().removeLafManagerListener(myLafListener);
        }
        super.removeNotify();
    }

    /**
     * List order decides which actions stay visible in local mode, since the first
     * visibleActionNum entries become labels.
     */
    private List<NewHvdAction> getActions() {
        List<NewHvdAction> actions = new ArrayList<>();
        if (myMode == NewHvdDisplayList.Mode.REMOTE_EMULATOR) {
            actions.add(new NewRunRemoteHvdAction(myHvdInfo, myHvdInfoProvider));
        } else {
            actions.add(new NewRunLocalHvdAction(myHvdInfo));
            actions.add(new NewEditHvdAction(myHvdInfo, myHvdInfoProvider));
            actions.add(new NewDuplicateHvdAction(myHvdInfo, myHvdInfoProvider));
            actions.add(new NewWipeHvdDataAction(myHvdInfo, myHvdInfoProvider));
            actions.add(new NewShowHvdOnDiskAction(myHvdInfo));
            actions.add(new NewHvdGenerateLogsAction(myHvdInfo, myHvdInfoProvider));
            actions.add(new NewDeleteHvdAction(myHvdInfo, myHvdInfoProvider));
        }
        return actions;
    }

}
