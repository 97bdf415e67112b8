package colab.um.ph;

import colab.um.environment.Environment;
import colab.um.environment.PhenomenonContextException;
import colab.um.environment.Variable;
import colab.um.tools.JTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * COLAB Phenomenon for sending commands to the 'CircuitLab' remote laboratory
 */

public class JphCircuitLab extends JColabPH {
  private String EXP_HOST = "circuitlab.example";

  private static final int EXP_PORT = 1800;

  private static final int RL = 1000;

  private JTextArea txtOut;

  private int nline = 0;

  private int nExp = 0;

  private String dIO = "00000000";

  private String reply_data;

  public JphCircuitLab(Long id, String name) {
    this(id.longValue(), name);
  }

  /**
   * createComponents must run before showMessage, because showMessage appends to txtOut, which
   * createComponents creates. EXP_HOST is replaced only after the panel is built.
   */
  public JphCircuitLab(long phenomenonId, String phenomenonName) {
    super(phenomenonId, phenomenonName);
    // create the phenomenon panel
    JPanel p = createComponents();
    addPhenomenonPanel(p);
    showMessage(phenomenonName);

    EXP_HOST = JTools.getSysResourceString("CircuitLab_Host");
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
    // Moving the caret to the end keeps the newest line in view.
    txtOut.setCaretPosition(txtOut.getDocument().getLength());
    nline++;
  }

  /**
   * access to CircuitLab activation
   */
  public boolean tcpSend(String aCmd) {
    Socket s = null;
    // The same limit applies to connecting and, through setSoTimeout, to each read.
    int timeoutMs = 20000; // 20sec
    BufferedReader sIn = null;
    PrintWriter sOut = null;

    try {
      showMessage("create socket...");
      InetAddress addr = InetAddress.getByName(EXP_HOST);
      SocketAddress sockaddr = new InetSocketAddress(addr, EXP_PORT);
      // Create an unbound socket
      s = new Socket();
      // This method will block no more than timeoutMs.
      // If the timeout occurs, SocketTimeoutException is thrown.
      s.connect(sockaddr, timeoutMs);
    } catch (SocketTimeoutException e) {
      showMessage("tcpSend connection timeout: " + e.getMessage());
      return false;
    } catch (IOException e) {
      showMessage("tcpSend error: " + e.getMessage());
      return false;
    }

    // create buffers
    try {
      showMessage("create buffers...");

      // set the timeout in milliseconds.
      s.setSoTimeout(timeoutMs);

      // create output stream
      sOut = new PrintWriter(s.getOutputStream(), true);

      // create input stream
      sIn = new BufferedReader(new InputStreamReader(s.getInputStream()));

    } catch (IOException e) {
      showMessage("tcpSend error: " + e.getMessage());
      return false;
    }

    // send to server
    try {
      showMessage("send command...");
      // send command to server
      sOut.println(aCmd);
      // flush to make it send the characters
      sOut.flush();
    } catch (Exception e) {
      showMessage("Unable to connect to server !");
      return false;
    }

    // get server reply
    try {
      showMessage("reading server reply...");
      // save server reply
      reply_data = sIn.readLine();
      // An end of stream is treated like a read error, so a true result always means a non-null
      // reply.
      if (reply_data == null) throw new IOException("connection closed without reply");
    } catch (Exception e) {
      showMessage("Error reading data from server !");
      return false;
    }

    try {
      showMessage("close connection...");
      // close output stream
      sOut.close();
      // close input stream
      sIn.close();
      s.close();
    } catch (Exception e) {
      showMessage("Error clossing connection");
      return false;
    }

    showMessage("command ok.");
    return true;
  }

  /**
   * Each number in the reply, split on parentheses, spaces and semicolons, is paired with the next
   * sweep level from -5.0 in steps of 0.1. Parsing stops when tokens run out or the level passes
   * 5.0. A non-numeric token throws NumberFormatException.
   */
  public Hashtable getReplyData() {
    Hashtable h = new Hashtable();
    Vector volts = new Vector();
    Vector current = new Vector();

    int count = 0;

    double v1 = -5.0d, v2 = 5.0d, step = 0.1d;

    StringTokenizer st = new StringTokenizer(reply_data, "() ;");

    double level = v1;
    while (st.hasMoreTokens() && level <= v2) {
      double ad = Double.valueOf(st.nextToken()).doubleValue();
      // Example: at level -5.0 with token -0.30, the stored voltage is -4.70.
      volts.add(JTools.customFormatDot("#0.00", level - ad));
      // Example: token 2.5 gives 2.5 / 1000 * 1000 = 2.50.
      current.add(JTools.customFormatDot("#0.00", ad / RL * 1000d));
      level += step;
      count += 2;
    }

    // save vector data to environment
    h.put("voltage", volts);
    h.put("current", current);

    return h;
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
    // The base class gets the environment before the null check.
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
    showMessage("Running PH setModel");
  }

  /**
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
    showMessage("performAction '" + action + "'");
  }

  /**
   * Selects the experiment and, for the "run" action, executes it on the
   * remote laboratory
   * 
   * @param actionId
   *          action to perform
   * @param parameters
   *          hashtable with action parameters
   * 
   */
  public void performAction(String actionId, Hashtable parameters) {

    // parameters must hold an "experiment" entry, since a null value fails on equals. An
    // unrecognised name leaves nExp and dIO as set by the previous call.
    String e = (String) parameters.get("experiment");

    if (e.equals("E0")) {
      nExp = 0;
      dIO = "00000000";
    } else if (e.equals("E1")) {
      nExp = 1;
      dIO = "10000000";
    } else if (e.equals("E2")) {
      nExp = 2;
      dIO = "01000000";
    } else if (e.equals("E3")) {
      nExp = 3;
      dIO = "11000000";
    } else if (e.equals("E4")) {
      nExp = 4;
      dIO = "00100000";
    } else if (e.equals("E5")) {
      nExp = 5;
      dIO = "10100000";
    }

    showMessage("performAction: '" + actionId + "', experiment: " + e);

    // get action and perform it
    if (actionId.equals("run")) {

      // set DIO to select experiment
      if (!tcpSend("DPUT " + dIO + ";")) {
        envSendInfoEvent("error connecting to VI remote laboratory !");
        showMessage("tcpSend error !!!");
        return;
      }
      // The sweep arguments -5 5 0.1 match v1, v2 and step in getReplyData, which walk the same
      // levels when parsing the reply.
      if (!tcpSend("LOOP 0 " + nExp + " -5 5 0.1;")) {
        envSendInfoEvent("error connecting to VI remote laboratory !");
        showMessage("tcpSend error !!!");
        return;
      }

      // if we reach this point, remote lab activation done
      envSendInfoEvent("VI experiment done.");

      // save experiment results in environment
      try {
        // save data to Environment
        Hashtable h = getReplyData();
        aEnv.setVector(h);
      } catch (PhenomenonContextException ex) {
        System.err
            .println("JphCircuitLab->performAction: Environment setVector PhenomenonContextException: "
                + ex);
      }
    }

    else
      showMessage("action '" + actionId + "' not defined !");

  }

}
