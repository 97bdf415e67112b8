/*
 * Runs an RC-circuit experiment on a remote server over TCP and hands the sampled voltages, their
 * time axis and a computed model curve to the Environment. The constructor builds a read-only text
 * log, and every later step writes a numbered line to it through showMessage. performAction("run",
 * params) turns the "rc" and "cmd" parameters into one command line. tcpSend sends that line and
 * stores the server's single reply line in the shared field reply_data. getReplyData then parses
 * that field into three parallel vectors for aEnv.setVector, so it only gives meaningful data
 * after tcpSend has returned true.
 */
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
 * This PH execute an experiment for a RC circuit on a remote laboratory over the network
 * and passes the sampled voltage to the Environment.
 *
 */
public class JphRCLab extends JColabPH {

    /**
     * Fixed TCP port of the experiment server; only the host is configurable.
     */
    private final static int EXP_PORT = 1800;
    /**
     * Overwritten at the end of the constructor with the "RCLab_Host" system resource, which is
     * the value tcpSend resolves.
     */
    private String EXP_HOST = "rclab.example";

    /**
     * Holds the last line read by tcpSend; getReplyData tokenizes whatever is here.
     */
    private String reply_data;

    /**
     * Running counter prefixed to each log line, starting at 0.
     */
    private int nline = 0;
    private JTextArea txtOut;

    public JphRCLab(Long phId, String phName) {
        this(phId.longValue(), phName);
    }

    public JphRCLab(long phId, String phName) {
        // inicializar PH
        super(phId, phName);

        // Must come before the first showMessage, because createComponents is what creates txtOut,
        // the area that showMessage appends to.
        addPhenomenonPanel(createComponents());
        showMessage(phName);

        EXP_HOST = JTools.getSysResourceString("RCLab_Host");
    }

    /**
     * Interface components
     */
    private JPanel createComponents() {
        // adding output
        txtOut = new JTextArea();
        txtOut.setEditable(false);
        txtOut.setFont(new Font("Courier", Font.PLAIN, 12));
        txtOut.setTabSize(2);

        // Subclassed so that the preferred size comes from the "Phenomenon" resource and the pane
        // aligns to the left edge in layouts that honour X alignment.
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

        // adding 'top' piece
        JPanel top = new JPanel();
        top.setBorder(new EmptyBorder(2, 2, 2, 2));
        top.setLayout(new BorderLayout());
        top.add(jScrollPane1, BorderLayout.CENTER);

        return top;
    }

    private void showMessage(String msg) {
        // For example, the constructor's first call logs the phenomenon name as "0: <name>".
        txtOut.append(nline + ": " + msg + "\n");
        // Moving the caret to the end makes the scroll pane follow the newest line.
        txtOut.setCaretPosition(txtOut.getDocument().getLength());
        nline++;
    }

    /**
     * sends the command to the server
     */
    private boolean tcpSend(String aCmd) {
        Socket s = null;
        // The same limit bounds both the connect and, through SO_TIMEOUT, each read.
        int timeoutMs = 20000; // 20 sec
        BufferedReader sIn = null;
        PrintWriter sOut = null;

        // Each stage has its own try block, so the log names the stage that failed and the method
        // returns false at the first failure.
        try {
            showMessage("create socket...");
            InetAddress addr = InetAddress.getByName(EXP_HOST);
            SocketAddress sockaddr = new InetSocketAddress(addr, EXP_PORT);

            //Create an unbound socket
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

        // With SO_TIMEOUT set, readLine throws SocketTimeoutException after 20 s without data, and
        // the read block below turns that into false.
        try {
            showMessage("create buffers...");
            // Enable SO_TIMEOUT with the specified timeout, in milliseconds.
            s.setSoTimeout(timeoutMs);
            // create PrintWriter for sending output
            sOut = new PrintWriter(s.getOutputStream(), true);
            // create BufferedReader for receiving input
            sIn = new BufferedReader(new InputStreamReader(s.getInputStream()));
        } catch (IOException e) {
            showMessage("tcpSend error: " + e.getMessage());
            return false;
        }

        // send command
        try {
            showMessage("send command...");
            sOut.println(aCmd);
            sOut.flush();
        } catch (Exception e) {
            showMessage("Unable to connect to server !");
            return false;
        }

        // read server reply
        try {
            showMessage("reading server reply...");
            // The whole reply is expected on one line; anything after the first line is ignored.
            reply_data = sIn.readLine();
            // A null line means the server closed the stream, so it counts as a failure and
            // reply_data is never parsed as null.
            if (reply_data == null) throw new IOException("connection closed without reply");
        } catch (Exception e) {
            showMessage("Error reading data from server !");
            return false;
        }

        // closing connection
        try {
            showMessage("close connection...");
            sOut.close();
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
     * returns the measured voltage, the calculated voltage and the time
     * from the reply data. We calculate:
     *
     * charge:
     *  adc = 4.89 * (1.0 - exp(-t / tau));
     *
     * discharge:
     *  adc[0] * exp(-t / tau);
     *
     */
    private Hashtable getReplyData(String cmd, double tau) {
        Hashtable h = new Hashtable();
        Vector volts = new Vector();
        Vector voltsC = new Vector();
        Vector mstime = new Vector();
        // The first sample becomes the starting voltage of the discharge curve.
        double adc0 = 0.0;
        int count = 0;

        // Parentheses, spaces and semicolons are separators, so every remaining token must be a
        // number. An empty reply yields three empty vectors.
        StringTokenizer st = new StringTokenizer(reply_data, "() ;");
        while (st.hasMoreTokens()) {
            String tkn = st.nextToken();

            // A non-numeric token makes Double.valueOf throw NumberFormatException, which
            // propagates out of performAction.
            double ad = Double.valueOf(tkn).doubleValue();
            
            // si es el primer valor, lo recordamos
            if (count == 0) adc0 = ad;
            // guardamos los valores adc
            volts.add(JTools.customFormatDot("#0.0000", ad));
            // calcular la duración
            double t = count * 0.0014425;
            // guardamos el tiempo
            mstime.add(JTools.customFormatDot("#0.0000", t));
            // calculated data:
            double adc;
            // Any cmd other than "charge" uses the discharge formula. Worked charge example with
            // tau 0.01 and the second sample: t = 0.0014425, exp(-0.14425) ≈ 0.8657, so adc ≈ 4.89
            // × 0.1343 ≈ 0.6569.
            if (cmd.equals("charge")) adc = 4.89 *(1.0-Math.exp( (-t)/tau ));
            else adc = adc0 * Math.exp( (-t/tau) );
            // guardamos el voltaje
            voltsC.add(JTools.customFormatDot("#0.0000", adc));
            // The sample index drives the time axis, so sample n sits at n × 0.0014425.
            count++;
        }
        // guardamos los diferentes datos
        h.put("voltage", volts);
        // All three vectors have the same length and hold strings with four decimals; the same
        // index refers to the same sample.
        h.put("voltageC", voltsC);
        h.put("time", mstime);
        return h;
    }

    // PHENOMENON interface implemented methods

    public void run(Environment e, String config) {
        // The base class runs even when e is null; in that case this method only logs.
        super.run(e, config);

        if (e==null) {
            showMessage("E is NULL");
            return;
        }
        showMessage("Config is: " + config);
       
    }

    public void setModel(String xml, String type, String subType)  {
        showMessage("Running PH setModel");
    }
    

    // property functions
    public void setValue(Variable v) {
        showMessage("setValue '"+v.name+"'='"+v.value+"'");
    }


    /**
     * perform actions
     */
    public void performAction(String actionId) {
        showMessage("performAction '"+actionId+"'");
    }

    public void performAction(String actionId, Hashtable params) {
        // Only the "run" action is handled; any other id is just logged.
        if (actionId.equals("run")) {
            // Both "rc" and "cmd" must be present, because equals is called on them directly and a
            // missing key would throw NullPointerException.
            String rc = (String)params.get("rc");
            String cmd = (String)params.get("cmd");
            // These defaults apply when rc is neither "1" nor "2".
            String nAD = "6";
            String nExp = "10100000";
            double tau = 0.1;
            if (rc.equals("1")) {
                nExp = "01100000";
                nAD = "6";
                tau = 0.01;
            }
            if (rc.equals("2")) {
                nExp = "11100000";
                nAD = "7";
                tau = 0.1;
            }
            // This default goes out when cmd is neither "charge" nor "discharge", although
            // getReplyData then still models a discharge.
            String sRC = "0 1000 5 ";
            if (cmd.equals("charge")) sRC = "0 2000 5 ";
            if (cmd.equals("discharge")) sRC = "5 2000 0 ";

            showMessage("performAction: '" + actionId + "', rc: " + rc);
            // For example, rc "1" with cmd "charge" sends "CAPACITOR 01100000 0 0 2000 5 6 10000
            // 25;".
            if (!tcpSend("CAPACITOR " + nExp + " 0 " + sRC + nAD + " 10000 25;")) {
                // response to Environment: information event -> Environment.sendInfoEvent(message);
                envSendInfoEvent("error connecting to RC remote laboratory !");
                showMessage("tcpSend error !!!");
                return;
            }
            // response to Environment: information event -> Environment.sendInfoEvent(message);
            envSendInfoEvent("RC experiment done.");
            // enviar el resultado
            try {
                // PH results -> Environment.setVector(Hashtable);
                Hashtable h = getReplyData(cmd, tau);
                // The "done" event has already gone out before parsing. A
                // PhenomenonContextException is only printed to stderr, while a parse error
                // propagates to the caller.
                aEnv.setVector(h);
            } catch (PhenomenonContextException ex) {
                System.err.println("JphRCLab->performAction: Environment setVector PhenomenonContextException: " + ex);
            }
        } else {
             showMessage("action '"+actionId+"' not defined !");
        }
    }

}
