package colab.um.ph;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * Stand-in for the remote laboratory devices (CircuitLab, RCLab on port 1800, RCLab2 on port 1801),
 * which can't be had here. Listens on this machine only, reads one command per connection and
 * answers one line of numbers "(v0 v1 ...);" computed from the command:
 *   DPUT bits;                       selects the CircuitLab circuit (bit 1: 2.2k instead of 1k resistor,
 *                                    bit 2: silicon diode in series, bit 3: LED in series)
 *   LOOP ch n from to step;          sweeps the source over [from,to] and returns the voltage over the
 *                                    1000 ohm load resistor at each level
 *   CAPACITOR bits ch from ms to nAD rate gain;  capacitor (tau 0.1 s with bit 1 set, else 0.01 s) going
 *                                    from 'from' to 'to' volts, sampled every 1.4425 ms for ms milliseconds
 *   RC resistor samplesPerSec samples from to;  capacitor of 100 uF over resistor 1k/2.2k/4.7k/10k
 * Usage: java -cp target/colab.jar colab.um.ph.RemoteLabServer
 */
public class RemoteLabServer implements Runnable {
  private static final double RL = 1000d;
  private static final double[] RESISTORS = {1000d, 2200d, 4700d, 10000d};

  private ServerSocket server;
  private String bits = "00000000"; // circuit chosen by the last DPUT

  public RemoteLabServer(int port) throws IOException {
    server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
  }

  public void run() {
    while (!server.isClosed()) {
      try {
        Socket s = server.accept();
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        PrintWriter out = new PrintWriter(s.getOutputStream(), true);
        String cmd = in.readLine();
        out.println(cmd == null ? "();" : reply(cmd));
        s.close();
      } catch (IOException ex) {
        if (!server.isClosed())
          System.err.println("RemoteLabServer: " + ex.getMessage());
      }
    }
  }

  public void close() throws IOException {
    server.close();
  }

  /** computes the reply line of one command */
  public synchronized String reply(String cmd) {
    StringTokenizer st = new StringTokenizer(cmd, " ;");
    String name = st.nextToken();
    String[] p = new String[st.countTokens()];
    for (int i = 0; i < p.length; i++)
      p[i] = st.nextToken();
    StringBuffer sb = new StringBuffer("(");
    if (name.equals("DPUT")) {
      bits = p[0];
      sb.append("0");
    } else if (name.equals("LOOP")) {
      double from = d(p[2]), to = d(p[3]), step = d(p[4]);
      int n = (int) Math.round((to - from) / step);
      for (int i = 0; i <= n; i++)
        append(sb, i, RL * current(from + i * step));
    } else if (name.equals("CAPACITOR")) {
      double tau = bits(p[0], 0) ? 0.1 : 0.01;
      int n = (int) (d(p[3]) / 1.4425);
      for (int i = 0; i < n; i++)
        append(sb, i, charge(d(p[2]), d(p[4]), i * 0.0014425, tau));
    } else if (name.equals("RC")) {
      double tau = RESISTORS[Math.max(0, Math.min(RESISTORS.length - 1, (int) d(p[0])))] * 100e-6;
      double rate = Math.max(1d, d(p[1]));
      int n = (int) d(p[2]);
      for (int i = 0; i < n; i++)
        append(sb, i, charge(d(p[3]), d(p[4]), i / rate, tau));
    } else {
      return "ERROR unknown command " + name;
    }
    return sb.append(");").toString();
  }

  private static double d(String s) {
    return Double.parseDouble(s);
  }

  private static boolean bits(String b, int i) {
    return b.length() > i && b.charAt(i) == '1';
  }

  private static void append(StringBuffer sb, int i, double v) {
    if (i > 0)
      sb.append(' ');
    sb.append(Math.round(v * 10000d) / 10000d);
  }

  private static double charge(double from, double to, double t, double tau) {
    return to + (from - to) * Math.exp(-t / tau);
  }

  /** current through the chosen circuit in series with the load resistor at a source level */
  private double current(double level) {
    double lo = -1d, hi = 1d;
    for (int i = 0; i < 100; i++) { // bisection: the circuit's voltage grows with the current
      double c = (lo + hi) / 2;
      if (voltage(c) + c * RL > level)
        hi = c;
      else
        lo = c;
    }
    return (lo + hi) / 2;
  }

  /** voltage over the chosen circuit at a current */
  private double voltage(double c) {
    double v = c * (bits(bits, 0) ? 2200d : 1000d);
    if (bits(bits, 1))
      v += diode(c, 1e-12, 0.05);
    if (bits(bits, 2))
      v += diode(c, 1e-18, 0.06);
    return v;
  }

  private static double diode(double c, double is, double nvt) {
    return c > -is ? nvt * Math.log(1 + c / is) : -1e3;
  }

  public static void main(String[] args) throws IOException {
    new Thread(new RemoteLabServer(1800)).start();
    new Thread(new RemoteLabServer(1801)).start();
    System.out.println("RemoteLabServer listening on localhost:1800 and localhost:1801");
  }
}
