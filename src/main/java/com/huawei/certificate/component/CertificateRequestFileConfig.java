package com.huawei.certificate.component;

import com.huawei.certificate.common.CertificateBundle;
import com.huawei.certificate.common.CertificateIcons;
import com.huawei.certificate.exception.CertificateException;
import com.huawei.certificate.manager.CertificateManager;
import com.huawei.certificate.util.CryptUtil;
import com.huawei.certificate.util.KeyCSRFileUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.JBColor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CertificateRequestFileConfig extends DialogWrapper {
    private static final Logger LOGGER = Logger.getInstance(CertificateRequestFileConfig.class);

    private static final long serialVersionUID = -5904001825345565697L;

    private static final Pattern REG_KEY_STORE_PATH = Pattern.compile("[a-zA-Z0-9-_]{1,64}\\.p12$");

    private static final Pattern REG_CERTIFICATE_PATH = Pattern.compile("[a-zA-Z0-9-_]{1,64}\\.csr$");

    private JPanel rootPanel;

    private TextFieldWithBrowseButton keyAliasInput;

    private TextFieldWithBrowseButton certificatePathInput;

    private JTextField keyStoreInput;

    private JPasswordField keyPasswordField;

    private JPasswordField keyStorePasswordField;

    private JButton cancelButton;

    private JButton finishButton;

    private JButton chooseExistingKeyStoreButton;

    private JButton previousButton;

    private JLabel generateLabel;

    private JLabel passWordHelpLabel;

    private JLabel keyStorePassWordHelpLabel;

    private KeyStore keyStore;

    private final Project project;

    private Map<String, String> previousData;

    public CertificateRequestFileConfig(Project project) {
        super(project, false);
        this.project = project;
        $$$setupUI$$$();
        init();
        initPanel();
    }

    /**
     * 设置keyAlias名
     *
     * @param keyAliasName 别名
     */
    public void setKeyAliasName(String keyAliasName) {
        keyAliasInput.setText(keyAliasName);
    }

    /**
     * 填充上一步页面
     *
     * @param cmdMap 命令键值表
     */
    public void fillPage(Map<String, String> cmdMap) {
        previousData = new HashMap<>(cmdMap);
        keyStoreInput.setText(cmdMap.get("-keystore"));
        keyStorePasswordField.setText(
                CryptUtil.getDecryptStorePassword(cmdMap.get("-storepass"), cmdMap.get("-keystore")));
        keyAliasInput.setText(cmdMap.get("-alias"));
        keyPasswordField.setText(
                CryptUtil.getDecryptStorePassword(cmdMap.get("-keypass"), cmdMap.get("-keystore")));
        certificatePathInput.setText(cmdMap.get("csrPath"));
        chooseExistingKeyStoreButton.setVisible(false);
        keyStoreInput.setEnabled(false);
        keyStorePasswordField.setEnabled(false);
        keyPasswordField.setEnabled(false);
        generateLabel.setIcon(CertificateIcons.SUCCESS_ICON);
        Dimension preferredSize = getRootPane().getPreferredSize();
        preferredSize.height -= 8;
        getRootPane().setPreferredSize(preferredSize);
    }

    /**
     * 返回用户设置的命令
     *
     * @return CSRCommand
     */
    public Map<String, String> getCsrCommand() {
        Map<String, String> command = new HashMap<>();
        command.put("-alias", keyAliasInput.getText());
        command.put("-keypass",
                CryptUtil.getEncryptPassword(keyStoreInput.getText(), keyPasswordField.getPassword()));
        command.put("-keystore", keyStoreInput.getText());
        command.put("-storepass",
                CryptUtil.getEncryptPassword(keyStoreInput.getText(), keyStorePasswordField.getPassword()));
        command.put("-file", certificatePathInput.getText());
        return command;
    }

    public void initPanel() {
        setModal(true);
        getRootPane().setDefaultButton(finishButton);
        setTitle(CertificateBundle.message("generate.keyAndCSR.title"));

        addChooseExistingKeyStoreListener();
        addBrowseInputListener();
        addBottomButtonListener();
        addKeyStorePasswordListener();
        passWordHelpLabel.setIcon(CertificateIcons.HELP_ICON);
        passWordHelpLabel.setToolTipText(CertificateBundle.message("singing.config.key.password.info"));
        keyStorePassWordHelpLabel.setIcon(CertificateIcons.HELP_ICON);
        keyStorePassWordHelpLabel.setToolTipText(CertificateBundle.message("singing.config.password.rule.info"));
    }

    private void addKeyStorePasswordListener() {
        keyStorePasswordField.setBackground(JBColor.WHITE);
        keyPasswordField.setEnabled(false);
        keyStorePasswordField.addKeyListener(new KeyAdapter() {
            /**
             * 由密钥库密码控制证书密码显示
             *
             * @param e 键盘按下事件
             */
            @Override
            public void keyTyped(KeyEvent e) {
                keyPasswordField.setText(new String(keyStorePasswordField.getPassword()));
            }

            @Override
            public void keyPressed(KeyEvent e) {
                keyPasswordField.setText(new String(keyStorePasswordField.getPassword()));
            }

            @Override
            public void keyReleased(KeyEvent e) {
                keyPasswordField.setText(new String(keyStorePasswordField.getPassword()));
            }
        });
    }

    private void addChooseExistingKeyStoreListener() {
        chooseExistingKeyStoreButton.addActionListener(
                actionEvent -> KeyCSRFileUtil.excuteChooseExisting(keyStoreInput, project, rootPanel));
    }

    private void addBrowseInputListener() {
        certificatePathInput
                .addActionListener(new SaveFileListener(rootPanel, certificatePathInput, CertificateBundle
                        .message("certificate.please.select.certificatePath"), "csr") {
                    @Override
                    @NotNull
                    protected String getDefaultLocation() {
                        return getRecommondCSRPath();
                    }
                });

        keyAliasInput.addActionListener(actionEvent -> {
            try {
                checkKeyStoreAndPassword();
                KeyConfiguration configurable = new KeyConfiguration(project,
                        CertificateManager.getAliasNameList(keyStore),
                        keyStoreInput.getText(),
                        keyStorePasswordField.getPassword(),
                        this);
                configurable.show();
            } catch (ConfigurationException | KeyStoreException exception) {
                Messages.showErrorDialog(exception.getMessage(), CertificateBundle.message("generate.csr.title"));
            }
        });
    }

    private String getRecommondCSRPath() {
        Optional<String> csrPath = KeyCSRFileUtil.getParentPath(certificatePathInput.getText().trim());
        if (csrPath.isPresent()) {
            return csrPath.get();
        }
        String lastCsrPath = PropertiesComponent.getInstance(project).getValue("last_csr_path");
        Optional<String> lastCsrParentPath = KeyCSRFileUtil.getParentPath(lastCsrPath);
        if (lastCsrParentPath.isPresent()) {
            return lastCsrParentPath.get();
        }
        Optional<String> p12ParentPath = KeyCSRFileUtil.getParentPath(keyStoreInput.getText().trim());
        return p12ParentPath.orElse("");
    }

    private void addBottomButtonListener() {
        finishButton.addActionListener(actionEvent -> {
            try {
                apply();
                dispose();
                PropertiesComponent.getInstance(project).setValue("last_keystore_path", keyStoreInput.getText());
                PropertiesComponent.getInstance(project).setValue("last_csr_path", certificatePathInput.getText());
            } catch (ConfigurationException | KeyStoreException exception) {
                Messages.showErrorDialog(exception.getMessage(), CertificateBundle.message("generate.csr.title"));
            }
        });
        cancelButton.addActionListener(actionEvent -> {
            updateUI();
            dispose();
        });
        addpreviousButtonListener();
    }

    private void addpreviousButtonListener() {
        previousButton.addActionListener(actionEvent -> {
            if (previousData != null && !previousData.isEmpty()) {
                previousData.put("csrPath", certificatePathInput.getText());
                boolean deleteAliasResult = true;
                try {
                    keyStore = CertificateManager
                            .getKeyStore(keyStoreInput.getText(), keyStorePasswordField.getPassword());
                } catch (CertificateException e) {
                    LOGGER.warn("get keyStore failed.");
                }
                try {
                    List<String> aliasNameList = CertificateManager.getAliasNameList(keyStore);
                    if (aliasNameList.size() == 1 && aliasNameList.get(0).equals(previousData.get("-alias"))) {
                        File file = new File(keyStoreInput.getText());
                        if (file.exists() && file.isFile()) {
                            deleteAliasResult = file.delete();
                        }
                    } else {
                        deleteAliasResult = CertificateManager
                                .deleteAlias(previousData.get("-alias"), previousData.get("-keystore"),
                                        previousData.get("-storepass"));
                    }
                } catch (IOException | InterruptedException | KeyStoreException e) {
                    LOGGER.warn(e);
                    Messages.showErrorDialog(e.getMessage(),
                            CertificateBundle.message("generate.csr.delete.alias.title"));
                }
                if (!deleteAliasResult) {
                    Messages.showErrorDialog(CertificateBundle.message("generate.csr.delete.alias.error"),
                            CertificateBundle.message("generate.csr.delete.alias.title"));
                }
            }
            dispose();
            GenerateKeyConfigPanel configPanel = new GenerateKeyConfigPanel(project);
            configPanel.fillPage(previousData);
            configPanel.show();
        });
    }

    private void apply() throws ConfigurationException, KeyStoreException {
        checkKeyStoreAndPassword();
        checkAliasAndPassword();
        checkCertificatePath();
        createCsr();
    }

    private void checkKeyStoreAndPassword() throws ConfigurationException {
        String keyStorePath = keyStoreInput.getText();
        if (StringUtil.isEmpty(keyStorePath)) {
            throw new ConfigurationException(CertificateBundle.message("certificate.please.insert.keyStorePath"),
                    CertificateBundle.message("generate.csr.title"));
        }
        String keyStorePathName = keyStorePath.substring(keyStorePath.lastIndexOf(File.separator) + 1);
        if (!REG_KEY_STORE_PATH.matcher(keyStorePathName).matches()) {
            throw new ConfigurationException(CertificateBundle.message("certificate.check.keyStorePath"),
                    CertificateBundle.message("generate.csr.title"));
        }
        if (!(new File(keyStorePath).exists())) {
            throw new ConfigurationException(CertificateBundle.message("certificate.csr.check.keyStorePath.exist"),
                    CertificateBundle.message("generate.csr.title"));
        }
        char[] password = keyStorePasswordField.getPassword();
        if (password == null || password.length == 0) {
            throw new ConfigurationException(CertificateBundle.message("certificate.please.insert.keyStorePassword"),
                    CertificateBundle.message("generate.csr.title"));
        }
        try {
            keyStore = CertificateManager.getKeyStore(keyStorePath, password);
        } catch (CertificateException e) {
            throw new ConfigurationException(e.getMessage(), CertificateBundle.message("generate.csr.title"));
        }
    }

    private void checkAliasAndPassword() throws ConfigurationException, KeyStoreException {
        if (StringUtil.isEmpty(keyAliasInput.getText())) {
            throw new ConfigurationException(CertificateBundle.message("certificate.please.insert.alias"),
                    CertificateBundle.message("generate.csr.title"));
        }
        if (keyStore == null) {
            checkKeyStoreAndPassword();
        }
        List<String> aliasNameList = CertificateManager.getAliasNameList(keyStore);
        if (!aliasNameList.contains(keyAliasInput.getText().toLowerCase(Locale.ROOT))) {
            throw new ConfigurationException(CertificateBundle.message("certificate.check.alias.not.exists"),
                    CertificateBundle.message("generate.csr.title"));
        }
        String keyPassword = new String(keyPasswordField.getPassword());
        if (StringUtil.isEmpty(keyPassword)) {
            throw new ConfigurationException(CertificateBundle.message("certificate.please.insert.password"),
                    CertificateBundle.message("generate.csr.title"));
        }
        String keyStorePassword = new String(keyStorePasswordField.getPassword());
        if (!keyPassword.equals(keyStorePassword)) {
            Messages.showWarningDialog(CertificateBundle.message(
                    "certificate.keyPassword.not.equal.to.keyStorePassword"),
                    CertificateBundle.message("generate.csr.warning.title"));
        }

    }

    private void checkCertificatePath() throws ConfigurationException {
        String certificatePathStr = certificatePathInput.getText();
        if (StringUtil.isEmpty(certificatePathStr)) {
            throw new ConfigurationException(CertificateBundle.message("certificate.please.insert.certificatePath"),
                    CertificateBundle.message("generate.csr.title"));
        }
        String certificatePathName = certificatePathStr.substring(certificatePathStr.lastIndexOf(File.separator) + 1);
        if (!REG_CERTIFICATE_PATH.matcher(certificatePathName).matches()) {
            throw new ConfigurationException(CertificateBundle.message("certificate.check.certificatePath"),
                    CertificateBundle.message("generate.csr.title"));
        }
        if (!(new File(certificatePathStr.substring(0, certificatePathStr.lastIndexOf(File.separator) + 1))).exists()) {
            throw new ConfigurationException(
                    CertificateBundle.message("certificate.check.certificate.directory.exist"),
                    CertificateBundle.message("generate.csr.title"));
        }

    }

    private void createCsr() throws ConfigurationException {
        try {
            boolean result = CertificateManager.generateKeyOrCSR(getCsrCommand(), "generateCSR");
            if (!result) {
                throw new ConfigurationException(CertificateBundle.message("generate.csr.error"),
                        CertificateBundle.message("generate.csr.title"));
            } else {
                Messages.showInfoMessage(
                        String.format(Locale.ENGLISH, CertificateBundle.message("generate.csr.success.info"),
                                certificatePathInput.getText()), CertificateBundle.message("generate.csr.success.title"));
            }
        } catch (IOException | InterruptedException e) {
            LOGGER.error(CertificateBundle.message("generate.csr.error"));
            throw new ConfigurationException(CertificateBundle.message("generate.csr.error"),
                    CertificateBundle.message("generate.csr.title"));
        }

    }

    private void updateUI() {
        keyAliasInput.updateUI();
        certificatePathInput.updateUI();
        keyStoreInput.updateUI();
        keyStorePasswordField.updateUI();
        keyPasswordField.updateUI();
        rootPanel.updateUI();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return rootPanel;
    }

    @Override
    protected JComponent createSouthPanel() {
        return null;
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
        rootPanel.setMinimumSize(new Dimension(400, 250));
        rootPanel.setPreferredSize(new Dimension(500, 295));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(10, 6, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.putClientProperty("html.disable", Boolean.TRUE);
        rootPanel.add(panel1, BorderLayout.CENTER);
        panel1.setBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, 0, 0, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("Key Store File (*.p12)");
        panel1.add(label1, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        keyStoreInput = new JTextField();
        panel1.add(keyStoreInput, new GridConstraints(1, 3, 1, 2, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, new Dimension(215, -1), new Dimension(215, -1), null));
        final JLabel label2 = new JLabel();
        label2.setText("Key Store Password");
        panel1.add(label2, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        keyAliasInput = new TextFieldWithBrowseButton();
        panel1.add(keyAliasInput, new GridConstraints(4, 3, 1, 2, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, new Dimension(215, -1), null, null));
        keyStorePasswordField = new JPasswordField();
        panel1.add(keyStorePasswordField, new GridConstraints(3, 3, 1, 2, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, new Dimension(1, -1), new Dimension(150, -1), null));
        keyPasswordField = new JPasswordField();
        panel1.add(keyPasswordField, new GridConstraints(5, 3, 1, 2, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, new Dimension(1, -1), new Dimension(150, -1), null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(8, 1, 1, 5, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                new Dimension(30, -1), null));
        previousButton = new JButton();
        previousButton.setText("Previous");
        panel2.add(previousButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        cancelButton = new JButton();
        cancelButton.setText("Cancel");
        panel2.add(cancelButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        finishButton = new JButton();
        finishButton.setText("Finish");
        panel2.add(finishButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_EAST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final com.intellij.uiDesigner.core.Spacer spacer1 = new com.intellij.uiDesigner.core.Spacer();
        panel2
                .add(spacer1, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new CardLayout(0, 0));
        panel2.add(panel3, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel4, new GridConstraints(2, 1, 1, 4, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                new Dimension(30, -1), null));
        chooseExistingKeyStoreButton = new JButton();
        chooseExistingKeyStoreButton.setText("Choose Existing");
        panel4.add(chooseExistingKeyStoreButton, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label3 = new JLabel();
        label3.setText("Key Alias");
        panel1.add(label3, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        final JLabel label4 = new JLabel();
        label4.setText("Key Password");
        panel1.add(label4, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        final JLabel label5 = new JLabel();
        label5.setText("CSR File (*.csr)");
        panel1.add(label5, new GridConstraints(6, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        certificatePathInput = new TextFieldWithBrowseButton();
        panel1.add(certificatePathInput, new GridConstraints(6, 3, 1, 2, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, new Dimension(215, -1), null, null));
        final com.intellij.uiDesigner.core.Spacer spacer2 = new com.intellij.uiDesigner.core.Spacer();
        panel1.add(spacer2, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                1, null, null, null));
        final com.intellij.uiDesigner.core.Spacer spacer3 = new com.intellij.uiDesigner.core.Spacer();
        panel1.add(spacer3, new GridConstraints(7, 4, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null));
        final JLabel label6 = new JLabel();
        label6.setForeground(new Color(-2402208));
        label6.setText("*");
        panel1.add(label6, new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        final JLabel label7 = new JLabel();
        label7.setForeground(new Color(-2402208));
        label7.setText("*");
        panel1.add(label7, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        final JLabel label8 = new JLabel();
        label8.setForeground(new Color(-2402208));
        label8.setText("*");
        panel1.add(label8, new GridConstraints(4, 2, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        final JLabel label9 = new JLabel();
        label9.setForeground(new Color(-2402208));
        label9.setText("*");
        panel1.add(label9, new GridConstraints(5, 2, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        final JLabel label10 = new JLabel();
        label10.setForeground(new Color(-2402208));
        label10.setText("*");
        panel1.add(label10, new GridConstraints(6, 2, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new CardLayout(0, 0));
        panel1.add(panel5, new GridConstraints(0, 0, 8, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final com.intellij.uiDesigner.core.Spacer spacer4 = new com.intellij.uiDesigner.core.Spacer();
        panel1.add(spacer4, new GridConstraints(9, 3, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null));
        final com.intellij.uiDesigner.core.Spacer spacer5 = new com.intellij.uiDesigner.core.Spacer();
        panel1.add(spacer5, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null));
        passWordHelpLabel = new JLabel();
        passWordHelpLabel.setText("");
        panel1.add(passWordHelpLabel,
                new GridConstraints(5, 5, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(24, 24),
                        new Dimension(24, 24), new Dimension(24, 24)));
        keyStorePassWordHelpLabel = new JLabel();
        keyStorePassWordHelpLabel.setText("");
        panel1.add(keyStorePassWordHelpLabel,
                new GridConstraints(3, 5, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(24, 24),
                        new Dimension(24, 24), new Dimension(24, 24)));
        final com.intellij.uiDesigner.core.Spacer spacer6 = new com.intellij.uiDesigner.core.Spacer();
        rootPanel.add(spacer6, BorderLayout.EAST);
        final com.intellij.uiDesigner.core.Spacer spacer7 = new com.intellij.uiDesigner.core.Spacer();
        rootPanel.add(spacer7, BorderLayout.WEST);
        final JPanel panel6 = new JPanel();
        panel6.setLayout(new GridLayoutManager(1, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel6.setPreferredSize(new Dimension(360, 40));
        rootPanel.add(panel6, BorderLayout.NORTH);
        panel6.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(new Color(-3223858)), null, 0, 0, null, null));
        generateLabel = new JLabel();
        generateLabel.setIcon(new ImageIcon(getClass().getResource("/menu_icons/loading.png")));
        generateLabel.setText("Generate Key");
        panel6.add(generateLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        final JLabel label11 = new JLabel();
        label11.setIcon(new ImageIcon(getClass().getResource("/menu_icons/running.png")));
        label11.setText("Generate CSR");
        panel6.add(label11, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        final JPanel panel7 = new JPanel();
        panel7.setLayout(new CardLayout(0, 0));
        panel7.setBackground(new Color(-3223858));
        panel6.add(panel7, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                new Dimension(80, 1), new Dimension(80, 1), null));
        final com.intellij.uiDesigner.core.Spacer spacer8 = new com.intellij.uiDesigner.core.Spacer();
        panel6.add(spacer8, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                1, null, null, null));
        final com.intellij.uiDesigner.core.Spacer spacer9 = new com.intellij.uiDesigner.core.Spacer();
        panel6.add(spacer9, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                1, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

}
