package colab.all.tools.XYLayout;

/**
 * Position and size of a component in an XYLayout; a width or height of 0 or
 * less means the component's preferred width or height.
 */
public class XYConstraints {

  public int x;
  public int y;
  public int width;
  public int height;

  public XYConstraints() {
    this(0, 0, 0, 0);
  }

  public XYConstraints(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
