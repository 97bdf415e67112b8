package colab.um.vt;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.swing.JColabBrowser;
import colab.um.vt.util.JuEnv;
import nanoxml.XMLElement;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Help tool: a browser on the HTML pages of the store's html directory.
 * Pages are shared with the other users as "config" urls, i.e. relative to
 * the html directory, so that each user sees the page of his own store.
 */
public class JvtHelp extends JColabWindow implements ColabTool {

	private static final String HOME_PAGE = "index.html";

	private JColabBrowser browser;

	private Environment vtEnv;
	private String vtUser;

	/** url of the html directory, ending in "/" */
	private String htmlBase = "";

	public JvtHelp() {
		browser = new JColabBrowser(this);
		getContentPane().add(browser, BorderLayout.CENTER);
		setTitle(JTools.getAppResourceString("HelpTitle"));
		setFrameIcon(new ImageIcon(JTools.getSysResourceImage("help")));
		setSize(JTools.getSysResourceSize("Help"));
	}

	/**
	 * Url relative to the html directory -> complete url (other urls are kept).
	 */
	public String configToCompleteUrl(String url) {
		if (url.indexOf(':') < 0)
			return htmlBase + url;
		return url;
	}

	/**
	 * Complete url -> url relative to the html directory (other urls are kept).
	 */
	public String completeUrlToConfigUrl(String url) {
		if (url.startsWith(htmlBase))
			return url.substring(htmlBase.length());
		return url;
	}

	/**
	 * Sets the pages visited after the home page and the current page
	 * from an XML string as written by getStatus().
	 */
	private void xmlSetStatus(String config) {
		XMLElement xmlRoot = new XMLElement();
		try {
			xmlRoot.parseString(config);
		} catch (Exception e) {
			System.err.println("JvtHelp->xmlSetStatus can not read xml config string. Exception: " + e.toString());
			return;
		}
		if (!xmlRoot.getName().equals("JvtHelp")) {
			System.err.println("JvtHelp->xmlSetStatus warning. Not valid XML config !");
			return;
		}
		for (Enumeration e = xmlRoot.getChildren().elements(); e.hasMoreElements();) {
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			if (tag.equals("name")) {
				continue; // name tag is ignored
			} else if (tag.equals("status")) {
				vtwSetStatus(c);
			} else if (tag.equals("config")) {
				xmlSetConfig(c);
			} else {
				System.err.println("JvtHelp->xmlSetStatus warning: unknown tag '" + tag + "' !");
			}
		}
	}

	private void xmlSetConfig(XMLElement xml) {
		int index = 0;
		for (Enumeration e = xml.getChildren().elements(); e.hasMoreElements();) {
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			if (tag.equals("page")) {
				browser.addToHistoryURL(configToCompleteUrl(c.getContent()));
			} else if (tag.equals("historyIndex")) {
				index = JTools.StrToInt(c.getContent(), "Error in 'historyIndex'");
			} else {
				System.err.println("JvtHelp->xmlSetConfig warning: unknown config tag '" + tag + "' !");
			}
		}
		browser.setHistoryIndex(Math.max(0, Math.min(index, browser.getHistory().size() - 1)));
	}

	// INTERFACE ColabTool

	/**
	 * Run VisualTool: shows the home page, or the page of the status.
	 */
	public void run(Environment e, String config) {
		try {
			super.run(e, config);
		} catch (Exception ex) {
			System.err.println("JvtHelp->run calling parent run method exception: " + ex);
		}

		vtEnv = e;
		vtUser = JuEnv.envGetUserLogin(vtEnv);
		htmlBase = new File(vtEnv.getHtmlHomePath()).toURI().normalize().toString();

		browser.setEnvironment(vtEnv, this, getColabToolName());
		browser.setLeader(isLeader());
		browser.addToHistoryURL(configToCompleteUrl(HOME_PAGE));
		if (JTools.hasValue(config)) {
			xmlSetStatus(config);
		}
		browser.updatePage();

		JuEnv.envStatusReady(vtEnv, this);
		JuEnv.envAddToolListenerEvents(vtEnv, this);
	}

	public String getColabToolName() {
		return "JvtHelp";
	}

	/**
	 * Update event: the leader's browser actions are replayed by the other users.
	 */
	public void updateEvent(ColabEvent e) {
		try {
			super.updateEvent(e);
		} catch (Exception ex) {
			System.err.println("JvtHelp->updateEvent calling parent updateEvent method exception: " + ex);
		}

		if (e.name.equals("VisualToolEvent") && !isLeader()) {
			browser.receiveVisualToolEvent(e);
		} else if (e.name.equals("transferLeadership")) {
			browser.setLeader(vtUser.equals(e.values.get("newLeader")));
		}
	}

	/**
	 * Get Status of the tool: window status, the pages visited after the home page and the current page.
	 */
	public String getStatus() {
		String s = "";
		s += "<" + "?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		s += "<JvtHelp xmlns=\"http://www.co-lab.nl/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.co-lab.nl/xml JvtHelp.xsd\">\n";
		s += "<name>" + getColabToolName() + "</name>\n";
		s += "<status>\n";
		s += vtwGetStatus("\t");
		s += "</status>\n";
		s += "<config>\n";
		Vector history = browser.getHistory();
		for (int i = 1; i < history.size(); i++) {
			s += "\t<page>" + completeUrlToConfigUrl((String) history.get(i)) + "</page>\n";
		}
		s += "\t<historyIndex>" + browser.getHistoryIndex() + "</historyIndex>\n";
		s += "</config>\n";
		s += "</JvtHelp>\n";
		return s;
	}

} // class JvtHelp
