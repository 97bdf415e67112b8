/*
 * A Swing window that turns a list of user names into passwords, one per line. The method combo is
 * filled from the shared AccessChecker's generator names when the fields are initialised. Pressing
 * Generate reads the selected method, the config id and the names. It makes the checker use that
 * method, then asks it for one password per name. The results fill the read-only area on the
 * right, in the same order as the names.
 */
package colab.utwente.accesschecker.generate;

import colab.utwente.accesschecker.AccessChecker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class PasswordsFrame extends JFrame {

	/**
	 * Shared by the combo initialiser and every Generate click; each click re-selects its
	 * generator before computing passwords.
	 */
	AccessChecker accessChecker = new AccessChecker();

	JPanel contentPane = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JToolBar jToolBar = new JToolBar();
	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();
	JButton jButton3 = new JButton();
	ImageIcon image1 = new ImageIcon(PasswordsFrame.class.getResource("openFile.png"));
	ImageIcon image2 = new ImageIcon(PasswordsFrame.class.getResource("closeFile.png"));
	ImageIcon image3 = new ImageIcon(PasswordsFrame.class.getResource("help.png"));
	JPanel jPasswordMethodPanel = new JPanel();
	JLabel passwordMethodLabel = new JLabel("Password method:");
	FlowLayout passwordMethodLayout = new FlowLayout(FlowLayout.LEFT);
	ButtonGroup passwordMethodButtonGroup = new ButtonGroup();
	JSplitPane jSplitPane1 = new JSplitPane();
	JLabel jConfigIdLabel = new JLabel("Config id:");
	JTextField jConfigId = new JTextField();
	JPanel jPasswordsPanel = new JPanel();
	JLabel jPasswordsLabel = new JLabel("Passwords");
	BorderLayout borderLayout2 = new BorderLayout();
	JScrollPane jPasswordsScrollPane = new JScrollPane();
	JTextArea jPasswordsTextArea = new JTextArea();
	JPanel jUserNamesPanel = new JPanel();
	BorderLayout borderLayout3 = new BorderLayout();
	JLabel jUserNameLabel = new JLabel("User names");
	JScrollPane jUserNamesScrollPane = new JScrollPane();
	JTextArea jUserNamesText = new JTextArea();
	JButton jGenerateButton = new JButton("Generate");
	/**
	 * Field initialisers run in textual order, so accessChecker must stay declared above this line
	 * or it would still be null here.
	 */
	JComboBox jPasswordMethods = new JComboBox(accessChecker.getPasswordGeneratorNames().toArray());

	/**
	 * Any exception from jbInit is only printed, so the frame may be left partly laid out but is
	 * still returned.
	 */
	public PasswordsFrame() {
		try {
			this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lays out the toolbar with Generate at the north, the split pane of names (left) and
	 * passwords (right) in the centre, and the method/config-id row at the south.
	 */
	private void jbInit() throws Exception {
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		this.setSize(new Dimension(450, 300));
		this.setTitle("Generate passwords");
		jButton1.setIcon(image1);
		jButton1.setToolTipText("Open File");
		jButton2.setIcon(image2);
		jButton2.setToolTipText("Close File");
		jButton3.setIcon(image3);
		jButton3.setToolTipText("Help");
		passwordMethodLabel.setText("Password method");
		jPasswordMethodPanel.setLayout(passwordMethodLayout);
		passwordMethodLayout.setAlignment(FlowLayout.LEFT);
		jConfigIdLabel.setText("Config id");
		jConfigId.setColumns(10);
		jPasswordsLabel.setText("Passwords");
		jPasswordsPanel.setLayout(borderLayout2);
		// Output only; the handler overwrites its whole text on each click.
		jPasswordsTextArea.setEditable(false);
		jPasswordsTextArea.setText("");
		jUserNamesPanel.setLayout(borderLayout3);
		jUserNameLabel.setText("User names");
		jUserNamesText.setText("");
		jGenerateButton.setText("Generate");
		jGenerateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jGenerateButton_actionPerformed(e);
			}
		});
		jToolBar.add(jGenerateButton);
		jPasswordMethodPanel.add(passwordMethodLabel);
		jPasswordMethodPanel.add(jPasswordMethods);
		jPasswordMethodPanel.add(jConfigIdLabel);
		jPasswordMethodPanel.add(jConfigId);
		contentPane.add(jSplitPane1, BorderLayout.CENTER);
		jPasswordsPanel.add(jPasswordsLabel, BorderLayout.NORTH);
		jPasswordsPanel.add(jPasswordsScrollPane, BorderLayout.CENTER);
		jSplitPane1.add(jUserNamesPanel, JSplitPane.LEFT);
		jPasswordsScrollPane.getViewport().add(jPasswordsTextArea);
		jSplitPane1.add(jPasswordsPanel, JSplitPane.RIGHT);
		jUserNamesPanel.add(jUserNameLabel, BorderLayout.NORTH);
		jUserNamesPanel.add(jUserNamesScrollPane, BorderLayout.CENTER);
		jUserNamesScrollPane.getViewport().add(jUserNamesText);
		contentPane.add(jPasswordMethodPanel, BorderLayout.SOUTH);
		contentPane.add(jToolBar, BorderLayout.NORTH);
		// The divider sits at 200 pixels, a little under half of the 450-pixel-wide window.
		jSplitPane1.setDividerLocation(200);
	}

	public static void main(String[] args) {
		new PasswordsFrame().setVisible(true);
	}

	/**
	 * The method, config id and names are read fresh from the widgets on every click. If
	 * getPasswords throws, for example while selecting the generator, the whole output area shows
	 * just that exception's message.
	 */
	public void jGenerateButton_actionPerformed(ActionEvent e) {
		String passwordMethod = (String) jPasswordMethods.getSelectedItem();
		String configId = jConfigId.getText();
		String userNames = jUserNamesText.getText();
		String passwords;
		try {
			passwords = getPasswords(passwordMethod, configId, userNames);
		} catch (Exception xc) {
			passwords = xc.getMessage();
		}
		jPasswordsTextArea.setText(passwords);
	}

	/**
	 * The generator is selected first because every getPassword call below uses whatever generator
	 * the checker holds. StringTokenizer drops empty tokens, so the names text "a\n\nb\n" yields
	 * two lines, not four. A failure for one name puts its exception message on that name's line,
	 * so the other lines still line up with their names.
	 */
	private String getPasswords(String passwordMethod, String configId, String userNames) {
		accessChecker.setPasswordGenerator(passwordMethod);
		StringBuffer passwordsBuffer = new StringBuffer();
		StringTokenizer tokenizer = new StringTokenizer(userNames, "\n");
		while (tokenizer.hasMoreTokens()) {
			String userName = tokenizer.nextToken();
			try {
				passwordsBuffer.append(accessChecker.getPassword(userName, configId));
			} catch (Exception exc) {
				passwordsBuffer.append(exc.getMessage());
			}
			passwordsBuffer.append("\n");
		}
		return passwordsBuffer.toString();
	}
}
