/*
 * Builds a modal Swing dialog that shows one identity's connection settings read-only and lets the
 * user change two things: whether avatar pictures load for that identity, and which interface
 * locale the identity manager uses. The named constructor first builds the whole component tree
 * through initialize and the lazy getters, then fills the widgets from the identity and the
 * manager. The widget fields are shared by the getters, the constructor and onOk. OK writes back
 * the checkbox and the locale choice and then disposes; Cancel or closing the window disposes
 * without writing anything.
 */
package ru.telvira.akiraproject.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import ru.telvira.akiraproject.IdentityManager;
import ru.telvira.akiraproject.LJIdentity;

/**
 * Every component field starts null and is created on the first call to its getter, so each getter
 * builds its subtree once and later calls return the same object.
 */
public class SettingsDialog extends JDialog {
	private JPanel jContentPane = null;

	private JTabbedPane jTabbedPane = null;

	private JPanel generalSettingsPanel = null;

	private JPanel guiSettingsPanel = null;

	private JPanel serverSettingsPanel = null;

	private JPanel jPanel1 = null;

	private JLabel lblServer = null;

	private JTextField tfServer = null;

	private JPanel jPanel = null;

	private JLabel lblPort = null;

	private JTextField tfPort = null;

	private JPanel jPanel2 = null;

	private JLabel lblPath = null;

	private JTextField tfPath = null;

	private JPanel jPanel3 = null;

	private JLabel lblAPI = null;

	private JComboBox CbAPI = null;

	private JPanel jPanel4 = null;

	private JButton jButton = null;

	private JButton jButton1 = null;

	private JPanel generalGUISettingsPanel = null;

	private JPanel jPanel9 = null;

	private JLabel lblMoods = null;

	private JComboBox cbMoods = null;

	private JPanel jPanel7 = null;

	private JCheckBox cbLoadAvatars = null;

	private JPanel jPanel5 = null;

	private JLabel lblLocale = null;

	private JComboBox cbLocale = null;

	/**
	 * Identity being edited, looked up by name in the constructor; onOk writes the avatar flag
	 * into it.
	 */
	private LJIdentity idn;

	/**
	 * Supplies the identity and the locale list, and receives the chosen locale on OK.
	 */
	private IdentityManager imgr;

	/**
	 * This is the default constructor
	 */
	public SettingsDialog() {
		// This path leaves idn and imgr null, so the dialog can only show layout; pressing OK
		// dereferences both fields.
		initialize();
	}

	/**
	 * This is the class constructor
	 */
	public SettingsDialog(String nm, IdentityManager imgr) {
		// This must come first, because the widget fields are only created by the getters that
		// initialize reaches; the setText and addItem calls below would otherwise hit null fields.
		initialize();
		this.idn = imgr.getIdentity(nm);
		this.imgr = imgr;
		this.tfServer.setText(idn.getLiveJournal().get_server());
		// Appending to an empty string turns the port value into its text form for the field.
		this.tfPort.setText(idn.getLiveJournal().get_port() + "");
		// Only this checkbox and the locale box are editable; the other widgets filled here are
		// disabled and serve as a read-only display.
		this.cbLoadAvatars.setSelected(idn.isLoadUpics());
		// The API and mood combos each get a single item, the current value, so they show it but
		// offer no alternatives.
		this.CbAPI.addItem(idn.getApi());
		this.cbMoods.addItem(idn.get_moodpath());
		this.tfPath.setText(idn.getLiveJournal().get_path());
		// HashMap iteration order is unspecified, so the locale entries appear in arbitrary order.
		// The entry whose code the settings hold now is selected, so OK without a change keeps it.
		HashMap<String, String> locales = imgr.getLocalesList();
		Iterator<String> it = locales.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			cbLocale.addItem(key);
			// Keys are what the user sees and picks, while values are compared with the manager's
			// current locale to find the one to preselect. If no value matches, the combo keeps
			// the first key added, which the default model selects automatically; an empty map
			// leaves nothing selected.
			if (locales.get(key).equals(imgr.getLocale())) cbLocale.setSelectedItem(key);
		}
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// The size is fixed at 316 by 344 pixels, and the layouts below fit into it; pack is not
		// called, so their preferred sizes do not size the window.
		this.setSize(316, 344);
		// Closing with the window button disposes without calling onOk, so it behaves like Cancel.
		this.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		this.setTitle(ResourceBundleHelper.getString("SettingsDialog.titleRoot"));
		// Because the dialog is modal, the caller's setVisible blocks until OK, Cancel or a window
		// close disposes it.
		this.setModal(true);
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			// The tabs fill the center, and the OK/Cancel strip sits in the south at its preferred
			// height.
			jContentPane.add(getJTabbedPane(), BorderLayout.CENTER);
			jContentPane.add(getJPanel4(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTabbedPane
	 * 
	 * @return javax.swing.JTabbedPane
	 */
	private JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			// The GUI tab is added first, so it is the one selected when the dialog opens.
			jTabbedPane.addTab(
					ResourceBundleHelper.getString("SettingsDialog.lblTabGUI"),
					null, getGuiSettingsPanel(), null);
			jTabbedPane.addTab(ResourceBundleHelper
					.getString("SettingsDialog.lblTabGeneral"), null,
					getGeneralSettingsPanel(), null);
		}
		return jTabbedPane;
	}

	/**
	 * This method initializes generalSettingsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getGeneralSettingsPanel() {
		if (generalSettingsPanel == null) {
			generalSettingsPanel = new JPanel();
			generalSettingsPanel.setLayout(new BorderLayout());
			// NORTH placement keeps the bordered server block at its preferred height at the top
			// of the tab instead of stretching it over the whole tab.
			generalSettingsPanel.add(getServerSettingsPanel(),
					BorderLayout.NORTH);
		}
		return generalSettingsPanel;
	}

	/**
	 * This method initializes guiSettingsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getGuiSettingsPanel() {
		if (guiSettingsPanel == null) {
			guiSettingsPanel = new JPanel();
			guiSettingsPanel.setLayout(new BorderLayout());
			// Same NORTH placement as the general tab, so the GUI block keeps its preferred
			// height.
			guiSettingsPanel.add(getGeneralGUISettingsPanel(),
					BorderLayout.NORTH);
		}
		return guiSettingsPanel;
	}

	/**
	 * This method initializes serverSettingsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getServerSettingsPanel() {
		if (serverSettingsPanel == null) {
			// There are four cells: server at column 0 row 0, port beside it at column 1 row 0,
			// path at column 0 row 1, and API at column 0 row 2. Each has 3-pixel insets and
			// horizontal fill. The constraints are built before the panel and applied by the add
			// calls at the end.
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();

			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints3.weightx = 1.0D;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridy = 2;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();

			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.ipadx = 0;
			gridBagConstraints2.ipady = 0;
			gridBagConstraints2.weightx = 1.0D;
			gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridy = 1;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.ipadx = 0;
			gridBagConstraints1.ipady = 0;
			gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.anchor = GridBagConstraints.EAST;
			// The port cell also has weightx 1, so spare width is shared between both columns
			// rather than all going to the server column.
			gridBagConstraints1.weightx = 1.0D;
			gridBagConstraints1.gridy = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();

			gridBagConstraints.gridx = 0;
			gridBagConstraints.ipadx = 0;
			gridBagConstraints.ipady = 0;
			gridBagConstraints.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.weightx = 1.0D;
			gridBagConstraints.gridy = 0;
			serverSettingsPanel = new JPanel();
			// A one-pixel line border in the system caption-border colour frames the block.
			serverSettingsPanel.setBorder(javax.swing.BorderFactory
					.createLineBorder(java.awt.SystemColor.activeCaptionBorder,
							1));
			serverSettingsPanel.setLayout(new GridBagLayout());
			serverSettingsPanel.add(getJPanel1(), gridBagConstraints);
			serverSettingsPanel.add(getJPanel(), gridBagConstraints1);
			serverSettingsPanel.add(getJPanel2(), gridBagConstraints2);
			serverSettingsPanel.add(getJPanel3(), gridBagConstraints3);
		}
		return serverSettingsPanel;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			java.awt.GridLayout gridLayout = new GridLayout();

			// Two rows by one column stack the label over its field, and GridLayout gives both
			// cells the same height.
			gridLayout.setRows(2);
			gridLayout.setHgap(1);
			gridLayout.setVgap(1);
			gridLayout.setColumns(1);
			lblServer = new JLabel();
			lblServer.setText(ResourceBundleHelper
					.getString("SettingsDialog.lblServer"));
			lblServer.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
			lblServer.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
			jPanel1 = new JPanel();
			jPanel1.setLayout(gridLayout);
			jPanel1.add(lblServer, null);
			jPanel1.add(getTfServer(), null);
		}
		return jPanel1;
	}

	/**
	 * This method initializes tfServer
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTfServer() {
		if (tfServer == null) {
			tfServer = new JTextField();
			tfServer.setPreferredSize(new java.awt.Dimension(200, 20));
			// Disabled like the other server widgets; onOk does not read it.
			tfServer.setEnabled(false);
		}
		return tfServer;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			java.awt.GridLayout gridLayout1 = new GridLayout();

			gridLayout1.setRows(2);
			gridLayout1.setHgap(1);
			gridLayout1.setVgap(1);
			gridLayout1.setColumns(1);
			lblPort = new JLabel();
			lblPort.setText(ResourceBundleHelper
					.getString("SettingsDialog.lblPort"));
			jPanel = new JPanel();
			jPanel.setLayout(gridLayout1);
			// The preferred 50 by 41 size keeps the port column narrow next to the 200-wide server
			// field.
			jPanel.setPreferredSize(new java.awt.Dimension(50, 41));
			jPanel.add(lblPort, null);
			jPanel.add(getTfPort(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes tfPort
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTfPort() {
		if (tfPort == null) {
			tfPort = new JTextField();
			tfPort.setPreferredSize(new java.awt.Dimension(50, 20));
			tfPort.setEnabled(false);
		}
		return tfPort;
	}

	/**
	 * This method initializes jPanel2
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			java.awt.GridLayout gridLayout2 = new GridLayout();

			gridLayout2.setRows(2);
			gridLayout2.setHgap(1);
			gridLayout2.setVgap(1);
			gridLayout2.setColumns(1);
			lblPath = new JLabel();
			lblPath.setText(ResourceBundleHelper
					.getString("SettingsDialog.lblPath"));
			lblPath.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
			lblPath.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
			jPanel2 = new JPanel();
			jPanel2.setLayout(gridLayout2);
			jPanel2.add(lblPath, null);
			jPanel2.add(getTfPath(), null);
		}
		return jPanel2;
	}

	/**
	 * This method initializes tfPath
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTfPath() {
		if (tfPath == null) {
			tfPath = new JTextField();
			tfPath.setPreferredSize(new java.awt.Dimension(200, 20));
			tfPath.setEnabled(false);
		}
		return tfPath;
	}

	/**
	 * This method initializes jPanel3
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel3() {
		if (jPanel3 == null) {
			java.awt.GridLayout gridLayout3 = new GridLayout();

			gridLayout3.setRows(2);
			gridLayout3.setColumns(1);
			gridLayout3.setVgap(1);
			gridLayout3.setHgap(1);
			lblAPI = new JLabel();
			lblAPI.setText(ResourceBundleHelper
					.getString("SettingsDialog.lblApi"));
			lblAPI.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
			lblAPI.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
			jPanel3 = new JPanel();
			jPanel3.setLayout(gridLayout3);
			jPanel3.add(lblAPI, null);
			jPanel3.add(getCbAPI(), null);
		}
		return jPanel3;
	}

	/**
	 * This method initializes CbAPI
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getCbAPI() {
		if (CbAPI == null) {
			CbAPI = new JComboBox();
			CbAPI.setPreferredSize(new java.awt.Dimension(200, 20));
			// Disabled; it holds only the single API value added by the constructor.
			CbAPI.setEnabled(false);
		}
		return CbAPI;
	}

	/**
	 * This method initializes jPanel4
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel4() {
		if (jPanel4 == null) {
			java.awt.GridLayout gridLayout4 = new GridLayout();

			// With one row and no column count, GridLayout adds a column per button, so OK and
			// Cancel share the width equally.
			gridLayout4.setRows(1);
			jPanel4 = new JPanel();
			jPanel4.setLayout(gridLayout4);
			jPanel4.setPreferredSize(new java.awt.Dimension(200, 25));
			jPanel4.add(getJButton(), null);
			jPanel4.add(getJButton1(), null);
		}
		return jPanel4;
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText(ResourceBundleHelper
					.getString("SettingsDialog.btnOk"));
			// The listener only forwards to onOk, which is protected and so can be overridden by a
			// subclass.
			jButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					onOk();
				}
			});
		}
		return jButton;
	}

	protected void onOk() {
		// Only the two editable controls are applied here; the disabled server, port, path, API
		// and mood widgets are not read.
		this.idn.setLoadUpics(this.cbLoadAvatars.isSelected());
		// This passes the selected item's text, which is one of the keys the constructor took from
		// getLocalesList.
		this.imgr.setLocale(this.cbLocale.getSelectedItem().toString());
		// Disposing after both writes closes the modal dialog and releases the blocked caller.
		this.dispose();
	}

	/**
	 * This method initializes jButton1
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			// GridLayout sizes every cell alike, so this preferred size does not change the
			// button's width in the strip.
			jButton1.setPreferredSize(new java.awt.Dimension(34, 20));
			jButton1.setText(ResourceBundleHelper
					.getString("SettingsDialog.btnCancel"));
			jButton1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					onCancel();
				}
			});
		}
		return jButton1;
	}

	protected void onCancel() {
		// Any change is discarded, because the dialog closes without touching idn or imgr.
		this.dispose();
	}

	/**
	 * This method initializes generalGUISettingsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getGeneralGUISettingsPanel() {
		if (generalGUISettingsPanel == null) {
			// One column with three rows: avatar checkbox at row 1, moods at row 2, locale at row
			// 3. The gridy values start at 1, but only their relative order matters to
			// GridBagLayout.
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();

			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints6.gridy = 3;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();

			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridy = 1;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();

			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 2;
			// Only this cell has a weightx, which is enough for the single column to take the
			// spare width.
			gridBagConstraints4.weightx = 1.0D;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			generalGUISettingsPanel = new JPanel();
			generalGUISettingsPanel.setLayout(new GridBagLayout());
			generalGUISettingsPanel
					.setBorder(javax.swing.BorderFactory.createLineBorder(
							java.awt.SystemColor.activeCaptionBorder, 1));
			generalGUISettingsPanel.add(getJPanel9(), gridBagConstraints4);
			generalGUISettingsPanel.add(getJPanel7(), gridBagConstraints5);
			generalGUISettingsPanel.add(getJPanel5(), gridBagConstraints6);
		}
		return generalGUISettingsPanel;
	}

	/**
	 * This method initializes jPanel9
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel9() {
		if (jPanel9 == null) {
			lblMoods = new JLabel();
			lblMoods.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
			lblMoods.setText(ResourceBundleHelper
					.getString("SettingsDialog.lblMoods"));
			lblMoods.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
			java.awt.GridLayout gridLayout9 = new GridLayout();

			gridLayout9.setRows(2);
			gridLayout9.setHgap(1);
			gridLayout9.setVgap(1);
			gridLayout9.setColumns(1);
			jPanel9 = new JPanel();
			jPanel9.setLayout(gridLayout9);
			jPanel9.add(lblMoods, null);
			jPanel9.add(getCbMoods(), null);
		}
		return jPanel9;
	}

	/**
	 * This method initializes cbMoods
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getCbMoods() {
		if (cbMoods == null) {
			cbMoods = new JComboBox();
			cbMoods.setPreferredSize(new java.awt.Dimension(200, 20));
			// Disabled; it shows only the mood path added by the constructor.
			cbMoods.setEnabled(false);
		}
		return cbMoods;
	}

	/**
	 * This method initializes jPanel7
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel7() {
		if (jPanel7 == null) {
			java.awt.GridLayout gridLayout7 = new GridLayout();

			// Two rows for one component put the checkbox in the top cell and leave the lower cell
			// empty, matching the height of the label-over-field panels.
			gridLayout7.setRows(2);
			gridLayout7.setHgap(1);
			gridLayout7.setVgap(1);
			gridLayout7.setColumns(1);
			jPanel7 = new JPanel();
			jPanel7.setLayout(gridLayout7);
			jPanel7.add(getCbLoadAvatars(), null);
		}
		return jPanel7;
	}

	/**
	 * This method initializes cbLoadAvatars
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getCbLoadAvatars() {
		if (cbLoadAvatars == null) {
			cbLoadAvatars = new JCheckBox();
			cbLoadAvatars.setText(ResourceBundleHelper
					.getString("SettingsDialog.cbLoadAvatars"));
		}
		return cbLoadAvatars;
	}

	/**
	 * This method initializes jPanel5
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel5() {
		if (jPanel5 == null) {
			lblLocale = new JLabel();
			lblLocale.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
			// This label text is fixed in the code rather than read through ResourceBundleHelper,
			// so it stays the same whatever locale is chosen.
			lblLocale.setText("Язык интерфейса:");
			lblLocale.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
			java.awt.GridLayout gridLayout5 = new GridLayout();

			gridLayout5.setRows(2);
			gridLayout5.setHgap(1);
			gridLayout5.setVgap(1);
			gridLayout5.setColumns(1);
			jPanel5 = new JPanel();
			jPanel5.setLayout(gridLayout5);
			jPanel5.add(lblLocale, null);
			jPanel5.add(getCbLocale(), null);
		}
		return jPanel5;
	}

	/**
	 * This method initializes cbLocale
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getCbLocale() {
		if (cbLocale == null) {
			cbLocale = new JComboBox();
			// The only combo left enabled, since the locale is one of the two settings OK applies.
			cbLocale.setEnabled(true);
			cbLocale.setPreferredSize(new java.awt.Dimension(200, 20));
		}
		return cbLocale;
	}
}
