/*
 * Asks for a key store path, passwords, an alias, a validity and distinguished name parts. Next
 * checks these, builds a keytool command map with encrypted passwords, runs it through
 * CertificateManager, remembers the path, then replaces this dialog with
 * CertificateRequestFileConfig filled from that map. Choose Existing skips key generation and
 * opens the request dialog empty. fillPage does the reverse of buildCommand, so a map handed back
 * by the request dialog refills every field, and csrPath carries the request path through that
 * round trip.
 */
package com.huawei.certificate.component;

import com.huawei.certificate.common.CertificateBundle;
import com.huawei.certificate.constant.KeytoolConstant;
import com.huawei.certificate.exception.CertificateException;
import com.huawei.certificate.manager.CertificateManager;
import com.huawei.certificate.util.CryptUtil;
import com.huawei.certificate.util.KeyCSRFileUtil;
import com.huawei.certificate.util.PasswordUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * First step of making a signing key: a new key store with one key, made with the JDK's keytool. The next step asks
 * for the certificate request of that key.
 */
public class GenerateKeyConfigPanel extends DialogWrapper {
    /**
     * Used only to log failures from running the key generation.
     */
    private static final Logger LOG = Logger.getInstance(GenerateKeyConfigPanel.class);
    /**
     * Matched against the file name alone, not the whole path: 1 to 64 characters from the class,
     * then ".p12". For example "release_key.p12" matches, while "release key.p12" fails on the
     * space and "key.P12" fails because matching is case-sensitive.
     */
    private static final Pattern REG_KEY_STORE_PATH = Pattern.compile("[a-zA-Z0-9-_]{1,64}\\.p12$");
    /**
     * Prefills the validity field; the value reaches the command as text.
     */
    private static final String DEFAULT_VALIDITY_YEARS = "25";

    private final Project project;
    private final JPanel rootPanel = new JPanel(new BorderLayout());
    private final TextFieldWithBrowseButton keyStoreInput = new TextFieldWithBrowseButton();
    private final JPasswordField keyStorePasswordField = new JPasswordField();
    private final JPasswordField confirmKeyStorePasswordField = new JPasswordField();
    private final JTextField aliasInput = new JTextField();
    private final JPasswordField keyPasswordField = new JPasswordField();
    private final JPasswordField confirmKeyPasswordField = new JPasswordField();
    private final JTextField validityInput = new JTextField(DEFAULT_VALIDITY_YEARS);
    /**
     * Each key serves both as a row label and as the attribute name in the dname string, and
     * fillPage matches names against these keys. Insertion order sets the order of both the rows
     * and the dname parts.
     */
    private final Map<String, JTextField> dnameInputs = new LinkedHashMap<>();
    private final JButton chooseExistingButton = new JButton("Choose Existing");
    private final JButton cancelButton = new JButton("Cancel");
    private final JButton nextButton = new JButton("Next");
    /**
     * Request file path taken from an earlier command. It is null unless fillPage received one,
     * and it is put back into the command after generation.
     */
    private String csrPath;

    /**
     * Order matters here: dnameInputs must be filled before layoutPanel iterates it, and init()
     * comes last because DialogWrapper then asks createCenterPanel for rootPanel, which must
     * already be built.
     */
    public GenerateKeyConfigPanel(Project project) {
        super(project, false);
        this.project = project;
        dnameInputs.put(KeytoolConstant.FIRST_AND_LAST_NAME, new JTextField());
        dnameInputs.put(KeytoolConstant.ORGANIZATIONAL_UNIT, new JTextField());
        dnameInputs.put(KeytoolConstant.ORGANIZATION, new JTextField());
        dnameInputs.put(KeytoolConstant.CITY_OR_LOCALITY, new JTextField());
        dnameInputs.put(KeytoolConstant.STATE_OR_PROVINCE, new JTextField());
        dnameInputs.put(KeytoolConstant.COUNTRY_CODE, new JTextField());
        setTitle(CertificateBundle.message("generate.keyAndCSR.title"));
        setModal(true);
        layoutPanel();
        addListeners();
        init();
    }

    private void layoutPanel() {
        // Zero rows means any number of rows, and there are two columns. Because addRow adds a
        // label and then its input, each label sits to the left of its field.
        JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
        addRow(form, "Key Store File (*.p12)", keyStoreInput);
        addRow(form, "Key Store Password", keyStorePasswordField);
        addRow(form, "Confirm Password", confirmKeyStorePasswordField);
        addRow(form, "Key Alias", aliasInput);
        addRow(form, "Key Password", keyPasswordField);
        addRow(form, "Confirm Key Password", confirmKeyPasswordField);
        addRow(form, "Validity (years)", validityInput);
        for (Map.Entry<String, JTextField> entry : dnameInputs.entrySet()) {
            addRow(form, entry.getKey(), entry.getValue());
        }
        // The dialog supplies its own buttons; createSouthPanel returns null, so DialogWrapper's
        // default button row is not shown.
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(chooseExistingButton);
        buttons.add(cancelButton);
        buttons.add(nextButton);
        rootPanel.add(form, BorderLayout.CENTER);
        rootPanel.add(buttons, BorderLayout.SOUTH);
    }

    private static void addRow(JPanel form, String label, JComponent input) {
        form.add(new JLabel(label));
        form.add(input);
    }

    private void addListeners() {
        // The browse dialog opens in the folder of the last key store saved at the end of
        // generateKey, or with an empty location when no such path has a parent.
        keyStoreInput.addActionListener(new SaveFileListener(rootPanel, keyStoreInput,
                CertificateBundle.message("certificate.please.insert.keyStorePath"), "p12") {
            @NotNull
            @Override
            protected String getDefaultLocation() {
                String lastKeyStorePath = PropertiesComponent.getInstance(project)
                        .getValue(KeytoolConstant.LAST_KEYSTORE_PATH);
                return KeyCSRFileUtil.getParentPath(lastKeyStorePath).orElse("");
            }
        });
        // Closes this dialog first and opens the request dialog without making a key.
        chooseExistingButton.addActionListener(event -> {
            dispose();
            new CertificateRequestFileConfig(project).show();
        });
        cancelButton.addActionListener(event -> dispose());
        // This dialog is disposed only after generateKey succeeds. On any check or generation
        // error it stays open with its input intact, and the message is shown instead.
        nextButton.addActionListener(event -> {
            try {
                Map<String, String> command = generateKey();
                dispose();
                CertificateRequestFileConfig requestDialog = new CertificateRequestFileConfig(project);
                requestDialog.fillPage(command);
                requestDialog.show();
            } catch (ConfigurationException | CertificateException exception) {
                Messages.showErrorDialog(exception.getMessage(), CertificateBundle.message("generate.keyAndCSR.title"));
            }
        });
    }

    /**
     * Fills the form again from a command of an earlier run, as the request dialog's "Previous" hands it back.
     */
    public void fillPage(@Nullable Map<String, String> cmdMap) {
        // With null or an empty map, the form keeps its current values.
        if (cmdMap == null || cmdMap.isEmpty()) {
            return;
        }
        String keyStorePath = cmdMap.get(KeytoolConstant.KEY_STORE_PARAMETER);
        keyStoreInput.setText(keyStorePath);
        // Passwords are stored encrypted with the key store path as an input, so they are
        // decrypted with the same path. Each one fills both its field and its confirm field, so
        // the match check passes if left unchanged.
        String storePassword = CryptUtil.getDecryptStorePassword(cmdMap.get(KeytoolConstant.STORE_PASS_PARAMETER),
                keyStorePath);
        keyStorePasswordField.setText(storePassword);
        confirmKeyStorePasswordField.setText(storePassword);
        aliasInput.setText(cmdMap.get(KeytoolConstant.ALIAS_PARAMETER));
        String keyPassword = CryptUtil.getDecryptStorePassword(cmdMap.get(KeytoolConstant.KEY_PASS_PARAMETER),
                keyStorePath);
        keyPasswordField.setText(keyPassword);
        confirmKeyPasswordField.setText(keyPassword);
        // Without a validity in the map, the field keeps its current text.
        if (cmdMap.get(KeytoolConstant.VALIDITY_PARAMETER) != null) {
            validityInput.setText(cmdMap.get(KeytoolConstant.VALIDITY_PARAMETER));
        }
        String dname = cmdMap.get(KeytoolConstant.DNAME_PARAMETER);
        if (dname != null) {
            // Each part is split only at its first '=', so "X=a=b" gives the name X and the value
            // "a=b". Parts without '=' or with a name not in dnameInputs are skipped.
            for (String part : dname.split(KeytoolConstant.COMMA)) {
                String[] pair = part.split("=", 2);
                if (pair.length == 2 && dnameInputs.containsKey(pair[0])) {
                    dnameInputs.get(pair[0]).setText(pair[1]);
                }
            }
        }
        // Overwrites csrPath even when the map has no request path, leaving it null.
        csrPath = cmdMap.get(KeytoolConstant.CSR_PATH);
    }

    /**
     * Checks the form, makes the key store and its key, and returns the command for the request dialog.
     */
    private Map<String, String> generateKey() throws ConfigurationException, CertificateException {
        // Checks run in order and the first failure throws: empty path, bad file name, missing
        // parent folder, store password pair, empty alias, key password pair. The Next handler
        // shows the thrown message.
        String keyStorePath = keyStoreInput.getText().trim();
        String title = CertificateBundle.message("generate.keyAndCSR.title");
        if (StringUtil.isEmpty(keyStorePath)) {
            throw new ConfigurationException(CertificateBundle.message("certificate.please.insert.keyStorePath"), title);
        }
        if (!REG_KEY_STORE_PATH.matcher(new File(keyStorePath).getName()).matches()) {
            throw new ConfigurationException(CertificateBundle.message("certificate.check.keyStorePath"), title);
        }
        // getAbsoluteFile gives a bare name such as "key.p12" the working directory as its parent;
        // without it, getParentFile would be null and the check would always fail for such names.
        File folder = new File(keyStorePath).getAbsoluteFile().getParentFile();
        if (folder == null || !folder.isDirectory()) {
            throw new ConfigurationException(CertificateBundle.message("certificate.check.certificate.directory.exist"),
                    title);
        }
        PasswordUtil.checkPassword(keyStorePasswordField.getPassword(), confirmKeyStorePasswordField.getPassword());
        if (StringUtil.isEmpty(aliasInput.getText().trim())) {
            throw new ConfigurationException(CertificateBundle.message("certificate.please.insert.alias"), title);
        }
        PasswordUtil.checkPassword(keyPasswordField.getPassword(), confirmKeyPasswordField.getPassword());
        // The command is built only after every check has passed.
        Map<String, String> command = buildCommand(keyStorePath);
        try {
            // A false result and the caught exceptions all end in the same generic error. Only the
            // exceptions are logged.
            if (!CertificateManager.generateKeyOrCSR(command, KeytoolConstant.GENERATE_KEY)) {
                throw new ConfigurationException(CertificateBundle.message("generate.csr.error"), title);
            }
        } catch (IOException | InterruptedException | NumberFormatException e) {
            LOG.warn(e);
            throw new ConfigurationException(CertificateBundle.message("generate.csr.error"), title);
        }
        // The path is remembered per project only after a successful run; getDefaultLocation reads
        // it back for the browse dialog.
        PropertiesComponent.getInstance(project).setValue(KeytoolConstant.LAST_KEYSTORE_PATH, keyStorePath);
        // Added after keytool has run, so the request path goes only to the request dialog, not to
        // key generation.
        if (csrPath != null) {
            command.put(KeytoolConstant.CSR_PATH, csrPath);
        }
        return command;
    }

    private Map<String, String> buildCommand(String keyStorePath) {
        // The map is keyed by KeytoolConstant parameter names, so its order does not matter. The
        // passwords are put in only in encrypted form.
        Map<String, String> command = new HashMap<>();
        command.put(KeytoolConstant.ALIAS_PARAMETER, aliasInput.getText().trim());
        command.put(KeytoolConstant.KEY_ALG_PARAMETER, KeytoolConstant.KEY_ALG);
        // The key algorithm and size are fixed constants and are not taken from the form.
        command.put(KeytoolConstant.KEY_SIZE_PARAMETER, KeytoolConstant.KEY_SIZE);
        StringBuilder dname = new StringBuilder();
        for (Map.Entry<String, JTextField> entry : dnameInputs.entrySet()) {
            // A separator goes before every part except the first. With two inputs A = "x" and B =
            // "y" the result is "A=x", then COMMA, then "B=y". An empty field still adds its name
            // with an empty value.
            if (dname.length() > 0) {
                dname.append(KeytoolConstant.COMMA);
            }
            dname.append(entry.getKey()).append('=').append(entry.getValue().getText().trim());
        }
        command.put(KeytoolConstant.DNAME_PARAMETER, dname.toString());
        command.put(KeytoolConstant.KEY_PASS_PARAMETER,
                CryptUtil.getEncryptPassword(keyStorePath, keyPasswordField.getPassword()));
        command.put(KeytoolConstant.VALIDITY_PARAMETER, validityInput.getText().trim());
        command.put(KeytoolConstant.KEY_STORE_PARAMETER, keyStorePath);
        command.put(KeytoolConstant.STORE_PASS_PARAMETER,
                CryptUtil.getEncryptPassword(keyStorePath, keyStorePasswordField.getPassword()));
        return command;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // The panel is built once in the constructor and returned here.
        return rootPanel;
    }

    @Override
    protected JComponent createSouthPanel() {
        // Returning null removes DialogWrapper's standard OK and Cancel row, so only this dialog's
        // own buttons close it.
        return null;
    }
}
