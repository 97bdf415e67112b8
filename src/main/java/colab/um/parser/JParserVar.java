package colab.um.parser;

import java.util.Vector;

/**
 * Variables handler in JColabEXPR parser
 * graph support
 */
public class JParserVar {
  public static final int NORMAL = 0;
  public static final int GRAPH = 1;
  public static final int METHOD_I_LINEAR = 10;
  public static final int METHOD_I_HORIZONTAL = 11;
  public static final int METHOD_E_LINEAR = 20;
  public static final int METHOD_E_HORIZONTAL = 21;
  private int type = NORMAL;
  private String name = "var";

  private double value = 0.0d;

  // independent variable
  private String xVarName;

  private int methodI; // interpolation method
  private int methodE; // extrapolation method

  // vector of x values for graph type
  private double[] xValues;

  // vector of y values for graph type
  private double[] yValues;

  private double xmin;

  private double xmax;

  /**
   * constructor 
   */
  public JParserVar(String aName, double aValue) {
    name = aName;
    value = aValue;
  }

  /**
   * return variable name
   */
  public String getName() {
    return name;
  }

  /**
   * return variable value
   */
  public double getValue() {
    return value;
  }

  /**
   * return variable type
   */
  public int getType() {
    return type;
  }

  /**
   * set variable name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * set variable value
   */
  public void setValue(double value) {
    this.value = value;
  }

  /**
   * set variable type
   */
  public void setType(int type) {
    this.type = type;
  }

  /**
   * return independent variable name
   */
  public String getXvar() {
    return xVarName;
  }

  /**
   * return variable value for GRAPH type variables
   */
  public double getGraphValue(double x) {
    double result = 0.0d;
    // xmin < x < xmax (or x not comparable), use interpolation method
    if (!(x <= xmin) && !(x >= xmax)) {
      int i = 1;
      for (i = 1; i < xValues.length; i++) {
        if (x <= xValues[i]) {
          if (x == xValues[i])
            result = yValues[i];
          else {
            switch (methodI) {
            case METHOD_I_HORIZONTAL:
              result = yValues[i - 1];
              break;
            case METHOD_I_LINEAR:
              result = yValues[i - 1] + (x - xValues[i - 1])
                  / (xValues[i] - xValues[i - 1])
                  * (yValues[i] - yValues[i - 1]);
              break;
            }
          }
          break;
        }
      }
    }
    // x <= xmin return first y value or extrapolated
    else if (x <= xmin) {
      if (x == xmin)
        result = yValues[0];
      else {
        switch (methodE) {
        case METHOD_E_LINEAR:
          result = yValues[0] + (yValues[1] - yValues[0])
              * (x - xValues[0]) / (xValues[1] - xValues[0]);
          break;
        case METHOD_E_HORIZONTAL:
          result = yValues[0];
          break;
        }
      }
    }
    // x >= xmax return last y value or extrapolated
    else {
      int n = yValues.length - 1;
      if (x == xmax)
        result = yValues[n];
      else {
        switch (methodE) {
        case METHOD_E_LINEAR:
          result = yValues[n] + (yValues[n - 1] - yValues[n])
              * (x - xValues[n]) / (xValues[n - 1] - xValues[n]);
          break;
        case METHOD_E_HORIZONTAL:
          result = yValues[n];
          break;
        }
      }
    }
    return result;
  }

  /**
   * set graph variable attributes
   */
  public void setGraph(String x, String mi, String me, Vector vx, Vector vy) {
    int nx = vx.size();
    int ny = vy.size();
    int i;
    xValues = new double[nx];
    yValues = new double[ny];
    // get x values
    for (i = 0; i < nx; i++)
      xValues[i] = ((Double) vx.elementAt(i)).doubleValue();
    // get y values
    for (i = 0; i < ny; i++)
      yValues[i] = ((Double) vy.elementAt(i)).doubleValue();
    // this is a GRAPH type variable
    type = GRAPH;
    // store the x values variable
    xVarName = x;
    // store the interpolation and extrapolation methods
    methodI = (mi.equals("horizontal")) ? METHOD_I_HORIZONTAL : METHOD_I_LINEAR;
    methodE = (me.equals("horizontal")) ? METHOD_E_HORIZONTAL : METHOD_E_LINEAR;
    // set xmin,xmax parameters
    xmin = 1.0e10;
    xmax = -1.0e10;
    for (i = 0; i < xValues.length; i++) {
      double d = xValues[i];
      if (xmin > d)
        xmin = d;
      if (xmax < d)
        xmax = d;
    }
  } // end of setGraph

}
