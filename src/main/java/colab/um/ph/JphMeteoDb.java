package colab.um.ph;

import colab.um.environment.Environment;
import colab.um.environment.PhenomenonContextException;
import colab.um.environment.Variable;
import colab.um.tools.JTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * COLAB Phenomenon for extracting data from a 'meteo' DB
 */

public class JphMeteoDb extends JColabPH {
  private JTextArea txtOut;

  private int nline = 0;

  private String dbUrl = "jdbc:odbc:COLAB";

  private String dbDriver = "sun.jdbc.odbc.JdbcOdbcDriver";

  private String dbLogin = "";

  private String dbPassword = "";

  public JphMeteoDb(Long id, String name) {
    this(id.longValue(), name);
  }

  public JphMeteoDb(long phenomenonId, String phenomenonName) {
    super(phenomenonId, phenomenonName);
    // create the phenomenon panel
    JPanel p = createComponents();
    addPhenomenonPanel(p);
    showMessage(phenomenonName);
  }

  private JPanel createComponents() {
    txtOut = new JTextArea();
    txtOut.setEditable(false);
    txtOut.setFont(new Font("Courier", Font.PLAIN, 12));
    txtOut.setTabSize(2);
    JScrollPane jScrollPane1 = new JScrollPane() {
      public Dimension getPreferredSize() {
        return JTools.getSysResourceSize("Phenomenon");
      }

      public float getAlignmentX() {
        return 0.0f;
      }
    };

    jScrollPane1.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    jScrollPane1.getViewport().add(txtOut);

    JPanel top = new JPanel();
    top.setBorder(new EmptyBorder(2, 2, 2, 2));
    top.setLayout(new BorderLayout());

    top.add(jScrollPane1, BorderLayout.CENTER);
    return top;
  }

  /**
   * This method write a message to a phenomenon string buffer
   * 
   * @param s
   *          string to write
   * 
   */
  public void showMessage(String s) {
    txtOut.append(nline + ": " + s + "\n");
    txtOut.setCaretPosition(txtOut.getDocument().getLength());
    nline++;
  }

  /**
   * Runs the query against the DB and returns one vector of values per
   * variable, or null on error
   */
  private Hashtable doQuery(Vector vars, String sql, java.sql.Date sqld1,
      java.sql.Date sqld2) {
    Hashtable h = new Hashtable();
    Enumeration e = vars.elements();
    // initialize hashtable
    while (e.hasMoreElements()) {
      String var = (String) e.nextElement();
      h.put(var, new Vector());
    }
    Connection con = null;

    try {
      Class.forName(dbDriver).newInstance();
    } catch (Exception ex) {
      System.err
          .println("JphMeteoDb->doQuery: can not create JDBC driver !. Exception: "
              + ex);
      return null;
    }
    try {
      con = DriverManager.getConnection(dbUrl, dbLogin, dbPassword);
      // get ready the statement
      PreparedStatement p = con.prepareStatement(sql);
      // set where '?' parameters
      p.setDate(1, sqld1);
      p.setDate(2, sqld2);
      // execute query
      ResultSet rs = p.executeQuery();
      String value;
      // do the data query
      while (rs.next()) {
        Enumeration ev = h.keys();
        while (ev.hasMoreElements()) {
          String k = (String) ev.nextElement();
          Vector v = (Vector) h.get(k);
          value = rs.getString(k);
          v.add(value);
        }
      }
    } catch (SQLException ex) {

      System.err.println("JphMeteoDb->doQuery: SQLException: " + ex);
      return null;

    } finally {
      // close connection
      if (con != null) {
        try {
          con.close();
        } catch (SQLException ex) {
          System.err
              .println("JphMeteoDb->doQuery: close error !. SQLException: "
                  + ex);
          return null;
        }
      }
    }

    return h;
  }

  /**
   * Returns the identifier quote string of the DB, or null on error
   */
  private String getIdentifierQuote() {
    Connection con = null;
    try {
      Class.forName(dbDriver).newInstance();
      con = DriverManager.getConnection(dbUrl, dbLogin, dbPassword);
      String q = con.getMetaData().getIdentifierQuoteString();
      return (q == null) ? "" : q.trim();
    } catch (Exception ex) {
      System.err.println("JphMeteoDb->getIdentifierQuote: Exception: " + ex);
      return null;
    } finally {
      if (con != null) {
        try {
          con.close();
        } catch (SQLException ex) {
          System.err
              .println("JphMeteoDb->getIdentifierQuote: close error !. SQLException: "
                  + ex);
        }
      }
    }
  }

  /**
   * Quotes each dot separated part of a DB identifier
   */
  private String quoteIdentifier(String name, String quote) {
    String[] parts = name.split("\\.", -1);
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < parts.length; i++) {
      if (i > 0)
        sb.append('.');
      sb.append(quote).append(parts[i].replace(quote, quote + quote)).append(
          quote);
    }
    return sb.toString();
  }

  /**
   * This method starts the phenomenon. This should be the first call to any
   * Phenomenon
   * 
   * @param e
   *          environment
   * @param config
   *          phenomenon configuration file
   * 
   */
  public void run(Environment e, String config) {
    super.run(e, config);
    if (e == null) {
      showMessage("E is NULL");
      return;
    }
    // show config file
    showMessage("Config is: " + config);
  }

  /**
   * Logs the model change
   * 
   * @param xml
   *          model data
   * @param type
   *          model type
   * @param subType
   *          model sub type
   * 
   */
  public void setModel(String xml, String type, String subType) {
    showMessage("JphMeteoDb setModel");
  }

  /**
   * 
   * Logs the variable name and value
   * 
   * @param v
   *          variable to set (includes variable data and variable value)
   * 
   */

  public void setValue(Variable v) {
    showMessage("setValue '" + v.name + "'='" + v.value + "'");
  }

  /**
   * Logs the requested action
   * 
   * @param action
   *          action to perform
   * 
   */
  public void performAction(String action) {
    showMessage("performAction: '" + action + "'");
  }

  /**
   * Performs the "select" action, querying the DB and storing the results in
   * the environment
   * 
   * @param actionId
   *          action to perform
   * @param parameters
   *          hashtable with action parameters
   * 
   */
  public void performAction(String actionId, Hashtable parameters) {

    if (actionId.equals("select")) {
      String source = (String) parameters.get("source");
      String table = (String) parameters.get("table");
      Vector vars = (Vector) parameters.get("variables");
      String from_date = (String) parameters.get("from_date");
      String to_date = (String) parameters.get("to_date");
      // first control
      if (source == null || table == null || from_date == null
          || to_date == null)
        return;
      if (vars.size() < 1)
        return;
      // get data access info
      if (source.equals("MySQL")) {
        dbDriver = JTools.getSysResourceString("MySQL_Driver");
        dbUrl = JTools.getSysResourceString("MySQL_URL");
        dbLogin = JTools.getSysResourceString("MySQL_Login");
        dbPassword = JTools.getSysResourceString("MySQL_Password");
      } else // default access to MS Access
      {
        dbDriver = JTools.getSysResourceString("MSAccess_Driver");
        dbUrl = JTools.getSysResourceString("MSAccess_URL");
        dbLogin = JTools.getSysResourceString("MSAccess_Login");
        dbPassword = JTools.getSysResourceString("MSAccess_Password");
      }
      String quote = getIdentifierQuote();
      if (quote == null || quote.length() == 0) {
        envSendInfoEvent("error connecting to remote database !");
        return;
      }
      Enumeration e = vars.elements();
      String selected_vars = "";
      while (e.hasMoreElements()) {
        String var = (String) e.nextElement();
        selected_vars += "," + quoteIdentifier(var, quote);
      }
      java.util.Date d1 = new java.util.Date();
      java.util.Date d2 = new java.util.Date();
      java.sql.Date sqld1 = new java.sql.Date(d1.getTime());
      java.sql.Date sqld2 = new java.sql.Date(d2.getTime());
      d1 = JTools.StrToDate(from_date, "error in 'from date'");
      d2 = JTools.StrToDate(to_date, "error in 'to date'");
      sqld1.setTime(d1.getTime());
      sqld2.setTime(d2.getTime());
      // consult the meteo DB
      String dbQuery = "select " + selected_vars.substring(1) + " from "
          + quoteIdentifier(table, quote)
          + " where sample_date >= ? and sample_date <= ?";
      try {
        Hashtable h = doQuery(vars, dbQuery, sqld1, sqld2);
        if (h == null) {
          envSendInfoEvent("error connecting to remote database !");
          return;
        }
        // if we reach this point, database remote access done
        envSendInfoEvent("access to remote database done.");
        // save data on the Environment
        aEnv.setVector(h);
      } catch (PhenomenonContextException ex) {
        System.err
            .println("JphMeteoDb->performAction: Environment setVector PhenomenonContextException: "
                + ex);
      }
    } else
      showMessage("action '" + actionId + "' not defined !");
    showMessage("performAction: '" + actionId + "' with parameters");
  }

}
