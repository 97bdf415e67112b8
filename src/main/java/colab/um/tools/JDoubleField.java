package colab.um.tools;

import colab.um.vt.swing.JColabTextField;

/**
 * A text field for double values (a JColabTextField in DOUBLE mode).
 */
public class JDoubleField extends JColabTextField {

  public JDoubleField(double value, int columns) {
    super(DOUBLE);
    setColumns(columns);
    setValue(value);
  }
}
