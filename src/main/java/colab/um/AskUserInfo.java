/*
 * Shows a start-up form where the user picks a configuration and language and, if asked, proves a
 * name with a password, then hands those choices back to the calling thread. The constructor tries
 * to load a named configuration first, and builds the form only when that fails or an id is
 * required. A caller then calls waitForUser, which shows the frame and parks the calling thread
 * until the Cancel, OK or window-close handler calls userIsReady. After that the caller reads
 * isCancel, getId, getLanguage and getConfiguration. The two combo box listeners go through
 * setConfiguration and setLanguage, which keep the chosen language, the configuration's selected
 * language, the title, the description and the OK button in step.
 */
package colab.um;

import colab.um.broker.BrokerStore;
import colab.utwente.accesschecker.AccessChecker;
import colab.utwente.gui.ColabFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class AskUserInfo extends JFrame {

    private static java.util.logging.Logger logger = java.util.logging.Logger.getLogger("colab.um.AskUserInfo");
    
    private JPanel infoPanel = new JPanel();
    private GridLayout infoPanelGridLayout = new GridLayout();
    private GridBagLayout infoPanelGridBagLayout = new GridBagLayout();

    private JLabel configLabel = new JLabel();
    private JComboBox<String> configurationSelector = new JComboBox<String>();
    private JLabel configUsedField = new JLabel();

    private JLabel titleLabel = new JLabel();
    private JLabel titleField = new JLabel();

    private JLabel descriptionLabel = new JLabel();
    private JTextArea descriptionField = new JTextArea();

    private JLabel languageLabel = new JLabel();
    private JComboBox<String> languageSelector = new JComboBox<String>();

    private JLabel setupLabel = new JLabel();
    private JLabel setupField = new JLabel();

    private JLabel nameLabel = new JLabel();
    private JTextField userNameField = new JTextField();

    private JLabel passwordLabel = new JLabel();
    private JPasswordField passwordField = new JPasswordField();
    
    private JPanel buttonPanel = new JPanel();
    private FlowLayout flowLayout1 = new FlowLayout();
    private JButton cancelButton = new JButton();
    private JButton okButton = new JButton();
    
    /**
     * One Insets object is shared by every GridBagConstraints below, so changing it alters the
     * spacing of all cells.
     */
    private Insets insets = new Insets(5, 5, 5, 5);
    private int padX = 0;
    private int padY = 0;

    /**
     * Set only after a password check passes, so it stays null on cancel or when no id is asked.
     */
    private String id = null;
    private String language = null;
    private boolean cancel = false;
    
    /**
     * When false, no form was built and waitForUser returns at once.
     */
    private boolean askUser = true;
    private boolean askId = true;
    
    /**
     * Keyed by configuration file name; filled only by getConfigNames, and looked up by
     * setConfiguration(String).
     */
    private HashMap<String, ColabConfiguration> configurations = new HashMap<>();
    private ColabConfiguration configuration = null;
    private String usedConfigName = null;
    
    private AccessChecker accessChecker = null;
    
    /**
     * The thread parked in waitForUser; userIsReady interrupts it to end the wait.
     */
    private Thread waitThread;

    private Border infoPanelBorder = BorderFactory.createEmptyBorder(10,10,10,10);
    private Border buttonPanelBorder = BorderFactory.createEmptyBorder(10,10,10,10);
    /**
     * A null or empty configName skips loading, and a load failure is only logged, so in both
     * cases usedConfigName stays null and the form is built with a configuration selector.
     */
    public AskUserInfo(String configName, boolean askId, String passwordMethod) {
	accessChecker = new AccessChecker(passwordMethod);
	if (configName != null && configName.length() > 0) {
	    try {
		ColabConfiguration colabConfiguration = readColabConfiguration(configName);
		setConfiguration(colabConfiguration);
		usedConfigName = configName;
	    } 
	    catch (IOException ex1) {
		logger.warning(ex1.getMessage());
	    } 
	    catch (Exception ex) {
		logger.log(Level.WARNING,
			   "An exception occured during processing configuration file " + configName, 
			   ex);
	    }
	}
	// The form is shown if no configuration was loaded or if a name and password must be checked
	// even with a loaded configuration.
	if (usedConfigName == null || askId) {
	    askUser = true;
	    this.askId = askId;
	    try {
		jbInit();
	    } catch (Exception ex) {
		logger.log(Level.WARNING, "An exception occured during setup of AskUserInfo", ex);
	    }
	}
	else {
	    // Nothing is built here; the loaded configuration and its first language, set by
	    // setConfiguration, are the result.
	    cancel = false;
	    askUser = false;
	}
    }

    private void jbInit() throws Exception {
	// These GridLayout settings do not place anything, because the GridBagLayout set a few lines
	// down replaces it as the panel's layout; placement comes from the GridBagConstraints.
	infoPanel.setLayout(infoPanelGridLayout);
	infoPanelGridLayout.setColumns(2);
	infoPanelGridLayout.setHgap(5);
	int nrOfRows = 3;
	if (askId) {
	    nrOfRows = 5;
	}
	infoPanelGridLayout.setRows(nrOfRows);
	infoPanelGridLayout.setVgap(5);
	infoPanel.setLayout(infoPanelGridBagLayout);
	JComponent configField;
	if (usedConfigName == null) {
	    // getConfigNames also makes the first loaded configuration current, which fills the
	    // language selector, title and description before the form appears.
	    configurationSelector = new JComboBox<String>(getConfigNames());
	    configField = configurationSelector;
	}
	else {
	    configUsedField.setText(usedConfigName);
	    configField = configUsedField;
	}
	configLabel.setText("Configuration");

	descriptionLabel.setText("Description");
	descriptionField.setEditable(false);
	descriptionField.setEnabled(true);
	descriptionField.setRows(1);
	descriptionField.setLineWrap(true);
	descriptionField.setWrapStyleWord(true);
	descriptionField.setBackground(ColabFactory.getBackgroundColor());

	titleLabel.setText("Title");

	languageLabel.setText("Language");

	setupLabel.setText("Setup");

	nameLabel.setText("Name");

	passwordLabel.setText("Password");

	buttonPanel.setLayout(flowLayout1);
	cancelButton.setHorizontalAlignment(SwingConstants.RIGHT);
	cancelButton.setText("Cancel");
	cancelButton.addActionListener(new AskUserInfo_cancelButton_actionAdapter(this));
	okButton.setToolTipText("");
	okButton.setHorizontalAlignment(SwingConstants.RIGHT);
	okButton.setText("  OK  ");
	// OK starts enabled only if a configuration with a selected language is already current;
	// setLanguage updates this later.
	okButton.setEnabled(getConfiguration() != null && getConfiguration().getSelectedLanguage() != null);
	okButton.addActionListener(new AskUserInfo_okButton_actionAdapter(this));
	flowLayout1.setAlignment(FlowLayout.CENTER);
	flowLayout1.setHgap(20);
	infoPanel.setBorder(infoPanelBorder);
	buttonPanel.setBorder(buttonPanelBorder);
	this.addWindowListener(new AskUserInfo_this_windowAdapter(this));
	setDefaultCloseOperation(HIDE_ON_CLOSE);
	// The listener goes on the combo box built above, after it is filled, so filling it does not
	// call configurationSelector_itemStateChanged.
	configurationSelector.addItemListener(new AskUserInfo_configurationSelector_itemAdapter(this));
	languageSelector.addItemListener(new AskUserInfo_languageSelector_itemAdapter(this));

	getContentPane().add(infoPanel, BorderLayout.NORTH);
	getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	buttonPanel.add(cancelButton);
	buttonPanel.add(okButton);

	infoPanel.add(configLabel,  
		      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					     GridBagConstraints.NONE, 
					     insets, 5, 5));
	infoPanel.add(configField, 
		      new GridBagConstraints(1, 0, 1, 1, 0.75, 0.75, GridBagConstraints.WEST, 
					     GridBagConstraints.BOTH, 
					     insets, 5, 5));
	infoPanel.add(titleLabel,  
		      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					     GridBagConstraints.NONE, 
					     insets, 0, 0));
	infoPanel.add(titleField, 
		      new GridBagConstraints(1, 1, 1, 1, 0.75, 0.0, GridBagConstraints.WEST, 
					     GridBagConstraints.HORIZONTAL, 
					     insets, 0, 0));
	// The description spans grid rows 2 and 3 and has vertical weight, so it takes the spare
	// height; the language row therefore starts at row 4.
	infoPanel.add(descriptionLabel, 
		      new GridBagConstraints(0, 2, 1, 2, 0.0, 0.75, GridBagConstraints.NORTHWEST, 
					     GridBagConstraints.NONE, 
					     insets, 0, 0));
	infoPanel.add(descriptionField, 
		      new GridBagConstraints(1, 2, 1, 2, 0.75, 0.75, GridBagConstraints.WEST, 
					     GridBagConstraints.BOTH, 
					     insets, 0, 0));
	infoPanel.add(languageLabel, 
		      new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					     GridBagConstraints.NONE, 
					     insets, 0, 0));
	infoPanel.add(languageSelector, 
		      new GridBagConstraints(1, 4, 1, 1, 0.75, 0.0, GridBagConstraints.WEST, 
					     GridBagConstraints.HORIZONTAL, 
					     insets, 0, 0));
	infoPanel.add(setupLabel, 
		      new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					     GridBagConstraints.NONE, 
					     insets, 0, 0));
	infoPanel.add(setupField, 
		      new GridBagConstraints(1, 5, 1, 1, 0.75, 0.0, GridBagConstraints.WEST, 
					     GridBagConstraints.HORIZONTAL, 
					     insets, 0, 0));
	// Name and password rows 6 and 7 exist only when an id is asked, which is why the frame is
	// made taller below.
	if (askId) {
	    infoPanel.add(nameLabel, 
			  new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
						 GridBagConstraints.NONE, 
						 insets, 0, 0));
	    infoPanel.add(userNameField, 
			  new GridBagConstraints(1, 6, 1, 1, 0.75, 0.0, GridBagConstraints.WEST, 
						 GridBagConstraints.HORIZONTAL, 
						 insets, 0, 0));
	    infoPanel.add(passwordLabel, 
			  new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
						 GridBagConstraints.NONE, 
						 insets, 0, 0));
	    infoPanel.add(passwordField, 
			  new GridBagConstraints(1, 7, 1, 1, 0.75, 0.0, GridBagConstraints.WEST, 
						 GridBagConstraints.HORIZONTAL, 
						 insets, 0, 0));

	}
	
	setResizable(false);
	setTitle("Welcome to Co-Lab Solo");
	// Gives 375 by 240, or 375 by 290 with the name and password rows.
	Dimension size = new Dimension(375, 240);
	if (askId) {
	    size.height += 50;
	}
	setSize(size);

	centerOnScreen();
    }

    /**
     * On a 1280 by 1024 screen a 375 by 290 frame goes to (452, 367); if the frame is larger than
     * the screen the negative offset is clamped to 0.
     */
    private void centerOnScreen() {
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	int xPos = (screenSize.width - getWidth())/2;
	int yPos = (screenSize.height - getHeight())/2;
	setLocation(Math.max(xPos, 0), Math.max(yPos, 0));
    }

    /**
     * Reads every file listed by BrokerStore, keeps in store order those whose XML parsed, and
     * skips and logs the rest. It may return an empty vector, and then no configuration is made
     * current.
     */
    private Vector<String> getConfigNames() {
	Vector<String> configFileNames = BrokerStore.getColabConfigFileNames();
	Vector<String> configNames = new Vector<String>(configFileNames.size()); 
	for (int i = 0; i < configFileNames.size(); i++) {
	    String configFileName = configFileNames.get(i);
	    try {
		ColabConfiguration colabConfiguration = readColabConfiguration(configFileName);
		if (colabConfiguration.isXmlParsed()) {
		    configurations.put(configFileName, colabConfiguration);
		    configNames.add(configFileName);
		}
	    } 
	    catch (IOException ex1) {
		logger.warning(ex1.getMessage());
	    } 
	    catch (Exception ex) {
		logger.log(Level.WARNING,
			   "An exception occured during processing configuration file " + configFileName, 
			   ex);
	    }
	}
	if (configNames.size() > 0) {
	    setConfiguration(configNames.get(0));
	}
	return configNames;
    }
    
    /**
     * Throws IOException both when the file cannot be loaded and when setStatus rejects its
     * contents, so callers handle both with one catch.
     */
    private ColabConfiguration readColabConfiguration(String configName) throws IOException {
	String config = BrokerStore.loadColabInit(configName);  
	if (config == null) {
	    throw new IOException("Failed to read configuration file " + configName);
	}
	ColabConfiguration colabConfiguration = new ColabConfiguration(configName);
	if (colabConfiguration.setStatus(config, configName)) {
	    return colabConfiguration;
	}
	else {
	    throw new IOException("Failed to process configuration file " + configName);
	}
    }

    /**
     * Blocks the calling thread in an effectively endless sleep until userIsReady interrupts it.
     * The handlers that end the wait run on the Swing event thread, so this must be called from
     * another thread.
     */
    public void waitForUser() {
	if (askUser) {
	    setVisible(true);
	    waitThread = Thread.currentThread();
	    try {
		Thread.sleep(Long.MAX_VALUE);
	    } catch (InterruptedException ex) {
	    }
	}
    }
    
    /**
     * Hides the form and wakes the thread parked in waitForUser; cancel and id must be set before
     * this call, because the caller reads them once it wakes.
     */
    private void userIsReady() {
	setVisible(false);
	waitThread.interrupt();
    }
    
    public boolean isCancel() {
	return cancel;
    }

    public String getId() {
	return id;
    }

    public String getLanguage() {
	return language;
    }

    public ColabConfiguration getConfiguration() {
	return configuration;
    }
    
    /**
     * Cancel still returns a result: the caller wakes and sees isCancel true.
     */
    public void cancelButton_actionPerformed(ActionEvent e) {
	cancel = true;
	userIsReady();
    }

    /**
     * Without an id, OK accepts at once. With an id, the password is checked against each password
     * id of the configuration in turn until one matches, or against the id-less password when the
     * list is empty. Both a wrong password and an IllegalArgumentException from the checker show a
     * message and leave the form open and the caller waiting.
     */
    public void okButton_actionPerformed(ActionEvent e) {
	if (askId) {
	    String name = userNameField.getText();
	    String password = new String(passwordField.getPassword());
	    String correctPassword;
	    boolean passwordGood = false;
	    try {
		String[] passwordIds = configuration.getPasswordIds();
		correctPassword = null;
		if (passwordIds.length == 0) {
		    correctPassword = accessChecker.getPassword(name, null);
		    passwordGood = correctPassword.equals(password);
		}
		else {
		    for (int i = 0; !passwordGood && i < passwordIds.length; i++) {
			correctPassword = accessChecker.getPassword(name, passwordIds[i]);
			passwordGood = correctPassword.equals(password);
		    }
		}
	    }
	    catch (IllegalArgumentException ex) {
		JOptionPane.showMessageDialog(this, ex.getMessage(), "Error in name", JOptionPane.ERROR_MESSAGE);
		return;
	    }
	
	    if (passwordGood) {
		cancel = false;
		// The id is the typed name exactly as it was checked against the password.
		id = userNameField.getText();
		userIsReady();
	    }
	    else {
		JOptionPane.showMessageDialog(this, "Name and/or password are wrong", "Error", JOptionPane.ERROR_MESSAGE);
	    }
	}
	else {
	    cancel = false;
	    userIsReady();
	}
    }

    /**
     * Closing the window counts as a cancel so the waiting thread is always released.
     */
    public void this_windowClosed(WindowEvent e) {
	cancel = true;
	userIsReady();
    }

    public void configurationSelector_itemStateChanged(ItemEvent e) {
	// Item events fire for both the deselected and the newly selected entry; both calls read
	// getSelectedItem, so each applies the new choice.
	setConfiguration((String)configurationSelector.getSelectedItem());
    }

    private void setConfiguration(String configurationName) {
	setConfiguration(configurations.get(configurationName));
    }

    /**
     * Replaces the language list with the new configuration's languages and selects the first, or
     * none when the list is empty, which disables OK. The setup text follows isRoomSetup.
     */
    private void setConfiguration(ColabConfiguration configuration) {
	this.configuration = configuration;
	String[] languages = configuration.getLanguages();
	languageSelector.setModel(new DefaultComboBoxModel<String>(languages));
	if (languages.length > 0) {
	    setLanguage(languages[0]);
	}
	else {
	    setLanguage(null);
	}
	if (configuration.isRoomSetup()) {
	    setupField.setText("Single room");
	}
	else {
	    setupField.setText("Floor with four rooms");
	}
    }

    public void languageSelector_itemStateChanged(ItemEvent e) {
	String selectedLanguage = (String)languageSelector.getSelectedItem();
	setLanguage(selectedLanguage);
    }

    /**
     * A null language disables OK, so the user cannot confirm a configuration that has no
     * language.
     */
    private void setLanguage(String language) {
	this.language = language;
	configuration.setSelectedLanguage(language);
	titleField.setText(configuration.getTitle(language));
	descriptionField.setText(configuration.getDescription(language));
	okButton.setEnabled(language != null);
    }
    
}
