/*
 * Modal dialog that shows a router IP and collects a password. The OK action starts disabled and
 * is enabled by document events only while the field is non-empty; pressing OK copies the field
 * into password before closing, so getPassword returns null if the dialog was cancelled.
 */
package com.huawei.harmony.run.deployment;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.Nullable;

/**
 * Dialog asking for the password of a router.
 */
public class EnterPasswordDialog extends DialogWrapper implements DocumentListener {

  private JPasswordField passwordText;

  private String password;

  private final String myIP;

  public EnterPasswordDialog(Project project, String IP, String title) {
    super(project, true);
    this.myIP = IP;
    setTitle(title);
    setModal(true);
    // init must come after the IP and title are set, because it builds the center panel, which
    // reads myIP.
    init();
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    JPanel jpanel = new JPanel();
    // Null layout: each component is placed by absolute bounds inside a 300 by 100 panel.
    jpanel.setLayout(null);
    jpanel.setPreferredSize(new Dimension(300, 100));
    JLabel ipLabel = new JLabel("Router IP:", SwingConstants.LEFT);
    ipLabel.setBounds(5, 15, 75, 30);
    jpanel.add(ipLabel);
    JLabel ipContent = new JLabel(myIP);
    ipContent.setBounds(80, 15, 165, 30);
    jpanel.add(ipContent);
    JLabel passwordLabel = new JLabel("Password:", SwingConstants.LEFT);
    passwordLabel.setBounds(5, 55, 75, 30);
    jpanel.add(passwordLabel);
    passwordText = new JPasswordField(20);
    passwordText.setBounds(80, 55, 200, 30);
    passwordText.getDocument().addDocumentListener(this);
    jpanel.add(passwordText);
    getOKAction().setEnabled(false);
    return jpanel;
  }

  public String getPassword() {
    return password;
  }

  @Override
  protected void doOKAction() {
    this.password = String.valueOf(passwordText.getPassword());
    super.doOKAction();
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    // Any insertion leaves text in the field, so OK can be enabled without checking the length.
    getOKAction().setEnabled(true);
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    // A removal may empty the field, so the remaining length decides.
    if (passwordText.getPassword().length > 0) {
      getOKAction().setEnabled(true);
    } else {
      getOKAction().setEnabled(false);
    }
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    if (passwordText.getPassword().length > 0) {
      getOKAction().setEnabled(true);
    } else {
      getOKAction().setEnabled(false);
    }
  }
}
