/*
 * Shows one named signing configuration (store file, store and key passwords, key alias, a fixed
 * signing algorithm, profile and certificate path) in a Swing form and moves it to and from an
 * OhosModelFacade build model. updateSigningConfigs fills the fields from the model, decrypting
 * both passwords with a key obtained for the store file's parent directory, and keeps a cloned
 * snapshot. writeSigningConfigs validates the fields, encrypts the passwords the same way, writes
 * every value inside an undo-transparent write action and then refreshes the snapshot. isModified
 * compares the current fields against that snapshot. Each browse button opens a chooser that
 * starts at the typed path or at the last file picked in any panel.
 */
package com.huawei.tools.idea.gradle.structure;

import com.huawei.common.StringNormalizer;
import com.huawei.deveco.common.security.encrypt.CryptoKit;
import com.huawei.deveco.common.security.encrypt.CryptoKitFactory;
import com.huawei.deveco.common.security.encrypt.KeyManager;
import com.huawei.deveco.common.security.exception.CryptoException;
import com.huawei.deveco.common.security.util.PasswordValidator;
import com.huawei.gradle.dsl.OhosModelFacade;
import com.huawei.gradle.dsl.ohos.OhosSigningConfigItemModel;
import com.huawei.tools.idea.icon.HarmonyIcons;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * signing config display panel
 *
 */
public class SigningConfigsPanel {
    private static final Logger LOGGER = Logger.getInstance(SigningConfigsPanel.class);
    /**
     * Shared by every panel; it supplies the byte key for a store file's parent directory, both
     * when encrypting in getEncryptPassword and when decrypting in getDecryptStorePassword.
     */
    private static final KeyManager KEY_MANAGER = new KeyManager();
    /**
     * Cipher obtained by the name "AES-GCM-128"; a password written through encrypt2Hex is read
     * back through decryptHex2Str, so reading it back relies on getting the same key for the same
     * directory.
     */
    private static final CryptoKit CRYPTO_KIT = CryptoKitFactory.getInstance("AES-GCM-128");
    /**
     * Always shown in the read-only algorithm field and put back there on every load, whatever the
     * model held.
     */
    private static final String SIGN_ALG = "SHA256withECDSA";
    /**
     * Suffixes are compared with StringUtil.endsWith, which is case-sensitive, so "a.P12" fails
     * the store-file check.
     */
    private static final String STORE_FILE_SUFFIX = ".p12";
    private static final String PROFILE_FILE_SUFFIX = ".p7b";
    private static final String CERTPATH_FILE_SUFFIX = ".cer";

    /**
     * Static, so it is shared by all panels: the last file any chooser returned, used as the
     * chooser's start when the typed path does not resolve.
     */
    private static VirtualFile historySelectFile;

    private TextFieldWithBrowseButton myStoreFile;
    private TextFieldWithBrowseButton myProfileFile;
    private TextFieldWithBrowseButton myCertpathFile;
    private JTextField myKeyAlias;
    private JPanel rootPanel;
    private JLabel myNameLable;
    private JPasswordField myStorePassword;
    private JPasswordField myKeyPassword;
    private JTextField mySignAlg;
    private JLabel storePasswordLabel;
    private JLabel keyPasswordLabel;
    private JLabel profileLabel;
    private JLabel certPathFileLabel;
    /**
     * Snapshot cloned after each load or write; isModified and isEmpty compare the current fields
     * against it, and it stays null until one of those succeeds.
     */
    private OhosSigningConfigItemModel oldOhosSigningConfigModel;
    private final Project myProject;

    public SigningConfigsPanel(Project project, String name) {
        // Must run first: it creates every component that the following lines dereference, so
        // moving it down would throw a NullPointerException.
        $$$setupUI$$$();
        Objects.requireNonNull(project, "project should not be null");
        myProject = project;
        // The label's text is later the lookup key for this configuration in the facade, in
        // updateSigningConfigs and writeSigningConfigs.
        myNameLable.setText(name);
        // The algorithm is fixed, so the field is display-only.
        mySignAlg.setEditable(false);
        mySignAlg.setText(SIGN_ALG);
        storePasswordLabel.setIcon(HarmonyIcons.HELP_ICON);
        storePasswordLabel.setToolTipText(ProjectMgmtBundle.message("singing.config.password.rule.info"));
        keyPasswordLabel.setIcon(HarmonyIcons.HELP_ICON);
        keyPasswordLabel.setToolTipText(ProjectMgmtBundle.message("singing.config.password.rule.info"));
        profileLabel.setIcon(HarmonyIcons.HELP_ICON);
        profileLabel.setToolTipText(ProjectMgmtBundle.message("profile.require.info"));
        certPathFileLabel.setIcon(HarmonyIcons.HELP_ICON);
        certPathFileLabel.setToolTipText(ProjectMgmtBundle.message("certfile.require.info"));
        initFileChooseListener();
    }

    private void initFileChooseListener() {
        // One descriptor for all three fields: a single file, jars excluded, with no suffix
        // filter; the suffixes are enforced only during validation.
        FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor();
        initTextFieldListener(myStoreFile, descriptor);
        initTextFieldListener(myCertpathFile, descriptor);
        initTextFieldListener(myProfileFile, descriptor);
    }

    private void initTextFieldListener(TextFieldWithBrowseButton textField, FileChooserDescriptor descriptor) {
        textField.addActionListener(actionEvent -> {
            VirtualFile toSelect = null;
            // Resolves the path currently typed in the field so the chooser can open on it.
            File file = Paths.get(StringNormalizer.normalize(textField.getText())).toFile();
            if (file.exists()) {
                // The path is looked up only if it exists on disk, refreshing the virtual file
                // system so a newly created file is found.
                toSelect = VfsUtil.findFileByIoFile(file, true);
            }
            // Falls back to the shared last choice, passing null when no panel has chosen a file
            // yet.
            if (toSelect == null || !toSelect.exists()) {
                toSelect = historySelectFile;
            }

            // No project and no parent component are passed; a cancelled dialog returns null and
            // leaves the field unchanged.
            VirtualFile chosen = FileChooser.chooseFile(descriptor, null, toSelect);
            if (chosen != null) {
                try {
                    // The field receives the canonical path; the shared history is updated only
                    // after that succeeds, and on IOException the field keeps its old text and
                    // only an error is logged.
                    textField.setText(VfsUtil.virtualToIoFile(chosen).getCanonicalPath());
                    historySelectFile = chosen;
                } catch (IOException e) {
                    LOGGER.error("get selected file path error");
                }
            }
        });
    }

    /**
     * Save the information of the signature files in the UI to build.gradle.
     *
     * @param ohosModelFacade ohosModelFacade
     * @param name            name
     * @throws ConfigurationException if the signing configuration in the UI is invalid
     */
    public void writeSigningConfigs(OhosModelFacade ohosModelFacade, String name) throws ConfigurationException {
        // The lookup uses the panel's own label text, not the name parameter; only when that finds
        // nothing is a new configuration added under name.
        OhosSigningConfigItemModel tmpPhosSigningConfigItemModel =
                ohosModelFacade.getOhosSigningConfigItemModel(myNameLable.getText())
                        .orElse(null);
        if(tmpPhosSigningConfigItemModel == null) {
            tmpPhosSigningConfigItemModel = ohosModelFacade.addSigningConfig(name);
        }
        OhosSigningConfigItemModel ohosSigningConfigItemModel = tmpPhosSigningConfigItemModel;
        // A ConfigurationException from validation propagates to the caller before any value is
        // written; a fully empty form passes validation and is written as empty strings.
        if (!validateSignConfigs(name)) {
            return;
        }
        // write the model inside an undo-transparent write action
        CommandProcessor.getInstance()
                .runUndoTransparentAction(() -> WriteAction.run(() -> setNamedObject(ohosSigningConfigItemModel)));
        // Re-snapshots the just-written model so isModified reports false right after saving.
        oldOhosSigningConfigModel = ohosModelFacade.cloneOhosSigningConfigItemModel(tmpPhosSigningConfigItemModel)
                .orElse(null);
    }

    private void setNamedObject(OhosSigningConfigItemModel ohosSigningConfigItemModel) {
        // Both passwords, including the key password, are encrypted with the key for the store
        // file's directory, so moving the store file changes which key decrypts them.
        String encryptStorePassword = getEncryptPassword(myStoreFile.getText(),
                new String(myStorePassword.getPassword()));
        String encryptKeyPassword = getEncryptPassword(myStoreFile.getText(),
                new String(myKeyPassword.getPassword()));
        ohosSigningConfigItemModel.storeFile().setValue(myStoreFile.getText());
        ohosSigningConfigItemModel.storePassword().setValue(encryptStorePassword);
        ohosSigningConfigItemModel.keyAlias().setValue(myKeyAlias.getText());
        ohosSigningConfigItemModel.keyPassword().setValue(encryptKeyPassword);
        // Writes the algorithm field, which the constructor and updateSigningConfigs always set to
        // SIGN_ALG.
        ohosSigningConfigItemModel.signAlg().setValue(mySignAlg.getText());
        ohosSigningConfigItemModel.profile().setValue(myProfileFile.getText());
        ohosSigningConfigItemModel.certpath().setValue(myCertpathFile.getText());
    }

    /**
     * Returns the hex ciphertext of password, or "" when either the store file path or the
     * password is empty, so no key is fetched for an incomplete entry.
     */
    private String getEncryptPassword(String storeFile, String password) {
        if (StringUtils.isEmpty(storeFile)) {
            return "";
        }

        if (StringUtils.isEmpty(password)) {
            return "";
        }

        // The key is tied to the directory holding the store file: for "/keys/release.p12" the key
        // comes from "/keys".
        String meterialDir = new File(StringNormalizer.normalize(storeFile)).getParent();
        byte[] encrpyKey = KEY_MANAGER.readOrCreateKey(meterialDir);
        return CRYPTO_KIT.encrypt2Hex(encrpyKey, password);
    }

    /**
     * Read signature files from build.gradle and display them in the UI.
     *
     * @param ohosModelFacade ohosModelFacade
     */
    public void updateSigningConfigs(OhosModelFacade ohosModelFacade) {
        // Loads the configuration named by the label; if none exists the fields are cleared and
        // the previous snapshot is left as it was.
        OhosSigningConfigItemModel ohosSigningConfigModel = ohosModelFacade.getOhosSigningConfigItemModel(myNameLable.getText())
                .orElse(null);
        if(ohosSigningConfigModel == null){
            clear();
            return;
        }
        myStoreFile.setText(ohosSigningConfigModel.storeFile().valueAsString());
        // The stored ciphertext is decrypted with the key for the stored store file's directory,
        // matching how setNamedObject encrypted it.
        myStorePassword.setText(getDecryptStorePassword(ohosSigningConfigModel.storePassword().valueAsString(),
                ohosSigningConfigModel.storeFile().valueAsString()));
        myKeyAlias.setText(ohosSigningConfigModel.keyAlias().valueAsString());
        myKeyPassword.setText(getDecryptStorePassword(ohosSigningConfigModel.keyPassword().valueAsString(),
                ohosSigningConfigModel.storeFile().valueAsString()));
        // The algorithm is reset to the constant, not read from the model.
        mySignAlg.setText(SIGN_ALG);
        myProfileFile.setText(ohosSigningConfigModel.profile().valueAsString());
        myCertpathFile.setText(ohosSigningConfigModel.certpath().valueAsString());
        // Snapshot taken after loading, so an untouched form reports no modification.
        oldOhosSigningConfigModel = ohosModelFacade.cloneOhosSigningConfigItemModel(ohosSigningConfigModel)
                .orElse(null);
    }

    /**
     * Returns "" when the store file path is empty or decryption yields null; on a CryptoException
     * or any RuntimeException it logs a warning and returns null.
     */
    private String getDecryptStorePassword(String storePassword, String storeFile) {
        if (StringUtils.isEmpty(storeFile)) {
            return "";
        }

        String meterialDir = new File(storeFile).getParent();
        String decrptStorePassword = null;
        try {
            byte[] encrpyKey = KEY_MANAGER.readOrCreateKey(meterialDir);
            decrptStorePassword = CRYPTO_KIT.decryptHex2Str(encrpyKey, storePassword);
            if (decrptStorePassword == null) {
                decrptStorePassword = "";
            }
        } catch (CryptoException ex) {
            LOGGER.warn(ex);
        } catch (RuntimeException ex) {
            LOGGER.warn(ex);
        }
        return decrptStorePassword;
    }

    /**
     * Get the root panel
     *
     * @return the root panel
     */
    public JPanel getRootPanel() {
        return rootPanel;
    }

    /**
     * Check whether the information of the signature files in the UI is modified.
     *
     * @return true if modified
     */
    public boolean isModified() {
        String storeFile = myStoreFile.getText();
        String storePassword = new String(myStorePassword.getPassword());
        String keyAlias = myKeyAlias.getText();
        String keyPassword = new String(myKeyPassword.getPassword());
        String profileFile = myProfileFile.getText();
        String cerPathFile = myCertpathFile.getText();

        // isEmpty settles the all-empty and missing-snapshot cases; null means neither applied and
        // the fields must be compared one by one.
        Boolean emptyFlag = isEmpty(storeFile, keyAlias, profileFile, cerPathFile);
        if (emptyFlag != null) {
            return emptyFlag;
        }

        // Unreachable when the fields are partly filled, since isEmpty already returned true for a
        // null snapshot; kept as a guard for the dereferences below.
        if (oldOhosSigningConfigModel == null) {
            return false;
        }

        if (!storeFile.equals(oldOhosSigningConfigModel.storeFile().valueAsString())) {
            return true;
        }

        // By this point the store file equals the snapshot's, so decrypting with the current path
        // uses the same key as the saved value; a null result from a failed decrypt never equals
        // the field and counts as modified.
        if (!storePassword.equals(getDecryptStorePassword(oldOhosSigningConfigModel.storePassword().valueAsString(),
                storeFile))) {
            return true;
        }

        if (!keyAlias.equals(oldOhosSigningConfigModel.keyAlias().valueAsString())) {
            return true;
        }

        // The key password is decrypted with the store file's directory key as well, mirroring
        // setNamedObject.
        if (!keyPassword
                .equals(getDecryptStorePassword(oldOhosSigningConfigModel.keyPassword().valueAsString(), storeFile))) {
            return true;
        }

        if (!profileFile.equals(oldOhosSigningConfigModel.profile().valueAsString())) {
            return true;
        }

        if (!cerPathFile.equals(oldOhosSigningConfigModel.certpath().valueAsString())) {
            return true;
        }

        return false;
    }

    /**
     * verify the signature files in the UI and report errors if any.
     *
     * @param name  signature name
     * @return true if signature configuration is correct
     * @throws ConfigurationException ConfigurationException
     */
    public boolean validateSignConfigs(String name) throws ConfigurationException {
        // An entirely empty form means nothing is configured and is accepted without further
        // checks.
        if (myStoreFile.getText().length() == 0 && new String(myStorePassword.getPassword()).length() == 0
                && myKeyAlias.getText().length() == 0 && new String(myKeyPassword.getPassword()).length() == 0
                && myProfileFile.getText().length() == 0 && myCertpathFile.getText().length() == 0) {
            return true;
        }
        // Any empty field while others are filled rejects the form; the message template is filled
        // with the configuration name.
        if (myStoreFile.getText().length() == 0 || new String(myStorePassword.getPassword()).length() == 0
                || myKeyAlias.getText().length() == 0 || new String(myKeyPassword.getPassword()).length() == 0
                || myProfileFile.getText().length() == 0 || myCertpathFile.getText().length() == 0) {
            String message = String.format(Locale.ENGLISH, ProjectMgmtBundle.message("singing.config.configure.error.message"), name);
            throw new ConfigurationException(message);
        }
        // Checks run in this order and the first failing path check throws, so later checks are
        // skipped.
        checkKeyStorePath(myStoreFile.getText());
        checkProfilePath(myProfileFile.getText());
        checkCertpathPath(myCertpathFile.getText());
        // Weak passwords only produce an information dialog; they never make validation fail.
        checkStoreAndKeyPassword(name);
        return true;
    }

    /**
     * Builds a dialog title such as "<title> release--<store weak>,<key weak>" for name "release"
     * when both passwords fail the strength check, listing only the weak ones.
     */
    private void checkStoreAndKeyPassword(String name) {
        char[] storePassword = myStorePassword.getPassword();
        boolean storePassIsValid = checkPassword(storePassword);
        char[] keyPassword = myKeyPassword.getPassword();
        boolean keyPassIsValid = checkPassword(keyPassword);
        StringBuilder stringBuilder = new StringBuilder(ProjectMgmtBundle.message("signing.config.password.title")
                + " " + name + "--");
        String storePassInfo = ProjectMgmtBundle.message("signing.config.store.password.weak.title");
        String keyPassInfo = ProjectMgmtBundle.message("signing.config.key.password.weak.title");
        if (!storePassIsValid || !keyPassIsValid) {
            if (!storePassIsValid) {
                stringBuilder.append(storePassInfo + ",");
            }
            if (!keyPassIsValid) {
                stringBuilder.append(keyPassInfo + ",");
            }
            // Drops the trailing comma left by the last append; safe here because this branch
            // appends at least one item ending in a comma.
            stringBuilder = stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            // The password rule text is the dialog body and the built list is its title.
            Messages.showInfoMessage(
                    ProjectMgmtBundle.message("singing.config.password.rule.info"), stringBuilder.toString());
        }
    }

    /**
     * A password counts as strong exactly when the validator throws no SecurityException.
     */
    private boolean checkPassword(char[] password) {
        try {
            PasswordValidator.checkPasswordStrength(password);
            return true;
        } catch (com.huawei.deveco.common.security.util.SecurityException e) {
            return false;
        }
    }


    /**
     * The file must exist and its normalized path must end in ".p12"; existence is checked first,
     * so a missing file reports the existence error even with a wrong suffix.
     */
    private void checkKeyStorePath(String keyStorePath) throws ConfigurationException {
        String normalizesPath = StringNormalizer.normalize(keyStorePath);
        File keyStoreFile = new File(normalizesPath);
        if (!keyStoreFile.exists()) {
            throw new ConfigurationException(ProjectMgmtBundle.message("store.file.exist.error"));
        }

        if (!StringUtil.endsWith(normalizesPath, STORE_FILE_SUFFIX)) {
            throw new ConfigurationException(ProjectMgmtBundle.message("store.file.end.error"));
        }
    }

    /**
     * Same two checks as the store file, with the ".p7b" suffix and profile-specific messages.
     */
    private void checkProfilePath(String profilePath) throws ConfigurationException {
        String normalizesPath = StringNormalizer.normalize(profilePath);
        File keyStoreFile = new File(normalizesPath);
        if (!keyStoreFile.exists()) {
            throw new ConfigurationException(ProjectMgmtBundle.message("profile.file.exist.error"));
        }

        if (!StringUtil.endsWith(normalizesPath, PROFILE_FILE_SUFFIX)) {
            throw new ConfigurationException(ProjectMgmtBundle.message("profile.file.end.error"));
        }
    }

    /**
     * Same two checks, with the ".cer" suffix and certificate-path messages.
     */
    private void checkCertpathPath(String certPath) throws ConfigurationException {
        String normalizesPath = StringNormalizer.normalize(certPath);
        File keyStoreFile = new File(normalizesPath);
        if (!keyStoreFile.exists()) {
            throw new ConfigurationException(ProjectMgmtBundle.message("certpath.file.exist.error"));
        }

        if (!StringUtil.endsWith(normalizesPath, CERTPATH_FILE_SUFFIX)) {
            throw new ConfigurationException(ProjectMgmtBundle.message("certpath.file.end.error"));
        }
    }

    /**
     * Three-way answer for isModified: false when all six fields are empty, true when something is
     * typed but there is no snapshot or the snapshot lacks a required value, otherwise null to
     * continue comparing.
     */
    @Nullable
    private Boolean isEmpty(String storeFile, String keyAlias, String profileFile, String cerPathFile) {
        // Both password fields are read directly here, since the caller passes only the four text
        // values.
        if (StringUtils.isEmpty(storeFile) && myStorePassword.getPassword().length == 0 && StringUtils.isEmpty(keyAlias)
                && myKeyPassword.getPassword().length == 0 && StringUtils
                .isEmpty(profileFile) && StringUtils.isEmpty(cerPathFile)) {
            return false;
        }
        if (oldOhosSigningConfigModel == null) {
            return true;
        }
        // A snapshot with a missing required value cannot match a filled form, so any typed
        // content counts as a change.
        if (isContainEmptyConfig()) {
            return true;
        }
        return null;
    }

    /**
     * True when the snapshot lacks the store file, profile, certificate path or either encrypted
     * password; the key alias and algorithm are not checked.
     */
    private boolean isContainEmptyConfig() {
        if (StringUtils.isEmpty(oldOhosSigningConfigModel.storeFile().valueAsString()) || StringUtils
                .isEmpty(oldOhosSigningConfigModel.profile().valueAsString()) || StringUtils
                .isEmpty(oldOhosSigningConfigModel.certpath().valueAsString()) || StringUtils
                .isEmpty(oldOhosSigningConfigModel.storePassword().valueAsString()) || StringUtils
                .isEmpty(oldOhosSigningConfigModel.keyPassword().valueAsString())) {
            return true;
        }
        return false;
    }


    /**
     * Clear the signing fields in the UI.
     */
    public void clear() {
        // Clears only the six input fields; the algorithm text and the snapshot are left
        // untouched.
        myStoreFile.setText("");
        myStorePassword.setText("");
        myKeyAlias.setText("");
        myKeyPassword.setText("");
        myProfileFile.setText("");
        myCertpathFile.setText("");
    }

    /**
     * setup UI info
     */
    private void $$$setupUI$$$() {
        // Builds the form: a 9-row by 6-column grid in the centre of a BorderLayout panel, with
        // labels in column 1, inputs in column 3 and help-icon labels in column 4.
        JPanel mainPanel = new JPanel();
        rootPanel = mainPanel;
        rootPanel.setLayout(new BorderLayout(0, 0));
        JPanel formPanel = new JPanel();
        // Gaps of -1 let the grid layout use its default spacing.
        formPanel.setLayout(new GridLayoutManager(9, 6, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(formPanel, BorderLayout.CENTER);
        // An empty border with a null title, so the form has no visible frame.
        formPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel label1 = new JLabel();
        myNameLable = label1;
        // The configuration name is shown bold at size 12, keeping the current font family.
        Font label1Font = $$$getFont$$$(null, Font.BOLD, 12, label1.getFont());
        if (label1Font != null) {
            label1.setFont(label1Font);
        }
        label1.setText("");
        // Row 0 holds the name, spanning columns 1 to 3.
        formPanel.add(label1, new GridConstraints(0, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("Store File(*.p12)");
        formPanel.add(label2, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(57, 17), null));
        final TextFieldWithBrowseButton htextFieldWithBrowseButton1 = new TextFieldWithBrowseButton();
        myStoreFile = htextFieldWithBrowseButton1;
        formPanel.add(htextFieldWithBrowseButton1, new GridConstraints(1, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(215, -1), null, null));
        final JLabel label3 = new JLabel();
        label3.setText("Store Password");
        formPanel.add(label3, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(57, 17), null));
        final JLabel label4 = new JLabel();
        label4.setText("Key Alias");
        formPanel.add(label4, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(57, 17), null));
        final JLabel label5 = new JLabel();
        label5.setText("Key Password");
        formPanel.add(label5, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(57, 17), null));
        final JLabel label6 = new JLabel();
        label6.setText("Profile File");
        formPanel.add(label6, new GridConstraints(6, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(57, 17), null));
        final JLabel label7 = new JLabel();
        label7.setText("Certpath File");
        formPanel.add(label7, new GridConstraints(7, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(57, 17), null));
        final TextFieldWithBrowseButton htextFieldWithBrowseButton2 = new TextFieldWithBrowseButton();
        myCertpathFile = htextFieldWithBrowseButton2;
        formPanel.add(htextFieldWithBrowseButton2, new GridConstraints(7, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(215, -1), null, null));
        final Spacer spacer1 = new Spacer();
        // A vertical spacer in the last row pushes the fields to the top.
        formPanel.add(spacer1, new GridConstraints(8, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(-1, 16), null));
        final Spacer spacer2 = new Spacer();
        // Spacers in columns 5 and 0 give a side margin at least 10 pixels wide.
        formPanel.add(spacer2, new GridConstraints(7, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 1, null, new Dimension(10, -1), null));
        final Spacer spacer3 = new Spacer();
        formPanel.add(spacer3, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, 2, 1, null, new Dimension(10, -1), null));
        final TextFieldWithBrowseButton htextFieldWithBrowseButton3 = new TextFieldWithBrowseButton();
        myProfileFile = htextFieldWithBrowseButton3;
        formPanel.add(htextFieldWithBrowseButton3, new GridConstraints(6, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(215, -1), null, null));
        final JTextField textField1 = new JTextField();
        myKeyAlias = textField1;
        textField1.setText("");
        formPanel.add(textField1, new GridConstraints(3, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JPasswordField passwordField1 = new JPasswordField();
        myStorePassword = passwordField1;
        formPanel.add(passwordField1, new GridConstraints(2, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JPasswordField passwordField2 = new JPasswordField();
        myKeyPassword = passwordField2;
        formPanel.add(passwordField2, new GridConstraints(4, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel label8 = new JLabel();
        label8.setText("Sign Alg");
        formPanel.add(label8, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(57, 17), null));
        final JTextField textField2 = new JTextField();
        mySignAlg = textField2;
        textField2.setText("");
        formPanel.add(textField2, new GridConstraints(5, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel label9 = new JLabel();
        // Empty labels next to the password, profile and certificate fields; the constructor gives
        // them a help icon and tooltip.
        storePasswordLabel = label9;
        label9.setText("");
        formPanel.add(label9, new GridConstraints(2, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label10 = new JLabel();
        keyPasswordLabel = label10;
        label10.setText("");
        formPanel.add(label10, new GridConstraints(4, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label11 = new JLabel();
        profileLabel = label11;
        label11.setText("");
        formPanel.add(label11, new GridConstraints(6, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label12 = new JLabel();
        certPathFileLabel = label12;
        label12.setText("");
        formPanel.add(label12, new GridConstraints(7, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * Get the root component
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel as getRootPanel.
        return rootPanel;
    }

    /**
     * Returns a font with the requested family, style and size, falling back to currentFont's
     * values; null when there is no current font. With fontName null, Font.BOLD and 12 it returns
     * the current family in bold at size 12.
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) {
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            // A requested family is used only if a test font of it can display 'a' and '1';
            // otherwise the current family is kept.
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        // A negative style or size keeps the current font's value.
        return new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
    }

}
