/*
 * Builds and runs a Swing window for composing a journal post for one identity taken from an
 * IdentityManager. The window has a header with subject and target journal, a tabbed plain-text
 * editor with a read-only HTML preview, and a bottom band with music, mood, access, option
 * checkboxes and a userpic picker. Widgets are created once by lazy getters that store them in
 * fields; initialize reaches all of them through getJContentPane, so the constructor must call it
 * before filling the journal, userpic and mood lists. The Post button reads the widgets into an
 * LJEntry and sends it through the identity's LiveJournal object, the Settings button opens a
 * SettingsDialog, and closing the window saves the identity back through the manager.
 */
package ru.telvira.akiraproject.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import ru.telvira.akiraproject.IdentityManager;
import ru.telvira.akiraproject.LJIdentity;
import ru.telvira.akiraproject.lj.core.LJEntry;

/**
 * Every widget field below stays null until its getter runs; initialize runs all of them, so after
 * construction each field used by doPost and the listeners is set.
 */
public class MainForm extends JFrame {

	private static final long serialVersionUID = 8268759916386364674L;
	private JPanel jContentPane = null;
	private JPanel optionPanel = null;
	private JToolBar mainToolBar = null;
	private JScrollPane jScrollPane = null;
	private JPanel userpicPanel = null;
	private JPanel pnlOptions = null;
	private JComboBox cbPicturew = null;
	private JToolBar headerToolbar = null;
	private JTextField tfSubject = null;
	private JComboBox cbJournal = null;
	private JPanel headerPanel = null;
	private JLabel lblSubject = null;
	private JLabel lblJournal = null;
	private JTextField tfMusic = null;
	private JComboBox cbMood = null;
	private JComboBox cbAccess = null;
	private JEditorPane edLogTEXT = null;

	/**
	 * The identity this form posts for; the two-argument constructor looks it up by name, and the
	 * close handler, post action, settings action and userpic loader all read it.
	 */
	private LJIdentity idn = null;
	/**
	 * Icons already loaded by this form, keyed by userpic keyword, so reselecting a keyword reuses
	 * the image instead of fetching its URL again; entries are never removed while the form lives.
	 */
	private HashMap<String, ImageIcon> imgCache = new HashMap<String, ImageIcon>();
	
	private JCheckBox cbNoEmail = null;
	
	private JCheckBox cbDisableComments = null;
	private JCheckBox cbPreformatted = null;
	
	private JPanel selectOptionsPanel = null;
	private JButton jButton = null;
	private JPanel imagePanel = null;
	private JLabel lblUpic = null;
	private JPanel inputOptionsPanel = null;
	private JLabel lblMusic = null;
	private JLabel lblMood = null;
	private JLabel lblAccess = null;
	private JTabbedPane contentTabbedPanel = null;
	private JPanel jPanel4 = null;
	private JScrollPane jScrollPane1 = null;
	private JEditorPane edLogHTML = null;
	/**
	 * True while the plain-text tab is selected; the tab listener flips it on every change, which
	 * matches the selection because the pane has exactly two tabs and starts on the first.
	 */
	private boolean isPlainView = true;
	private JButton jButton1 = null;
	private JButton jButton2 = null;
	private JButton jButton3 = null;
	private JPanel jPanel = null;
	/**
	 * Manager the identity came from; used to save the identity on close and handed to the
	 * settings dialog.
	 */
	private IdentityManager imgr;
	/**
	 * This is the default constructor
	 */
	public MainForm() {
		// Builds the widgets only; no identity or manager is set and the journal, userpic and mood
		// lists stay empty, since the filling steps live in the two-argument constructor.
		super();
		initialize();
	}
	
	/**
	 * This is the main form constructor
	 * @param identityManager
	 * @param name
	 */

	public MainForm(IdentityManager identityManager, String name) {
		super();
		imgr = identityManager;
		// Looked up before initialize so that idn is already set when the userpic combo's listener
		// first fires, which happens as soon as the first keyword is added below.
		idn = identityManager.getIdentity(name);
		// Builds every widget through getJContentPane; the combo fields filled below are null
		// until this returns.
		initialize();
		// When connected the title reads like "Akira - Full Name [username]"; otherwise it reads
		// "Akira - disconnected".
		if (idn.getLiveJournal().isConnected()) setTitle("Akira - "+idn.getLiveJournal().getFullName()+" ["+idn.getLiveJournal().get_username()+"]");
		else setTitle ("Akira - " + "disconnected");
				
		//Инициализация полей с вариативным набором элементов
		//Заполнение списка выбора журнала
		cbJournal.addItem(ResourceBundleHelper.getString("MainForm.selectDefault"));
		// The localized default entry added just above sits at index 0, so it is the preselected
		// journal; the account's journals follow in the set's iteration order, which a HashSet
		// does not fix.
		HashSet<String> journals = idn.getLiveJournal().getJournals();
		if (journals!=null) {
			Iterator<String> itor = journals.iterator();
			while (itor.hasNext()) {
				cbJournal.addItem(itor.next());
			}
		}
		
		//Заполнение списка выбора изображений
		HashMap<String,String> upics =  idn.getLiveJournal().getUpics();
		// Keywords become combo items; adding the first one to the empty combo selects it and
		// fires the combo's action listener, which loads that picture when the identity allows it.
		// With no pictures the combo is disabled, and doPost reads that as no keyword.
		if (upics!=null && !upics.isEmpty()) {
			Iterator<String> itor = upics.keySet().iterator();
			while (itor.hasNext()) {
				cbPicturew.addItem(itor.next());
			}
		} else cbPicturew.setEnabled(false);
		
		// A blank first mood item makes the default mood an empty string; the editable combo still
		// lets the user type a mood that is not in the list.
		LinkedList<String> moodlist = idn.getMoods();
		//Заполнение списка выбора настроения
		cbMood.addItem("");
		if (moodlist!=null) {
			Iterator<String> itor = moodlist.iterator();
			while (itor.hasNext()) {
				cbMood.addItem(itor.next());
			}
		} 
		
		
	}

	/**
	 * On a cache miss, builds a URL from the value stored for the selected keyword in the
	 * identity's userpic map, wraps it in an ImageIcon and caches it; then sets the cached icon on
	 * the label. A malformed URL is printed and the label keeps its previous icon.
	 */
	private void updateUserpic() {
		try {
			if (!imgCache.containsKey(cbPicturew.getSelectedItem().toString())) {
				URL url = new URL (idn.getLiveJournal().getUpics().get(cbPicturew.getSelectedItem()));
				imgCache.put(cbPicturew.getSelectedItem().toString(), new ImageIcon(url));
			} 
			lblUpic.setIcon(imgCache.get(cbPicturew.getSelectedItem().toString()));
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Initial 700x500 size at (100,100); doModal later resizes the frame to 640x480.
		this.setSize(700, 500);
		this.setLocation(new Point(100, 100));
		// Disposes only this frame on close rather than exiting the JVM, so other windows of the
		// program keep running.
		this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		this.setPreferredSize(new Dimension(640, 480));
		this.setName("mainFrame");
		this.setMaximumSize(new Dimension(800, 600));
		this.setMinimumSize(new Dimension(460, 400));
		this.setContentPane(getJContentPane());
		this.setTitle("Akira");
		this.addWindowListener(new java.awt.event.WindowListener() {

			public void windowOpened(WindowEvent e) {
			}

			public void windowClosing(WindowEvent e) {
				// Saves only while the manager still lists this username; the changed identity is
				// handed to the manager first, then the whole manager is written to its file.
				if ( imgr.getNames().contains(idn.get_username()) ) {
					imgr.saveChangedIdentity(idn.get_username());
					imgr.saveToFile();
				}
			}

			public void windowClosed(WindowEvent e) {
			}

			public void windowIconified(WindowEvent e) {
			}

			public void windowDeiconified(WindowEvent e) {
			}

			public void windowActivated(WindowEvent e) {
			}

			public void windowDeactivated(WindowEvent e) {
			}
		});
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// BorderLayout with 2-pixel gaps: option band SOUTH, the two toolbars NORTH, and the
		// editor tabs CENTER, which takes whatever height remains.
		if (jContentPane == null) {
			BorderLayout borderLayout = new BorderLayout();
			borderLayout.setHgap(2);
			borderLayout.setVgap(2);
			jContentPane = new JPanel();
			jContentPane.setLayout(borderLayout);
			jContentPane.add(getOptionPanel(), java.awt.BorderLayout.SOUTH);
			jContentPane.add(getJPanel4(), java.awt.BorderLayout.NORTH);
			jContentPane.add(getJPanel(), java.awt.BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes optionPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getOptionPanel() {
		if (optionPanel == null) {
			optionPanel = new JPanel();
			optionPanel.setLayout(new BorderLayout());
			// Only the height of 150 matters here, since BorderLayout stretches a SOUTH component
			// across the full width.
			optionPanel.setPreferredSize(new Dimension(10, 150));
			optionPanel.setName("optionPanel");
			optionPanel.add(getPnlOptions(), java.awt.BorderLayout.CENTER);
			optionPanel.add(getUserpicPanel(), java.awt.BorderLayout.EAST);
		}
		return optionPanel;
	}

	/**
	 * This method initializes mainToolBar	
	 * 	
	 * @return javax.swing.JToolBar	
	 */
	private JToolBar getMainToolBar() {
		if (mainToolBar == null) {
			mainToolBar = new JToolBar();
			mainToolBar.setPreferredSize(new Dimension(500, 30));
			mainToolBar.setFloatable(false);
			mainToolBar.setName("mainToolBar");
			mainToolBar.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
			// Buttons appear left to right as save draft, post, settings, friend manager; the
			// first and last are created disabled and have no action listener.
			mainToolBar.add(getJButton3());
			mainToolBar.add(getJButton());
			mainToolBar.add(getJButton1());
			mainToolBar.add(getJButton2());
		}
		return mainToolBar;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			// A tiny preferred size keeps the text area from asking for room itself; the tab
			// pane's grid bag cell, with fill BOTH and weights of 1, gives it the space instead.
			jScrollPane.setPreferredSize(new Dimension(8, 8));
			jScrollPane.setViewportView(getEdLogTEXT());
			jScrollPane.setName("");
		}
		return jScrollPane;
	}

	/**
	 * This method initializes userpicPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getUserpicPanel() {
		if (userpicPanel == null) {
			
			// Grid bag column 0: the picture panel at row 0 above the keyword combo at row 1, both
			// anchored east with 3-pixel insets.
			GridBagConstraints gridBagConstraintsUpic = new GridBagConstraints();
			gridBagConstraintsUpic.gridx = 0;
			gridBagConstraintsUpic.insets = new Insets(3, 3, 3, 3);
			gridBagConstraintsUpic.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraintsUpic.gridy = 0;
			
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 1;
			gridBagConstraints5.ipadx = 0;
			gridBagConstraints5.weightx = 0.0D;
			gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints5.gridheight = 1;
			gridBagConstraints5.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints5.gridwidth = 1;
			userpicPanel = new JPanel();
			userpicPanel.setLayout(new GridBagLayout());
			userpicPanel.setPreferredSize(new Dimension(120, 150));
			userpicPanel.setBorder(BorderFactory.createLineBorder(java.awt.SystemColor.activeCaptionBorder, 1));
			userpicPanel.setComponentOrientation(java.awt.ComponentOrientation.UNKNOWN);
			userpicPanel.add(getImagePanel(), gridBagConstraintsUpic);
			userpicPanel.add(getCbPicturew(), gridBagConstraints5);
		}
		return userpicPanel;
	}

	/**
	 * This method initializes pnlOptions	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPnlOptions() {
		if (pnlOptions == null) {
			// Places the music/mood/access block at column 0 and the checkbox block at column 1,
			// both pinned to the top-left of their cells.
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
			gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints1.ipadx = 0;
			gridBagConstraints1.ipady = 0;
			gridBagConstraints1.gridy = 0;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridheight = 1;
			gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
			gridBagConstraints2.gridy = 0;
			pnlOptions = new JPanel();
			pnlOptions.setBorder(BorderFactory.createLineBorder(java.awt.SystemColor.activeCaptionBorder, 1));
			pnlOptions.setLayout(new GridBagLayout());
			pnlOptions.setPreferredSize(new Dimension(400, 150));
			pnlOptions.add(getInputOptionsPanel(), gridBagConstraints1);
			pnlOptions.add(getSelectOptionsPanel(), gridBagConstraints2);
		}
		return pnlOptions;
	}

	/**
	 * This method initializes cbPicturew	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getCbPicturew() {
		if (cbPicturew == null) {
			cbPicturew = new JComboBox();
			cbPicturew.setPreferredSize(new Dimension(115, 20));
			cbPicturew.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
			cbPicturew.setName("cbUpic");
			// Fires on every selection change, including the automatic selection of the first item
			// when the constructor fills the list; pictures are fetched only when the identity's
			// isLoadUpics flag is set, otherwise the label keeps the default image.
			cbPicturew.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (idn.isLoadUpics()) updateUserpic();
					System.out.println("itemStateChanged()");
				}
			});
		}
		return cbPicturew;
	}

	/**
	 * This method initializes headerToolbar	
	 * 	
	 * @return javax.swing.JToolBar	
	 */
	private JToolBar getHeaderToolbar() {
		if (headerToolbar == null) {
			headerToolbar = new JToolBar();
			headerToolbar.setPreferredSize(new Dimension(500, 35));
			headerToolbar.setName("jToolBar");
			headerToolbar.setFloatable(false);
			// The header toolbar holds only the subject/journal panel and cannot float, so it acts
			// as a fixed strip under the main toolbar.
			headerToolbar.add(getHeaderPanel());
		}
		return headerToolbar;
	}

	/**
	 * This method initializes tfSubject	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTfSubject() {
		if (tfSubject == null) {
			tfSubject = new JTextField();
			tfSubject.setPreferredSize(new Dimension(200, 20));
			tfSubject.setName("tfSubject");
		}
		return tfSubject;
	}

	/**
	 * This method initializes cbJournal	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getCbJournal() {
		if (cbJournal == null) {
			cbJournal = new JComboBox();
			cbJournal.setPreferredSize(new Dimension(100, 20));
			cbJournal.setName("cbJournal");
		}
		return cbJournal;
	}

	/**
	 * This method initializes headerPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getHeaderPanel() {
		if (headerPanel == null) {
			
			// Four columns on one row: subject label, subject field, journal label, journal combo.
			// Both inputs have weightx 1.0, so extra width is split evenly between them while the
			// labels keep their natural size.
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 2;
			gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints9.gridy = 0;
			
			lblJournal = new JLabel();
			lblJournal.setText(ResourceBundleHelper.getString("MainForm.lblJournal"));
			
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints7.insets = new Insets(2, 3, 2, 2);
			gridBagConstraints7.gridy = 0;
			lblSubject = new JLabel();
			
			lblSubject.setText(ResourceBundleHelper.getString("MainForm.lblSubject"));
			
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints8.gridx = 3;
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.weightx = 1.0;
			gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints8.insets = new Insets(2, 2, 2, 3);
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			headerPanel = new JPanel();
			headerPanel.setLayout(new GridBagLayout());
			headerPanel.add(lblSubject, gridBagConstraints7);
			headerPanel.add(getTfSubject(), gridBagConstraints6);
			headerPanel.add(lblJournal, gridBagConstraints9);
			headerPanel.add(getCbJournal(), gridBagConstraints8);
		}
		return headerPanel;
	}

	/**
	 * This method initializes tfMusic	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTfMusic() {
		if (tfMusic == null) {
			tfMusic = new JTextField();
		}
		return tfMusic;
	}

	/**
	 * This method initializes cbMood	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getCbMood() {
		if (cbMood == null) {
			cbMood = new JComboBox();
			cbMood.setPreferredSize(new Dimension(31, 20));
			// Editable so a mood outside the supplied list can be entered; doPost sends whatever
			// getSelectedItem returns as text.
			cbMood.setEditable(true);
		}
		return cbMood;
	}

	/**
	 * This method initializes cbAccess	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getCbAccess() {
		if (cbAccess == null) {
			cbAccess = new JComboBox();
			cbAccess.setPreferredSize(new Dimension(31, 20));
			// Selecting -1 on the still-empty combo has no lasting effect: adding the first item
			// to an empty model selects it, so index 0 is the default access choice.
			cbAccess.setSelectedIndex(-1);
			cbAccess.addItem(ResourceBundleHelper.getString("MainForm.cbAccess0"));
			cbAccess.addItem(ResourceBundleHelper.getString("MainForm.cbAccess1"));
			cbAccess.addItem(ResourceBundleHelper.getString("MainForm.cbAccess2"));
		}
		return cbAccess;
	}

	/**
	 * This method initializes edLogTEXT	
	 * 	
	 * @return javax.swing.JEditorPane	
	 */
	private JEditorPane getEdLogTEXT() {
		if (edLogTEXT == null) {
			edLogTEXT = new JEditorPane();
			// Monospaced 12-point font for the plain-text editor; the small preferred height of 23
			// leaves the real sizing to the scroll pane and grid bag around it.
			edLogTEXT.setFont(new Font("DialogInput", Font.PLAIN, 12));
			edLogTEXT.setSize(new Dimension(500, 200));
			edLogTEXT.setPreferredSize(new Dimension(500, 23));
		}
		return edLogTEXT;
	}

	/**
	 * Resizes to 640x480 and shows the frame; JFrame.setVisible does not block, so the caller
	 * continues while the form stays open.
	 */
	public void doModal() {
		setSize(640, 480);
		setVisible(true);
	}
	
	/**
	 * Метод выполняющий POST запись в журнал
	 */
	private void doPost() {
		// Only a non-empty body is posted; an empty one shows a warning dialog and nothing is
		// sent. The subject may be empty.
		if ( edLogTEXT.getText().length()>0 ) {
			String subj = tfSubject.getText();
			String post = edLogTEXT.getText();
			String moodid = "";
			String mood = cbMood.getSelectedItem().toString();
			String music = tfMusic.getText();
			String journal = cbJournal.getSelectedItem().toString();
			String security = "";
			// Access index maps to the security value: 1 gives friendsonly, 2 gives private, and 0
			// (the default) or no selection leaves it empty.
			if (cbAccess.getSelectedIndex()==1) security = "friendsonly"; 
			else if (cbAccess.getSelectedIndex()==2) security = "private"; 
			String pickw = "";
			// A disabled picture combo means the account has no pictures, so the keyword stays
			// empty.
			if (cbPicturew.isEnabled()) pickw = cbPicturew.getSelectedItem().toString();
			// Fixed values sent with every post: umask 1, no backdating, screen mode D, no tags,
			// an empty mood id, and the current time as the post date.
			int umask = 1;
			boolean comments = !cbDisableComments.isSelected();
			boolean backdate = false;
			boolean noemail = cbNoEmail.isSelected();
			String screen = "D";
			String taglist = "";
			Date dt = new Date();
			
			// Arguments are passed positionally, so their order must match the LJEntry
			// constructor; comments is the inverse of the disable-comments box.
			LJEntry en = new LJEntry(subj, post, moodid, mood, music, journal, security, pickw, comments, backdate, umask, noemail, screen, taglist, dt);
			// The preformatted property is added only when the box is checked; unchecked, the key
			// is left out rather than set to another value.
			if (cbPreformatted.isSelected()) en.put("prop_opt_preformatted", "1");
			// A failed post prints the LiveJournal object's status message to standard output; no
			// dialog is shown, and the entry is printed and the form keeps its text in either
			// case.
			if (idn.getLiveJournal().postEvent(en)!=true) System.out.println(idn.getLiveJournal().get_statusMessage());
			
			System.out.print(en.toString());
		} else {
			JOptionPane.showMessageDialog(null,ResourceBundleHelper.getString("MainForm.msgEmptyMessage"),ResourceBundleHelper.getString("MainForm.titleEmptyMessage"),JOptionPane.WARNING_MESSAGE);
		}
	}

	private JCheckBox getCbNoEmail() {
		if (cbNoEmail == null) {
			cbNoEmail = new JCheckBox();
			cbNoEmail.setText(ResourceBundleHelper.getString("MainForm.CbNoEmail"));
		}
		return cbNoEmail;
	}

	private JCheckBox getCbDisableComments() {
		if (cbDisableComments == null) {
			cbDisableComments = new JCheckBox();
			cbDisableComments.setText(ResourceBundleHelper.getString("MainForm.CbNocomments"));
			cbDisableComments.setHorizontalAlignment(JCheckBox.LEFT);
		}
		return cbDisableComments;
	}

	private JCheckBox getCbPreformatted() {
		if (cbPreformatted == null) {
			cbPreformatted = new JCheckBox();
			cbPreformatted.setText(ResourceBundleHelper.getString("MainForm.CbAutoformat"));
		}
		return cbPreformatted;
	}

	/**
	 * This method initializes selectOptionsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSelectOptionsPanel() {
		if (selectOptionsPanel == null) {
			// Three checkboxes stacked in column 0, rows 0 to 2, each anchored west: no-email,
			// disable comments, preformatted.
			GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
			gridBagConstraints41.gridx = 0;
			gridBagConstraints41.ipadx = 0;
			gridBagConstraints41.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints41.gridy = 2;
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints31.gridy = 1;
			gridBagConstraints31.ipady = 0;
			gridBagConstraints31.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints31.gridx = 0;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.ipadx = 0;
			gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints11.gridy = 0;
			selectOptionsPanel = new JPanel();
			selectOptionsPanel.setLayout(new GridBagLayout());
			selectOptionsPanel.setBorder(BorderFactory.createLineBorder(java.awt.SystemColor.activeCaptionBorder, 1));
			selectOptionsPanel.setPreferredSize(new Dimension(250, 90));
			selectOptionsPanel.add(getCbNoEmail(), gridBagConstraints11);
			selectOptionsPanel.add(getCbDisableComments(), gridBagConstraints31);
			selectOptionsPanel.add(getCbPreformatted(), gridBagConstraints41);
		}
		return selectOptionsPanel;
	}

	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText(ResourceBundleHelper.getString("MainForm.btnPostEvent"));
			// Runs doPost on the event dispatch thread, so the window does not repaint or respond
			// until postEvent returns.
			jButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doPost();
					System.out.println("actionPerformed()");
				}
			});
		}
		return jButton;
	}

	/**
	 * This method initializes imagePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getImagePanel() {
		if (imagePanel == null) {
			lblUpic = new JLabel();
			lblUpic.setText("");
			lblUpic.setVerticalTextPosition(javax.swing.JLabel.BOTTOM);
			lblUpic.setHorizontalAlignment(javax.swing.JLabel.CENTER);
			lblUpic.setHorizontalTextPosition(javax.swing.JLabel.CENTER);
			// The default picture comes from the classpath and stays until a keyword's picture is
			// loaded; the panel's 115x115 preferred size frames it.
			lblUpic.setIcon(new ImageIcon(getClass().getResource("/ru/telvira/akiraproject/gui/default_up.png")));
			lblUpic.setVerticalAlignment(javax.swing.JLabel.TOP);
			imagePanel = new JPanel();
			imagePanel.setBorder(BorderFactory.createLineBorder(java.awt.SystemColor.activeCaptionBorder, 1));
			imagePanel.setPreferredSize(new Dimension(115, 115));
			imagePanel.add(lblUpic, null);
		}
		return imagePanel;
	}

	/**
	 * This method initializes inputOptionsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getInputOptionsPanel() {
		if (inputOptionsPanel == null) {
			// Rows are music 0, mood 1, access 2; labels sit in column 0 with a 3-pixel left
			// inset, and inputs in column 1 with weightx 1.0 so they take the spare width.
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints10.insets = new Insets(0, 3, 0, 0);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints4.insets = new Insets(0, 3, 0, 0);
			gridBagConstraints4.gridy = 2;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(0, 3, 0, 0);
			gridBagConstraints3.gridy = 1;
			lblAccess = new JLabel();
			lblAccess.setText(ResourceBundleHelper.getString("MainForm.lblAccess"));
			lblMood = new JLabel();
			lblMood.setText(ResourceBundleHelper.getString("MainForm.lblMood"));
			lblMusic = new JLabel();
			lblMusic.setText(ResourceBundleHelper.getString("MainForm.lblMusic"));
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints21.gridx = 1;
			gridBagConstraints21.gridy = 2;
			gridBagConstraints21.ipadx = 0;
			gridBagConstraints21.ipady = 0;
			gridBagConstraints21.weightx = 1.0D;
			gridBagConstraints21.insets = new Insets(3, 3, 3, 3);
			GridBagConstraints gridBagConstraintsMood = new GridBagConstraints();
			gridBagConstraintsMood.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraintsMood.gridx = 1;
			gridBagConstraintsMood.gridy = 1;
			gridBagConstraintsMood.ipadx = 0;
			gridBagConstraintsMood.ipady = 0;
			gridBagConstraintsMood.weightx = 1.0D;
			gridBagConstraintsMood.insets = new Insets(3, 3, 3, 3);
			GridBagConstraints gridBagConstraintsMusic = new GridBagConstraints();
			gridBagConstraintsMusic.fill = java.awt.GridBagConstraints.HORIZONTAL;
			// RELATIVE placement puts the music field right after its label, which also uses
			// relative defaults, so it lands at column 1, row 0.
			gridBagConstraintsMusic.gridx = java.awt.GridBagConstraints.RELATIVE;
			gridBagConstraintsMusic.gridy = java.awt.GridBagConstraints.RELATIVE;
			gridBagConstraintsMusic.ipadx = 0;
			gridBagConstraintsMusic.ipady = 0;
			gridBagConstraintsMusic.weightx = 1.0D;
			gridBagConstraintsMusic.insets = new Insets(3, 3, 3, 3);
			inputOptionsPanel = new JPanel();
			inputOptionsPanel.setLayout(new GridBagLayout());
			inputOptionsPanel.setPreferredSize(new Dimension(220, 90));
			inputOptionsPanel.setBorder(BorderFactory.createLineBorder(java.awt.SystemColor.activeCaptionBorder, 1));
			inputOptionsPanel.add(lblMusic, gridBagConstraints10);
			inputOptionsPanel.add(getTfMusic(), gridBagConstraintsMusic);
			inputOptionsPanel.add(lblMood, gridBagConstraints3);
			inputOptionsPanel.add(getCbMood(), gridBagConstraintsMood);
			inputOptionsPanel.add(lblAccess, gridBagConstraints4);
			inputOptionsPanel.add(getCbAccess(), gridBagConstraints21);
		}
		return inputOptionsPanel;
	}

	/**
	 * This method initializes contentTabbedPanel	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private JTabbedPane getContentTabbedPanel() {
		if (contentTabbedPanel == null) {
			contentTabbedPanel = new JTabbedPane();
			contentTabbedPanel.setTabPlacement(javax.swing.JTabbedPane.TOP);
			contentTabbedPanel.addTab(ResourceBundleHelper.getString("MainForm.tabTEXT"), null, getJScrollPane(), null);
			contentTabbedPanel.addTab(ResourceBundleHelper.getString("MainForm.tabHTML"), null, getJScrollPane1(), null);
			// Attached after both tabs are added, so the automatic selection of the first tab
			// during addTab never reaches it. Each switch to the HTML tab copies the plain text
			// into the HTML pane, which renders it as text/html; switching back copies nothing.
			contentTabbedPanel.addChangeListener(new javax.swing.event.ChangeListener() { 
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					if (isPlainView) {
						edLogHTML.setText(edLogTEXT.getText());
						isPlainView = false;
					} else {
						isPlainView = true;
					}
				}
			});
		}
		return contentTabbedPanel;
	}

	/**
	 * This method initializes jPanel4	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel4() {
		if (jPanel4 == null) {
			// One column of two equal rows: the main toolbar above the header toolbar, inside a
			// strip with a preferred height of 60 pixels.
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(2);
			gridLayout.setColumns(1);
			jPanel4 = new JPanel();
			jPanel4.setPreferredSize(new Dimension(500, 60));
			jPanel4.setLayout(gridLayout);
			jPanel4.add(getMainToolBar(), null);
			jPanel4.add(getHeaderToolbar(), null);
		}
		return jPanel4;
	}

	/**
	 * This method initializes jScrollPane1	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setViewportView(getEdLogHTML());
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes edLogHTML	
	 * 	
	 * @return javax.swing.JEditorPane	
	 */
	private JEditorPane getEdLogHTML() {
		if (edLogHTML == null) {
			edLogHTML = new JEditorPane();
			// Read-only HTML view whose content is replaced from the plain-text editor on each
			// switch to this tab.
			edLogHTML.setContentType("text/html");
			edLogHTML.setEditable(false);
		}
		return edLogHTML;
	}

	/**
	 * This method initializes jButton1	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setEnabled(true);
			jButton1.setText(ResourceBundleHelper.getString("MainForm.btnSettings"));
			jButton1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					onSettings();
					System.out.println("actionPerformed()");
				}
			});
		}
		return jButton1;
	}

	/**
	 * This method initializes jButton2	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton2() {
		if (jButton2 == null) {
			jButton2 = new JButton();
			jButton2.setEnabled(false);
			jButton2.setText(ResourceBundleHelper.getString("MainForm.btnFriendManager"));
		}
		return jButton2;
	}

	/**
	 * This method initializes jButton3	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton3() {
		if (jButton3 == null) {
			jButton3 = new JButton();
			jButton3.setEnabled(false);
			jButton3.setText(ResourceBundleHelper.getString("MainForm.btnSaveDraft"));
		}
		return jButton3;
	}

	private void onSettings() {
		// A new dialog is built on every click, from the username and the manager rather than from
		// idn.
		SettingsDialog sd = new SettingsDialog(idn.get_username(), imgr);
		sd.setVisible(true);
		
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			// One cell with fill BOTH and weights of 1, so the tab pane grows with the frame's
			// center region; the 3 and 2 pixel side insets keep it off the frame edges.
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints12.gridy = 0;
			gridBagConstraints12.ipadx = 0;
			gridBagConstraints12.ipady = 0;
			gridBagConstraints12.weightx = 1.0D;
			gridBagConstraints12.weighty = 1.0D;
			gridBagConstraints12.insets = new Insets(0, 3, 0, 2);
			gridBagConstraints12.gridx = 0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getContentTabbedPanel(), gridBagConstraints12);
		}
		return jPanel;
	}

}
