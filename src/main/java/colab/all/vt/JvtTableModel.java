/*
 * Swing read-only table model that stores each row as a Vector of cell values in column order.
 * setData takes the column names from the sorted keys of a Hashtable, then setRows builds one row
 * per value index, up to JvVar.getMaxSize, by asking each column's JvVar for its value at that
 * index. Columns whose key is absent get "", and Date cells are returned as formatted strings.
 */
package colab.all.vt;

import colab.all.vt.views.JvVar;
import colab.um.tools.JTools;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * This is the TableModel used by the JvtTable. It creates one row per
 * value index of the selected vars, up to the largest var size.
 */
public class JvtTableModel extends AbstractTableModel {

  private String[] columnNames;
  private Vector dataRow = new Vector();

  /**
   * The class is taken from row 0, so with no rows it is String, because getValueAt returns ""
   * when out of range; Date cells also report String.
   */
  public Class getColumnClass(int c) {
   return getValueAt(0, c).getClass();
  }

  public int getColumnCount() {
    if ( columnNames == null ) return 0;
   return columnNames.length;
  }

  public String getColumnName(int col){
    return columnNames[col];
  }

  public int getRowCount() {
    return dataRow.size();
  }

  /**
   * Out-of-range indices yield "" instead of throwing.
   */
  public Object getValueAt(int row, int col){
    if ( row < 0 || row >= getRowCount() ) return "";
    if ( col < 0 || col >= getColumnCount() ) return "";
    Object v = ((Vector)dataRow.elementAt(row)).elementAt(col);
    if ( v instanceof Date ) return JTools.DateToStr((Date)v, "dd/MM/yy HH:mm:ss");
    return v;
  }

  public boolean isCellEditable(int row, int col){
    return false;
  }

  public void setValueAt(int row, int col, String aValue){
    ((Vector)dataRow.elementAt(row)).setElementAt(aValue,col);
  }

  private void setColumnNames(Vector v) {
    int n = v.size();
    columnNames = new String[n];
    for ( int i = 0; i < n; i++ ) {
      String name = (String)v.elementAt(i);
      columnNames[i] = name;
    }
  }

  public void clearRows() {
    dataRow.removeAllElements();
  }

  public int getColumnIndex(String s) {
    for ( int i = 0; i < columnNames.length; i++ ) {
      if ( columnNames[i].equals(s) ) return i;
    }
    return -1;
  }

  /**
   * Cells are filled by column name, and the row is kept only if at least one column had a value.
   * For example, columns [a, b] and h = {b=5} give ["", 5].
   */
  public void addRow(Hashtable h) {
    if ( getColumnCount() == 0) return;
    boolean varvalueset = false;
    Vector v = new Vector();
    Object varValue=null;
    for ( int j = 0; j < columnNames.length; j++ ) {
      varValue = h.get(columnNames[j]);
      if(varValue != null){
        varvalueset = true;
        v.add(varValue);
      } else {
        v.add("");
      }
    }
    if (varvalueset) dataRow.add(v);
  }
  /**
   * Each present JvVar supplies its value at index.
   */
  public void addRow(Hashtable h, int index) {
    if ( getColumnCount() == 0) return;
    boolean varvalueset = false;
    Vector v = new Vector();
    for ( int j = 0; j < columnNames.length; j++ ) {
      JvVar var = (JvVar)h.get(columnNames[j]);
      if ( var != null ) {
        varvalueset = true;
        v.add(var.getObjectValue(index));
      } else {
        v.add("");
      }
    }
    if (varvalueset) dataRow.add(v);
  }

  public void setRows(Hashtable h) {
    // Old rows are cleared first, so they go away even when there are no columns.
    clearRows();
    if ( getColumnCount() == 0) return;
    int n = JvVar.getMaxSize(h);
    for ( int i = 0; i < n; i++ ) {
      addRow(h,i);
    }
  }

  public void setData(Hashtable h) {
    setColumnNames(JTools.sortHashtableKeys(h));
    setRows(h);
  }
}
