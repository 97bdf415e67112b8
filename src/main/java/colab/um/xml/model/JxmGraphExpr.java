/*
 * Models a function given as a table: axis names, two method names, an x range and a y range, a
 * point count, and y values at evenly spaced x positions. setGraphExpr parses a GRAPH(...) string
 * into these fields, and getGraphExpr writes them back in the same semicolon layout. The setters
 * recompute the step but leave the value vectors untouched, so initGraphData must be called to
 * rebuild them.
 */
package colab.um.xml.model;

import colab.um.tools.JTools;

import java.util.StringTokenizer;
import java.util.Vector;

public class JxmGraphExpr {

  private String methodI;
  private String methodE;
  private int np;
  private double xmin;
  private double xmax;
  private double ymin;
  private double ymax;
  /**
   * Spacing between x samples, kept equal to (xmax - xmin) / (np - 1) by recalcStep.
   */
  private double step;
  private String nameVarX;
  private String nameVarY;
  // valores de la grafica
  private Vector vx;
  private Vector vy;

  public JxmGraphExpr() {
  }

  public JxmGraphExpr(String graphExpr) {
    setGraphExpr(graphExpr);
  }

  /**
   * Rebuilds both vectors from the current xmin, step and np, discarding any earlier y values and
   * placing each y at the middle of the y range; the defaults give x from 0.0 to 10.0 with every y
   * at 0.5.
   */
  public void initGraphData() {
    double px;
    px = xmin;
    vx = new Vector();
    vy = new Vector();
    for (int i = 0; i < np; i++) {
      vx.add(new Double(px));
      vy.add(new Double(ymin + (ymax - ymin) / 2));
      // x is built by repeated addition, so later values can carry floating-point rounding.
      px = px + step;
    }
  }

  public void initGraphExpr() {
    // 11 points over 0 to 10 match the step of 1.0 set here, since (10 - 0) / (11 - 1) = 1.
    np = 11;
    xmin = 0.0;
    xmax = 10.0;
    ymin = 0.0;
    ymax = 1.0;
    step = 1.0;
    nameVarX = "time";
    nameVarY = "output";
    methodI = "linear";
    methodE = "linear";
    initGraphData();
  }

  public void recalcStep() {
    // The division is done in double, so an np of 1 yields Infinity, or NaN when xmin equals xmax,
    // rather than throwing.
    step = (xmax - xmin) / (np - 1);
  }

  public static boolean isGraphExpr(String aExpr) {
    return (aExpr.startsWith("GRAPH(") && aExpr.endsWith(")"));
  }

  public String getNameVarX() {
    return nameVarX;
  }

  public String getNameVarY() {
    return nameVarY;
  }

  public String getMethodI() {
    return methodI;
  }

  public String getMethodE() {
    return methodE;
  }

  public int getNP() {
    return np;
  }

  public double getXmin() {
    return xmin;
  }

  // 2 steps before xmin
  public double getXmin2S() {
    // For example, xmin 0 with step 1 gives -2.
    return xmin - step * 2;
  }

  public double getXmax() {
    return xmax;
  }

  // 2 steps post xmax
  public double getXmax2S() {
    return xmax + step * 2;
  }

  public double getYmin() {
    return ymin;
  }

  public double getYmax() {
    return ymax;
  }

  public double getStep() {
    return step;
  }

  public Vector getValuesX() {
    return vx;
  }

  public Vector getValuesY() {
    return vy;
  }

  public Vector getStringValuesX() {
    Vector v = new Vector();
    // Returns an empty Vector while vx is still null, as it is after the no-argument constructor.
    if (vx == null) {
      return v;
    }

    int n = vx.size();
    for (int i = 0; i < n; i++) {
      v.add(((Double) vx.elementAt(i)).toString());
    }
    return v;
  }

  public Vector getStringValuesY() {
    Vector v = new Vector();
    if (vy == null) {
      return v;
    }

    int n = vy.size();
    for (int i = 0; i < n; i++) {
      v.add(((Double) vy.elementAt(i)).toString());
    }
    return v;
  }

  public void setNP(int n) {
    np = n;
    recalcStep();
  }

  public void setXmin(double d) {
    // Through these setters xmin never passes xmax; with xmax 10, setXmin(12) stores 10 and the
    // step becomes 0.
    xmin = (d < xmax) ? d : xmax;
    recalcStep();
  }

  public void setXmax(double d) {
    xmax = (d > xmin) ? d : xmin;
    recalcStep();
  }

  public void setYmin(double d) {
    ymin = (d < ymax) ? d : ymax;
    recalcStep();
  }

  public void setYmax(double d) {
    ymax = (d > ymin) ? d : ymin;
    recalcStep();
  }

  public void setMethodI(String m) {
    methodI = m;
  }

  public void setMethodE(String m) {
    methodE = m;
  }

  public void setNameVarX(String s) {
    nameVarX = s;
  }

  public void setNameVarY(String s) {
    nameVarY = s;
  }

  public void setGraphExpr(String expr) {
    try {
      // Defaults are restored first, so a string without the GRAPH( prefix and ) suffix leaves the
      // default graph, and a failure partway keeps the defaults plus whatever values were already
      // read.
      initGraphExpr();
      if (isGraphExpr(expr)) {
        // Offset 6 skips the GRAPH( prefix, and the final character dropped is the closing
        // parenthesis.
        String s = expr.substring(6, expr.length() - 1);
        // Empty fields between semicolons are skipped rather than returned, which shifts every
        // later field; a missing field throws and lands in the catch below.
        StringTokenizer st = new StringTokenizer(s, ";", false );
        nameVarX = (String) st.nextToken();
        nameVarY = (String) st.nextToken();
        methodI = (String) st.nextToken();
        methodE = (String) st.nextToken();
        xmin = JTools.cnvString2double((String) st.nextToken());
        xmax = JTools.cnvString2double((String) st.nextToken());
        ymin = JTools.cnvString2double((String) st.nextToken());
        ymax = JTools.cnvString2double((String) st.nextToken());
        np = JTools.cnvString2int((String) st.nextToken());
        recalcStep();
        initGraphData();
        if (st.hasMoreTokens()) {
          // there are points in Y
          String sy = (String) st.nextToken();
          // The first and last characters are dropped as the enclosing brackets.
          sy = sy.substring(1, sy.length() - 1);
          StringTokenizer sty = new StringTokenizer(sy, ",", false);
          int vy_size = vy.size();
          // At most np values are used: extra ones are ignored and missing ones keep the midpoint.
          // For GRAPH(t;o;linear;linear;0;4;0;2;3;[1,2]) the step is 2, x is 0, 2, 4 and y becomes
          // 1, 2 and the midpoint 1.
          for (int i = 0; sty.hasMoreTokens() && i < vy_size; i++) {
            String sYvalue = (String) sty.nextToken();
            Double yvalue = new Double(JTools.cnvString2double(sYvalue));
            vy.setElementAt(yvalue, i);
          }
        }
      }
    } catch (Exception ex) {
      // Any exception is only reported on standard error, and the caller gets no signal.
      System.err.println("JxmGraphExpr->setExpr error: bad graph expression format: " +
                         "'" + expr + "' ! Exception: " + ex.toString());
    }
  }

  public String getGraphExpr() {
    String s = "GRAPH(";
    s += nameVarX + ";" + nameVarY + ";";
    s += methodI + ";" + methodE + ";";
    // The bounds go through JTools with the pattern #0.00, and np uses #0.
    s += JTools.customFormatDot("#0.00", xmin) + ";";
    s += JTools.customFormatDot("#0.00", xmax) + ";";
    s += JTools.customFormatDot("#0.00", ymin) + ";";
    s += JTools.customFormatDot("#0.00", ymax) + ";";
    s += JTools.customFormat("#0", np) + ";";
    // if there are points in Y, add them to the expression
    if (vy != null) {
      String sy;
      int ny = vy.size();
      // The y list is appended only when values exist; it is comma-separated, and the last value
      // is closed by ] instead of a comma.
      if (ny > 0) {
        sy = "[";
        for (int i = 0; i < ny - 1; i++) {
          sy += JTools.customFormatDot("#0.00", ((Double) vy.elementAt(i)).doubleValue()) + ",";
        }
        sy += JTools.customFormatDot("#0.00", ((Double) vy.elementAt(ny - 1)).doubleValue()) + "]";
        s += sy;
      }
    }
    s += ")";
    return s;
  }
}
