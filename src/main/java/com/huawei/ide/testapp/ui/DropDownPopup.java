/*
 * Popup menu that lists either task types or test statuses for the app list filter. Choosing an
 * item relabels the target, builds a new parameter map, stores it in AppListManager and passes it
 * to appListCard.appTestListTask. The classification string picks the mode: "type" maps each label
 * through AppCloudTestUtils.getTaskType, and any other value through getStatus. In type mode, item
 * number "10" switches to the other query flag and hides the status labels. Other types show those
 * labels again and keep the stored status and search text.
 */
package com.huawei.ide.testapp.ui;

import com.huawei.deveco.common.login.ChangeUIComponent;
import com.huawei.deveco.common.login.aisdk.base.utils.StyleUtils;
import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.base.AppCloudTestUtils;
import com.huawei.ide.testapp.base.CloudTestColorUtils;
import com.huawei.ide.testapp.exception.TestCenterException;
import com.huawei.ide.testapp.manager.AppListManager;
import com.huawei.ide.testapp.util.CloudConstants;
import com.huawei.ide.testapp.util.CloudTestUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.JBMenuItem;
import com.intellij.openapi.ui.JBPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.slf4j.Logger;

/**
 * The drop down list of type status.
 *
 */
public class DropDownPopup extends JBPopupMenu implements ChangeUIComponent {
    private static final Logger logger = SecurityLoggerFactory.getLogger(DropDownPopup.class);
    private static final long serialVersionUID = 6184799215991406972L;

    private JBMenuItem myNoItems;

    private List<String> list;

    private JComponent target;

    private Project project;

    private AppListCard appListCard;

    /**
     * "type" selects task-type lookups and type queries; any other value selects status lookups
     * and status queries.
     */
    private String classification;

    /**
     * Status filter label that type choices hide or show; it may be null.
     */
    private JLabel statusJLabel;

    private JLabel statusImageJLabel;

    DropDownPopup(JComponent target, List<String> list, Project project, AppListCard appListCard, String classification
            , JLabel statusJLabel, JLabel statusImageJLabel) {
        this.statusJLabel = statusJLabel;
        this.statusImageJLabel = statusImageJLabel;
        this.classification = classification;
        this.list = list;
        this.target = target;
        this.project = project;
        this.appListCard = appListCard;
        setBorder(null);
        setBackground(CloudTestColorUtils.getIDEABackgroundColor(false));
        // Disabled placeholder shown when the list is empty; addMenuItem removes it again.
        myNoItems = new JBMenuItem("No recent searches");
        myNoItems.setEnabled(false);
        updateMenu();
        ChangeUIComponent.addUI(project, this);
    }

    /**
     * Rebuilds the items from list; an empty list shows only the placeholder. If a label lookup
     * throws TestCenterException, the error is logged and the items added before it stay in the
     * menu.
     */
    private void updateMenu() {
        int itemsCount = list.size();
        removeAll();
        try {
            if (0 != itemsCount) {
                for (int i = 0; i < list.size(); i++) {
                    String item = list.get(i);
                    if (!"type".equals(classification)) {
                        String testStatus = AppCloudTestUtils.getStatus(item);
                        addMenuItem(item, testStatus);
                    } else {
                        String category = AppCloudTestUtils.getTaskType(item);
                        addMenuItem(item, category);
                    }
                }
            } else {
                add(myNoItems);
            }
        } catch (TestCenterException e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Removing the placeholder on every add keeps it out once any real item exists. itemNumber is
     * the code looked up for the label, and it becomes the query value.
     */
    private void addMenuItem(String item, String itemNumber) {
        PopupJBMenuItem menuItem = new PopupJBMenuItem(item);
        remove(myNoItems);
        menuItem.setForeground(CloudTestColorUtils.getNewTextColor());
        menuItem.setFont(StyleUtils.PLAIN12FONT);
        add(menuItem);
        menuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The selection is ignored when the user is not logged in and
                // CommonUtils.judgmentLogicContinue returns true.
                if (!HiAiLoginService.getLoginFlag() && (CommonUtils.judgmentLogicContinue(project))) {
                    return;
                }
                JLabel jLabel = null;
                if (target instanceof JLabel) {
                    jLabel = (JLabel) target;
                }
                // A new map replaces the manager's parameters entirely, so only the keys put here
                // survive a filter change.
                Map<String, Object> params = new HashMap<>();
                if (null != jLabel) {
                    jLabel.setText(item);
                }
                params.put("pageSize", CloudConstants.PAGE_SIZE);
                if ("type".equals(classification)) {
                    setTypeParams(params, itemNumber);
                } else {
                    // Status mode keeps the stored search text and task type, falling back to an
                    // empty name and to CloudTestUtils.setAllTestTypeByMenu when none is stored.
                    // It records the chosen status in the manager and restarts at page 1.
                    params.put("appName", null == AppListManager.getIntance().getSearcherText() ? "" : AppListManager.getIntance().getSearcherText());
                    AppListManager.getIntance().setTestStatus(itemNumber);
                    params.put("taskType", null == AppListManager.getIntance().getTestType() ? CloudTestUtils.setAllTestTypeByMenu() : AppListManager.getIntance().getTestType());
                    params.put("currentPage", 1L);
                    params.put("projectId", "");
                    params.put("taskGroupStatus", itemNumber);
                }
                AppListManager.getIntance().setParasMap(params);
                appListCard.appTestListTask(params);
            }
        });
    }

    /**
     * Prepares a type query under flag "1". It makes each status label visible again, stores the
     * chosen type and restarts at page 1. It reuses the stored search text and status, and the
     * status defaults to "1,2,3,4,6" when none is stored.
     */
    private void dealParams(Map<String, Object> params, String itemNumber) {
        if (null != statusImageJLabel) {
            if(statusImageJLabel.isVisible() == false) {
                statusImageJLabel.setVisible(true);
            }
        }
        if (null != statusJLabel) {
            if(statusJLabel.isVisible() == false) {
                statusJLabel.setVisible(true);
            }
        }
        AppListManager.getIntance().setTypeFlag("1");
        params.put("taskType", itemNumber);
        params.put("currentPage", 1L);
        params.put("projectId", "");
        AppListManager.getIntance().setTestType(itemNumber);
        params.put("appName", null == AppListManager.getIntance().getSearcherText() ? "" : AppListManager.getIntance().getSearcherText());
        params.put("taskGroupStatus", null == AppListManager.getIntance().getTestStatus() ? "1,2,3,4,6" : AppListManager.getIntance().getTestStatus());
    }

    /**
     * Reapplies the popup background when the UI change callback fires.
     */
    @Override
    public void changeUI() {
        setBackground(CloudTestColorUtils.getIDEABackgroundColor(false));
    }

    /**
     * Item "10" switches to flag "2" with its own keys: page "0" as a String under "pageNumb", a
     * fixed source, an empty app type and the search text as keyword. The status labels are hidden
     * only when both exist. Any other number goes through dealParams.
     */
    private void setTypeParams(Map<String, Object> params, String itemNumber) {
        if ("10".equals(itemNumber)) {
            if (null != statusJLabel && null != statusImageJLabel) {
                statusJLabel.setVisible(false);
                statusImageJLabel.setVisible(false);
            }
            params.put("pageNumb", "0");
            AppListManager.getIntance().setTypeFlag("2");
            params.put("resFrom", "Huawei");
            params.put("appType", "");
            params.put("keyword", null == AppListManager.getIntance().getSearcherText() ? "" : AppListManager.getIntance().getSearcherText());
        } else {
            dealParams(params, itemNumber);
        }
    }
}
