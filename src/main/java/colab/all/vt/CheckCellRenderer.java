/*
 * Renders Boolean table cells as a centred check box in the table's normal or selection colours.
 * Any other value, null included, is shown as an empty text cell by a default renderer.
 */
package colab.all.vt;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the table's boolean cells as a check box; a missing value ("") as an empty cell.
 */
public class CheckCellRenderer extends JCheckBox implements TableCellRenderer {

  private DefaultTableCellRenderer empty = new DefaultTableCellRenderer();

  public CheckCellRenderer() {
    setHorizontalAlignment(CENTER);
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    if (!(value instanceof Boolean))
      return empty.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
    setSelected(((Boolean) value).booleanValue());
    setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    // The same check box serves every Boolean cell, so each call must set its state and colours
    // again.
    return this;
  }
}
