/*
 * Builds a right-aligned pager row of labels in this order: total count, First, previous,
 * current/max page, next and Last. The class only creates and styles the labels; callers get them
 * through the getters to attach behavior, and get the row through getPanel. setStyle draws
 * theme-colored matte borders that join the adjacent labels into one strip, and changeUI reruns it
 * after registration with ChangeUIComponent under a null project.
 */
package com.huawei.ide.testapp.ui;

import com.huawei.deveco.common.login.ChangeUIComponent;
import com.huawei.ide.testapp.base.CloudTestColorUtils;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * PagePanel
 */
class PagePanel implements ChangeUIComponent{

    /**
     * bottomPanel
     */
    private JPanel bottomPanel = new JPanel();

    /**
     * 总共几条数据
     */
    private JLabel totalRecordLabel;

    /**
     * firstPage
     */
    private JLabel firstPage;

    /**
     * 上一页
     */
    private JLabel previousPageLabel;

    /**
     * 当前第几页
     */
    private JLabel currentPageNo;

    /**
     * 下一页
     */
    private JLabel nextPageLabel;

    /**
     * 最后一页
     */
    private JLabel lastPage;

    /**
     * constructor of PagePanel
     *
     * @param totalCount totalCount
     * @param currentPage currentPage
     * @param maxPage maxPage
     */
    PagePanel(long totalCount, Long currentPage, Long maxPage) {
        // Runs first because it creates and adds the total label and First, which must come before
        // the previous-page label in the flow order.
        setPageStyle(totalCount);
        previousPageLabel = new JLabel();
        previousPageLabel.setText(" 〈  ");
        previousPageLabel.setFont(new Font("Huawei Sans", Font.PLAIN, 12));
        // This empty border is replaced by the matte border that setStyle sets at the end of the
        // constructor.
        previousPageLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 0));
        previousPageLabel.setBackground(CloudTestColorUtils.getIDEABackgroundColor(false));
        previousPageLabel.setOpaque(true);
        bottomPanel.add(previousPageLabel);
        currentPageNo = new JLabel();
        // When maxPage is null, the page count is derived from totalCount by
        // AppListPanel.getMaxPage; a non-null maxPage is used as given.
        Long maxPageSize = maxPage == null? AppListPanel.getMaxPage(totalCount) : maxPage;
        // For example, currentPage 2 and a max of 5 give the text "  2/5  ". A null currentPage
        // would print as "null".
        currentPageNo.setText(
                "  " + currentPage + "/" + maxPageSize
                        + "  ");
        currentPageNo.setFont(new Font("Huawei Sans", Font.PLAIN, 12));
        currentPageNo.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 13));
        currentPageNo.setBackground(CloudTestColorUtils.getIDEABackgroundColor(false));
        currentPageNo.setForeground(Color.decode("#999999"));
        currentPageNo.setOpaque(true);
        bottomPanel.add(currentPageNo);
        nextPageLabel = new JLabel();
        nextPageLabel.setText("  〉 ");
        nextPageLabel.setFont(new Font("Huawei Sans", Font.PLAIN, 12));
        nextPageLabel.setBackground(CloudTestColorUtils.getIDEABackgroundColor(false));
        nextPageLabel.setOpaque(true);
        bottomPanel.add(nextPageLabel);
        lastPage = new JLabel();
        lastPage.setText(" Last ");
        lastPage.setFont(new Font("Huawei Sans", Font.PLAIN, 12));
        lastPage.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 13));
        lastPage.setBackground(CloudTestColorUtils.getIDEABackgroundColor(false));
        lastPage.setForeground(Color.decode("#999999"));
        lastPage.setOpaque(true);
        bottomPanel.add(lastPage);

        // Right alignment with zero horizontal gap keeps the labels touching, so their partial
        // borders meet with no space between them.
        FlowLayout flowLayout = new FlowLayout(FlowLayout.RIGHT);
        flowLayout.setHgap(0);
        this.bottomPanel.setLayout(flowLayout);
        // Must run after all five bordered labels exist, since it dereferences each of them.
        setStyle();
        ChangeUIComponent.addUI(null, this);
    }

    /**
     * Creates the total label and the First label and appends them to bottomPanel. totalCount is
     * shown as-is, so 0 gives "Total: 0  ".
     */
    private void setPageStyle(long totalCount) {
        totalRecordLabel = new JLabel();
        totalRecordLabel.setText("Total: " + totalCount + "  ");
        totalRecordLabel.setFont(new Font("Huawei Sans", Font.PLAIN, 12));
        this.bottomPanel.add(totalRecordLabel);
        firstPage = new JLabel();
        firstPage.setText(" First ");
        firstPage.setFont(new Font("Huawei Sans", Font.PLAIN, 12));
        firstPage.setBorder(BorderFactory.createEmptyBorder(1, 13, 0, 13));
        firstPage.setBackground(CloudTestColorUtils.getIDEABackgroundColor(false));
        firstPage.setForeground(Color.decode("#999999"));
        firstPage.setOpaque(true);
        bottomPanel.add(firstPage);
    }

    /**
     * Only the borders and the previous/next foreground change with the theme. The backgrounds and
     * the grey foreground of the other labels stay as the constructor set them.
     */
    private void setStyle(){
        this.bottomPanel.setBorder(BorderFactory.createEmptyBorder(16, 0, 0, 28));
        this.previousPageLabel.setForeground(CloudTestColorUtils.getMoreTextColor());
        this.nextPageLabel.setForeground(CloudTestColorUtils.getMoreTextColor());
        if (UIUtil.isUnderDarcula()) {
            // Previous and next get full boxes, First omits its right edge, Last its left edge,
            // and the current page has only top and bottom edges, so the row reads as one
            // connected strip. Each theme uses its own grey.
            previousPageLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.decode("#999999")));
            nextPageLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.decode("#999999")));
            currentPageNo.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, Color.decode("#999999")));
            firstPage.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.decode("#999999")));
            lastPage.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.decode("#999999")));
        } else {
            previousPageLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.decode("#D0D0D0")));
            nextPageLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.decode("#D0D0D0")));
            currentPageNo.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, Color.decode("#D0D0D0")));
            firstPage.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.decode("#D0D0D0")));
            lastPage.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.decode("#D0D0D0")));
        }
    }

    /**
     * getPanel
     *
     * @return JPanel
     */
    JPanel getPanel() {
        return bottomPanel;
    }

    /**
     * getPreviousPageLabel
     *
     * @return JLabel
     */
    JLabel getPreviousPageLabel() {
        return previousPageLabel;
    }

    /**
     * getNextPageLabel
     *
     * @return JLabel
     */
    JLabel getNextPageLabel() {
        return nextPageLabel;
    }

    /**
     * getFirstPage
     *
     * @return JLabel
     */
    JLabel getFirstPage() {
        return firstPage;
    }

    /**
     * getLastPagePage
     *
     * @return JLabel
     */
    JLabel getLastPagePage() {
        return lastPage;
    }

    public JLabel getCurrentPageNo() {
        return currentPageNo;
    }

    /**
     * Replaces only the field: the label already added to bottomPanel stays in the panel, and
     * later setStyle calls style the new label instead.
     */
    public void setCurrentPageNo(JLabel currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public JLabel getTotalRecordLabel() {
        return totalRecordLabel;
    }

    /**
     * Likewise swaps only the field, not the total label shown in the panel.
     */
    public void setTotalRecordLabel(JLabel totalRecordLabel) {
        this.totalRecordLabel = totalRecordLabel;
    }

    @Override
    public void changeUI() {
        setStyle();
    }
}
