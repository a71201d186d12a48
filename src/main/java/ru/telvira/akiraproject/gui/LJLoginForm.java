/*
 * Modal Swing login dialog where the user picks or types an identity name and either logs in or
 * skips login. Both paths check the name against IdentityManager; an unknown name gets a copy of
 * the _default_ template, the user is asked whether to save it, and a declined copy is removed
 * again once getByName has read it. The chosen identity gets its LiveJournal object built; Login
 * also connects and keeps the dialog open on failure. doModal blocks until the dialog is disposed
 * and returns the accepted name or null.
 */
package ru.telvira.akiraproject.gui;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import fi.iki.santtu.md5.MD5;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.w3c.dom.Node;

import ru.telvira.akiraproject.IdentityManager;
import ru.telvira.akiraproject.LJIdentity;

public class LJLoginForm extends JDialog {

	private static final long serialVersionUID = -212756692853253772L;
	private JPanel jContentPane = null;
	private JPanel fieldsPane = null;
	private JLabel lblPassword = null;
	private JLabel lblUserName = null;
	private JPasswordField pwdPassword = null;
	private JButton btnSkipLogin = null;
	private JButton btnLogin = null;
	
	private JLabel imgLabel = null;
	
	/**
	 * Identity looked up by the last Login or Skip Login; the close handler reads it.
	 */
	private LJIdentity values = null;
	private IdentityManager mgr = null;
	
	private JComboBox cbUserName = null;
	/**
	 * Set only by Skip Login; read by the close handler.
	 */
	protected boolean skiplogin = false;
	protected boolean prefchanged = false;
	private JPanel jPanel = null;
	
	/**
	 * Accepted identity name returned by doModal; null until a login or skip succeeds.
	 */
	private String name;
	
	
	/**
	 * This is the default constructor
	 */
	public LJLoginForm() {
		super();
		initialize();
	}
	
	public LJLoginForm(IdentityManager im) {
		super();
		initialize();
		this.mgr = im;
		
		// The combo box lists the names in settings order, without the _default_ template.
		ArrayList<String> names = this.mgr.getNames();
		for (String i : names) {
			this.getCbUserName().addItem(i);
		}
	}		

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		try {
		    // The look and feel is set globally before any component of the dialog is built, so
		    // all of them use it; if unsupported, the default stays.
		    UIManager.setLookAndFeel(new WindowsLookAndFeel());
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
		this.setSize(252, 328);
		// Being modal makes setVisible in doModal block until dispose.
		this.setModal(true);
		this.setResizable(false);
		this.setMinimumSize(new Dimension(230, 280));
		this.setMaximumSize(new Dimension(270, 320));
		this.setTitle("Akira Login");
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setContentPane(getJContentPane());
		
		this.addWindowListener(new WindowListener(){
			public void windowOpened(WindowEvent arg0) {	}
			public void windowClosing(WindowEvent arg0) {
				// keep the result only for a connected identity chosen via skip login
				if (values!=null) {
					// The empty branch is the keep case; every other combination clears both
					// values and name, so doModal returns null. windowClosing fires only when the
					// user closes the window, not on dispose().
					if ((values.getLiveJournal().isConnected())&&(skiplogin)) {
					} else {
						values = null;
						name = null;
					}
				}
			}
			public void windowClosed(WindowEvent arg0) {	}
			public void windowIconified(WindowEvent arg0) { }
			public void windowDeiconified(WindowEvent arg0) { }
			public void windowActivated(WindowEvent arg0) {
			}
			public void windowDeactivated(WindowEvent arg0) {
			}
		});	
	}
	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			BorderLayout borderLayout = new BorderLayout();
			borderLayout.setHgap(3);
			borderLayout.setVgap(3);
			imgLabel = new JLabel();
			imgLabel.setText("");
			imgLabel.setHorizontalAlignment(SwingConstants.CENTER);
			imgLabel.setPreferredSize(new Dimension(150, 150));
			imgLabel.setIcon(new ImageIcon(getClass().getResource("/ru/telvira/akiraproject/gui/logo.png")));
			jContentPane = new JPanel();
			jContentPane.setLayout(borderLayout);
			jContentPane.add(getFieldsPane(), BorderLayout.CENTER);
			jContentPane.add(imgLabel, BorderLayout.NORTH);
			jContentPane.add(getJPanel(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}
	/**
	 * This method initializes fieldsPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getFieldsPane() {
		if (fieldsPane == null) {
			// Grid: row 0 holds the user name, row 1 the password; right-aligned labels sit in
			// column 0 and the fields in column 1 take all extra width via weightx 1.
			GridBagConstraints passwordConstraints = new GridBagConstraints();
			passwordConstraints.fill = GridBagConstraints.HORIZONTAL;
			passwordConstraints.gridx = 1;
			passwordConstraints.gridy = 1;
			passwordConstraints.ipadx = 0;
			passwordConstraints.ipady = 0;
			passwordConstraints.weightx = 1.0D;
			passwordConstraints.insets = new Insets(3,3,3,3);
			GridBagConstraints passwordLabelConstraints = new GridBagConstraints();
			passwordLabelConstraints.insets = new Insets(3,3,3,3);
			passwordLabelConstraints.gridy = 1;
			passwordLabelConstraints.ipadx = 0;
			passwordLabelConstraints.ipady = 0;
			passwordLabelConstraints.anchor = GridBagConstraints.EAST;
			passwordLabelConstraints.gridx = 0;
			GridBagConstraints userNameFieldConstraints = new GridBagConstraints();
			userNameFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			userNameFieldConstraints.gridx = 1;
			userNameFieldConstraints.gridy = 0;
			userNameFieldConstraints.ipadx = 0;
			userNameFieldConstraints.ipady = 0;
			userNameFieldConstraints.weightx = 1.0D;
			userNameFieldConstraints.insets = new Insets(3,3,3,3);
			GridBagConstraints userNameLabelConstraints = new GridBagConstraints();
			userNameLabelConstraints.gridx = 0;
			userNameLabelConstraints.ipadx = 0;
			userNameLabelConstraints.ipady = 0;
			userNameLabelConstraints.anchor = GridBagConstraints.EAST;
			userNameLabelConstraints.insets = new Insets(3,3,3,3);
			userNameLabelConstraints.gridy = 0;
			GridBagConstraints panelConstraints = new GridBagConstraints();
			panelConstraints.insets = new Insets(3,3,3,3);
			panelConstraints.gridy = 5;
			panelConstraints.gridwidth = 2;
			panelConstraints.fill = GridBagConstraints.HORIZONTAL;
			panelConstraints.gridx = 1;
			lblUserName = new JLabel();
			lblUserName.setText(ResourceBundleHelper.getString("LJLoginForm.lblUsername"));
			lblUserName.setHorizontalTextPosition(SwingConstants.RIGHT);
			lblUserName.setHorizontalAlignment(SwingConstants.RIGHT);
			lblPassword = new JLabel();
			lblPassword.setText(ResourceBundleHelper.getString("LJLoginForm.lblPassword"));
			lblPassword.setHorizontalTextPosition(SwingConstants.RIGHT);
			lblPassword.setHorizontalAlignment(SwingConstants.RIGHT);
			fieldsPane = new JPanel(new SpringLayout());
			// The GridBagLayout set here replaces the SpringLayout passed to the constructor and
			// is the one used.
			fieldsPane.setLayout(new GridBagLayout());
			fieldsPane.setPreferredSize(new Dimension(120, 4));
			
			fieldsPane.add(lblUserName, userNameLabelConstraints);
			fieldsPane.add(getCbUserName(), userNameFieldConstraints);
			fieldsPane.add(lblPassword, passwordLabelConstraints);
			fieldsPane.add(getJPasswordField(), passwordConstraints);

		}
		return fieldsPane;
	}
	/**
	 * This method initializes jPasswordField	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	private JPasswordField getJPasswordField() {
		if (pwdPassword == null) {
			pwdPassword = new JPasswordField();
			pwdPassword.setPreferredSize(new Dimension(80, 20));
		}
		return pwdPassword;
	}
	
	private void onSkipLogin() {
		// With an editable combo the selected item is whatever text was typed or chosen.
		String vals = this.cbUserName.getSelectedItem().toString();
		if (vals.equals("")) {
			JOptionPane.showMessageDialog(null,ResourceBundleHelper.getString("LJLoginForm.msgEmptyFields"),ResourceBundleHelper.getString("LJLoginForm.titleEmptyFields"),JOptionPane.INFORMATION_MESSAGE);
		} else {
			Node added = null;
			// Unknown name: the template copy is appended to the DOM at once so getByName can find
			// it; saving it and adding it to the manager's name list happen only on Yes.
			if (!this.mgr.hasName(vals)) {
				added = this.mgr.createIdentity(vals);
				if (JOptionPane.showConfirmDialog(null,ResourceBundleHelper.getString("LJLoginForm.msgAddNewIdentity"),ResourceBundleHelper.getString("LJLoginForm.titleAddNewIdentity"),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION) {
					this.mgr.saveToFile();
					// Adding to the manager's own list makes hasName true, which keeps the copy in
					// the DOM below.
					this.mgr.getNames().add(vals);
				}
				// The name is offered in the combo box even when declined.
				this.cbUserName.addItem(vals);
			}
			// Skip Login uses an empty password hash and no connection is attempted.
			values = this.mgr.getByName(vals, "");
			// A declined name's copy serves only this lookup, so no later save writes it.
			if (!this.mgr.hasName(vals)) added.getParentNode().removeChild(added);
			// Builds the LiveJournal object for the identity; login is not called on this path.
			values.constructLJ();
			skiplogin = true;
			name = vals;
			// dispose ends the modal setVisible in doModal, which then returns name.
			this.dispose();
		}
	}

	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		if (btnSkipLogin == null) {
			btnSkipLogin = new JButton();
			btnSkipLogin.setText(ResourceBundleHelper.getString("LJLoginForm.btnSkipLogin"));
			btnSkipLogin.setPreferredSize(new Dimension(100, 20));
			btnSkipLogin.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					onSkipLogin();
				}
			});
		}
		return btnSkipLogin;
	}
	
	private void onLogin() {	
		// The password char array becomes a String so it can be checked for emptiness and hashed.
		String[] vals = new String[]{this.cbUserName.getSelectedItem().toString(),new String(this.pwdPassword.getPassword())};
		// Both name and password must be non-empty, otherwise a notice is shown and the dialog
		// stays.
		if (vals[0].equals("")||vals[1].equals("")) {
			JOptionPane.showMessageDialog(null,ResourceBundleHelper.getString("LJLoginForm.msgEmptyFields"),ResourceBundleHelper.getString("LJLoginForm.titleEmptyFields"),JOptionPane.INFORMATION_MESSAGE);
		} else {
			Node added = null;
			// Same unknown-name handling as in onSkipLogin.
			if (!this.mgr.hasName(vals[0])) {
				added = this.mgr.createIdentity(vals[0]);
				if (JOptionPane.showConfirmDialog(null,ResourceBundleHelper.getString("LJLoginForm.msgAddNewIdentity"),ResourceBundleHelper.getString("LJLoginForm.titleAddNewIdentity"),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION) {
					this.mgr.saveToFile();
					this.mgr.getNames().add(vals[0]);
				}
				this.cbUserName.addItem(vals[0]);
			}
			// The password reaches the identity only as its hex MD5 digest.
			values = this.mgr.getByName(vals[0], new MD5(vals[1]).asHex());
			// added is non-null whenever hasName is false here, since a name missing from the list
			// was given a copy above.
			if (!this.mgr.hasName(vals[0])) added.getParentNode().removeChild(added);
			values.constructLJ();

			// login returns a message that is shown only if the connection did not come up.
			String mes = values.getLiveJournal().login();
			// On success the name is recorded and the dialog closed; on failure it stays open for
			// another try, with values still set.
			if (values.getLiveJournal().isConnected()) {
				name = vals[0];
				this.dispose();		
			} 
			else {
				JOptionPane.showMessageDialog(null,mes,ResourceBundleHelper.getString("LJLoginForm.msgLoginFailed"),JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton1() {
		if (btnLogin == null) {
			btnLogin = new JButton();
			btnLogin.setText(ResourceBundleHelper.getString("LJLoginForm.btnLogin"));
			btnLogin.setPreferredSize(new Dimension(100, 20));
			btnLogin.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					onLogin();
				}
			});
		}
		return btnLogin;
	}

	/**
	 * Blocks while the modal dialog is shown and returns name, which is null when no login or skip
	 * succeeded or the close handler cleared it.
	 */
	public String doModal() {
		this.setVisible(true);
		return this.name;
	}
	/**
	 * This method initializes cbUserName	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getCbUserName() {
		if (cbUserName == null) {
			cbUserName = new JComboBox();
			// Editable so a name not yet in the settings can be typed.
			cbUserName.setEditable(true);
			cbUserName.setPreferredSize(new Dimension(80, 20));
		}
		return cbUserName;
	}
	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			// Login comes first, then Skip Login.
			jPanel.add(getJButton1(), null);
			jPanel.add(getJButton(), null);
		}
		return jPanel;
	}
}
