/*
 * Builds a scrollable list of app test entries from the shared AppListManager state and appends
 * more rows or page controls under it. The constructor puts a GridBagLayout panel inside a
 * JBScrollPane. initContent then reads the current entity list, total count and current page, and
 * adds one row per entity, a pager row wherever a page boundary falls, and a "more" or "no more"
 * row. Clicking "more" runs an AppTestListTask on the panel's pool, and its success callback calls
 * initContent again, so the new rows land below the old ones. Pager clicks instead edit the
 * manager's "currentPage" and pass the map to appListCard.appTestListTask.
 */
package com.huawei.ide.testapp.ui;

import com.huawei.deveco.common.login.ChangeUIComponent;
import com.huawei.deveco.common.login.DevEcoOutput;
import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.deveco.common.login.web.HttpRequestListener;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.base.CloudTestColorUtils;
import com.huawei.ide.testapp.manager.AppListManager;
import com.huawei.ide.testapp.model.AppTestEntity;
import com.huawei.ide.testapp.task.AppTestListTask;
import com.huawei.ide.testapp.util.CloudConstants;
import com.huawei.ide.testapp.util.CloudIcons;
import com.huawei.ide.testapp.util.CloudMessageBundle;
import com.huawei.ide.testapp.util.common.NaturalWidthScrollClient;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import org.slf4j.Logger;

/**
 *
 * the list panel
 *
 */
public class AppListPanel extends JPanel implements ChangeUIComponent {
    private static final Logger LOG = SecurityLoggerFactory.getLogger(AppListPanel.class);

    private static final long serialVersionUID = 8190439727426273068L;

    private JBScrollPane jbScrollPane;

    /**
     * Entities of the latest load, read again from AppListManager on each initContent call; a null
     * list adds no rows and no "more" row.
     */
    private transient List<AppTestEntity> appTestList;

    private NaturalWidthScrollClient mainJPanel;

    /**
     * Shared constraints for every row, in a single column. gridy only ever grows, so rows added
     * by a later initContent call stack under the earlier ones instead of replacing them.
     */
    private GridBagConstraints c;

    /**
     * The latest "more" or "no more" row. The hover handlers and the next initContent call act on
     * this field, not on the component they were attached to.
     */
    private MorePanel morePanel;


    /**
     * Task built by the latest "more" click; a new one replaces it on each click.
     */
    private transient AppTestListTask appTestListTask;

    /**
     * Total reported by AppListManager, used only to decide whether a "more" row is shown; the
     * pager maths uses the card's own total instead.
     */
    private Integer totalCount;

    private Project project;

    private AppListCard appListCard;

    /**
     * Pool of five threads that runs the "more" load tasks. Idle threads end after a minute, so a
     * replaced panel, which its card keeps as a hidden child, holds no thread.
     */
    private transient ThreadPoolExecutor executorService =
            new ThreadPoolExecutor(5, 5, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue<>());

    /**
     * Latest pager row; changePage wires its four labels right after it is created.
     */
    private PagePanel pagePanel;

    /**
     * Order matters: initJBScrollPane creates mainJPanel and the constraints that initContent and
     * setStyle both use, so it must run first.
     */
    AppListPanel(Project project, AppListCard appListCard) {
        this.project = project;
        this.appListCard = appListCard;
        setLayout(new BorderLayout());
        initJBScrollPane();
        initContent(true);
        setStyle();
        executorService.allowCoreThreadTimeOut(true);
        ChangeUIComponent.addUI(project, this);
    }

    /**
     * Ceiling division of a total by CloudConstants.PAGE_SIZE. With a page size of 10, a total of
     * 25 gives 2 full pages plus 1 for the remainder, so 3; a total of 20 gives 2, and a total of
     * 0 gives 0.
     */
    static Long getMaxPage(long totalCount) {
        Long maxPage = totalCount / CloudConstants.PAGE_SIZE;
        if (totalCount % CloudConstants.PAGE_SIZE != 0) {
            maxPage += 1;
        }
        return maxPage;
    }


    private void initJBScrollPane() {
        // create the mainJPanel which is GridBagLayout
        mainJPanel = new NaturalWidthScrollClient();
        jbScrollPane = new JBScrollPane(mainJPanel);
        mainJPanel.setLayout(new GridBagLayout());
        mainJPanel.setOpaque(true);
        mainJPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        // The viewport is left transparent while mainJPanel is opaque, so mainJPanel's background
        // is what shows behind the rows.
        jbScrollPane.getViewport().setOpaque(false);
        jbScrollPane.setOpaque(true);

        JScrollBar verticalBar = jbScrollPane.getVerticalScrollBar();
        verticalBar.setAutoscrolls(true);
        JScrollBar horizontalScrollBar = jbScrollPane.getHorizontalScrollBar();
        horizontalScrollBar.setAutoscrolls(false);

        // Weight 1 on both axes with BOTH fill stretches each row to the panel width, and
        // NORTHWEST pins rows to the top left.
        c = new GridBagConstraints();
        c.weightx = 1;
        c.weighty = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;
    }

    /**
     * noDataIsVisible is true only on the first build from the constructor. Loads from a "more"
     * click pass false, so an empty batch adds no "no more" row.
     */
    private void initContent(Boolean noDataIsVisible) {
        appTestList = AppListManager.getIntance().getAppTestEntityList();
        totalCount = AppListManager.getIntance().getTotalCount();
        // Defaults to page 1 when the manager's map holds no Long under "currentPage", for example
        // when it holds the value as a String.
        Long currentPage = 1L;
        Object currentPageObject = AppListManager.getIntance().getParasMap().get("currentPage");
        if (null != currentPageObject && currentPageObject instanceof Long) {
            currentPage = (Long) currentPageObject;
        }
        // Hides the previous "more" row before new rows are appended below it, so only the newest
        // one stays visible.
        if (null != morePanel) {
            morePanel.getPanel().setVisible(false);
        }
        if (null != appTestList) {
            for (int i = 0; i < appTestList.size(); i++) {
                AppListElement item = new AppListElement(appTestList.get(i), project, appListCard);
                mainJPanel.add(item.getCompent(), c);
                c.gridy++;
                // A pager row follows every PAGE_SIZE-th entity, and also the last entity when the
                // current page is the last one, but only when the card's total is more than one
                // page. With a page size of 10, a total of 25 and page 3 holding 5 entities, the
                // pager goes after index 4 because 3 equals getMaxPage(25).
                if (appListCard.getTotalCount() > CloudConstants.PAGE_SIZE &&
                        ( ((i + 1) % CloudConstants.PAGE_SIZE == 0 ||
                                (currentPage.equals(getMaxPage(appListCard.getTotalCount())) && i == appTestList.size() - 1)))) {
                    pagePanel = new PagePanel(appListCard.getTotalCount(), currentPage, null);
                    mainJPanel.add(pagePanel.getPanel(), c);
                    c.gridy++;
                    // Each pager row gets its own listeners, bound to the pagePanel just created.
                    changePage();
                }
            }
            setMorePanel(noDataIsVisible);
        }
        c.gridy++;
        // Revalidate and repaint so that rows added after the panel is already shown are laid out
        // and drawn.
        mainJPanel.revalidate();
        mainJPanel.invalidate();
        mainJPanel.repaint();
        // On a later call this attaches the same scroll pane to this panel's BorderLayout centre
        // again.
        add(jbScrollPane);
    }

    /**
     * A "more" row is added only when this batch is exactly one full page and the manager's total
     * is more than one page; a shorter batch gets none. An empty batch on the first build instead
     * shows a "no more" message with no icon and no click handler.
     */
    private void setMorePanel(Boolean noDataIsVisible) {
        if (appTestList.size() == CloudConstants.PAGE_SIZE && null != totalCount
                && totalCount > CloudConstants.PAGE_SIZE) {
            c.gridy++;
            morePanel = new MorePanel();
            mainJPanel.add(morePanel.getPanel(), c);
            setMouse(morePanel.getPanel());
        }
        if (appTestList.size() == 0 && noDataIsVisible) {
            morePanel = new MorePanel();
            morePanel.getLabel().setIcon(null);
            morePanel.getLabel().setText(CloudMessageBundle.message("APP_LIST_NO_MORE"));
            mainJPanel.add(morePanel.getPanel(), c);
        }
    }

    private void setStyle() {
        setBackground(CloudTestColorUtils.getApiCardBackgroundColor());
        mainJPanel.setBackground(CloudTestColorUtils.getApiCardBackgroundColor());
        jbScrollPane.setBackground(CloudTestColorUtils.getApiCardBackgroundColor());
        mainJPanel.setBorder(null);
        jbScrollPane.setBorder(null);
    }

    /**
     * A click submits a new AppTestListTask from initAppTask to the pool, so it runs on a pool
     * thread rather than the event thread. Hover swaps the cursor, text colour and icon for the
     * dark or light theme, and exit restores them.
     */
    private void setMouse(Component target) {
        target.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // load the task
                appTestListTask = initAppTask();
                Future<?> submit = executorService.submit(appTestListTask);
                if (null != submit && submit.isCancelled()) {
                    LOG.info("listpanel task is cancelled");
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                morePanel.getPanel().setCursor(new Cursor(Cursor.HAND_CURSOR));
                morePanel.getLabel().setForeground(CloudTestColorUtils.getTextHoverBackGround());
                if (UIUtil.isUnderDarcula()) {
                    morePanel.getLabel().setIcon(CloudIcons.MORE_BLACK_HOVER);
                } else {
                    morePanel.getLabel().setIcon(CloudIcons.MORE_WHITE_HOVER);
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                morePanel.getPanel().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                morePanel.getLabel().setForeground(CloudTestColorUtils.getMoreTextColor());
                if (!UIUtil.isUnderDarcula()) {
                    morePanel.getLabel().setIcon(CloudIcons.MORE_WHITE);
                } else {
                    morePanel.getLabel().setIcon(CloudIcons.MORE_BLACK);

                }
            }
        });
    }

    /**
     * The task gets the parameter map with its page advanced by getParasMap. On success
     * initContent(false) appends the loaded entities, and on failure the error text is written as
     * a warning to the project's output.
     */
    private AppTestListTask initAppTask() {
        Map<String, Object> parasMap = getParasMap();
        AppTestListTask appTestListTask = new AppTestListTask(new HttpRequestListener() {
            @Override
            public void requestSuccessed(Object obj) {
                initContent(false);
            }

            public void requestStart() {
            }

            @Override
            public void requestFaild(String errorMsg) {
                DevEcoOutput.outWarningTextToDevEcoOutput(project, errorMsg);
            }
        }, parasMap, project, appListCard);
        return appTestListTask;
    }

    @Override
    public void changeUI() {
        setStyle();
    }

    /**
     * Advances the page number for the next "more" load: under "pageNumb" when the manager's type
     * flag is "2", and under "currentPage" otherwise. Only a String value is advanced, for example
     * "3" becomes "4". If the key is absent or holds another type, such as a Long, the map is
     * returned unchanged.
     */
    private Map<String, Object> getParasMap() {
        Map<String, Object> parasMap = AppListManager.getIntance().getParasMap();
        Long pageNo = null;
        if ("2".equals(AppListManager.getIntance().getTypeFlag())) {
            if (parasMap.get("pageNumb") instanceof String) {
                pageNo = Long.parseLong((String) parasMap.get("pageNumb"));
            }
            if (pageNo == null) {
                return parasMap;
            }
            Long pageNoOne = pageNo + 1;
            parasMap.remove("pageNumb");
            parasMap.put("pageNumb", String.valueOf(pageNoOne));
        } else {
            if (parasMap.get("currentPage") instanceof String) {
                pageNo = Long.parseLong((String) parasMap.get("currentPage"));
            }
            if (pageNo == null) {
                return parasMap;
            }
            Long pageNoOne = pageNo + 1;
            parasMap.remove("currentPage");
            parasMap.put("currentPage", String.valueOf(pageNoOne));
        }
        return parasMap;
    }

    /**
     * Wires the four labels of the latest pagePanel. Each one edits the manager's "currentPage"
     * and passes the map to appListCard.appTestListTask.
     */
    private void changePage() {
        setPreviousPageMouse(pagePanel.getPreviousPageLabel());
        setNextPageMouse(pagePanel.getNextPageLabel());
        setFirstOrLastPageMouse(pagePanel.getFirstPage(), true);
        setFirstOrLastPageMouse(pagePanel.getLastPagePage(), false);
    }

    /**
     * Set the previous page mouse
     * @param target - component of the previous page
     */
    private void setPreviousPageMouse(Component target) {
        target.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // Determine whether the user has been logged in
                if (!HiAiLoginService.getLoginFlag() && (CommonUtils.judgmentLogicContinue(project))) {
                    return;
                }
                Map<String, Object> params = AppListManager.getIntance().getParasMap();
                // The value is cast straight to Long. Page 1 is the lower bound: page 3 becomes 2,
                // while page 1 stays as it is and starts no load.
                Long currentPage = (Long) params.get("currentPage");
                if (currentPage > 1) {
                    params.put("currentPage", currentPage - 1);
                    appListCard.appTestListTask(params);
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                Map<String, Object> params = AppListManager.getIntance().getParasMap();
                Long currentPage = (Long) params.get("currentPage");
                // No hand cursor on page 1, where a click does nothing.
                if (currentPage == 1) {
                    return;
                }
                Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
                target.setCursor(cursor);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
                target.setCursor(cursor);
            }
        });
    }

    /**
     * Set the next page mouse
     * @param target - component of the next page
     */
    private void setNextPageMouse(Component target) {
        target.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // Determine whether the user has been logged in
                if (!HiAiLoginService.getLoginFlag() && (CommonUtils.judgmentLogicContinue(project))) {
                    return;
                }
                Map<String, Object> params = AppListManager.getIntance().getParasMap();
                // Advances only while the current page is below getMaxPage of the card's total,
                // for example from 2 to 3 when the total is 25 and a page holds 10.
                if (params.get("currentPage") instanceof Long) {
                    Long currentPage = (Long) params.get("currentPage");
                    if (currentPage < getMaxPage(appListCard.getTotalCount())) {
                        params.put("currentPage", currentPage + 1);
                        appListCard.appTestListTask(params);
                    }
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                Map<String, Object> params = AppListManager.getIntance().getParasMap();
                Long currentPage = (Long) params.get("currentPage");
                // No hand cursor on the last page, where a click does nothing.
                if (currentPage.equals(getMaxPage(appListCard.getTotalCount()))) {
                    return;
                }
                Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
                target.setCursor(cursor);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
                target.setCursor(cursor);
            }
        });
    }

    /**
     * Set the first or last page mouse
     * @param target - component of the first or last page
     * @param isFirstPage - if it is the first page
     */
    private void setFirstOrLastPageMouse(Component target, boolean isFirstPage) {
        target.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // Determine whether the user has been logged in
                if (!HiAiLoginService.getLoginFlag() && (CommonUtils.judgmentLogicContinue(project))) {
                    return;
                }
                Map<String, Object> params = AppListManager.getIntance().getParasMap();
                Long page = (Long) params.get("currentPage");
                // The first-page label jumps to 1 and the last-page label to getMaxPage of the
                // card's total. If the list is already on that page, the click is skipped and
                // nothing loads.
                if (isFirstPage) {
                    if (page == 1) {
                        return;
                    } else {
                        params.put("currentPage", 1L);
                    }
                } else {
                    Long maxPage = getMaxPage(appListCard.getTotalCount());
                    if (page.equals(maxPage)) {
                        return;
                    } else {
                        params.put("currentPage", maxPage);
                    }
                }
                appListCard.appTestListTask(params);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                Map<String, Object> params = AppListManager.getIntance().getParasMap();
                Long currentPage = (Long) params.get("currentPage");
                // The hand cursor shows only when a click would change the page.
                if ((isFirstPage && currentPage == 1) ||
                        (!isFirstPage && currentPage.equals(getMaxPage(appListCard.getTotalCount())))) {
                    return;
                }
                Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
                target.setCursor(cursor);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
                target.setCursor(cursor);
            }
        });
    }
}
