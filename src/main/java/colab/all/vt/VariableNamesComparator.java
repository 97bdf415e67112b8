package colab.all.vt;

import colab.all.vt.views.JvView;

import java.util.Comparator;

/**
 * Orders full variable names ("PH1: x", "DS2: t"): phenomena before datasets,
 * by view number (PH2 before PH10), then by variable name ignoring case.
 */
public class VariableNamesComparator implements Comparator {

  public int compare(Object o1, Object o2) {
    String s1 = (String) o1;
    String s2 = (String) o2;
    if (JvView.isViewAllVar(s1) && JvView.isViewAllVar(s2)) {
      int c = JvView.getViewIdHd(s2).compareTo(JvView.getViewIdHd(s1));
      if (c == 0) c = JvView.getVarNameNu(s1) - JvView.getVarNameNu(s2);
      if (c != 0) return c;
      s1 = JvView.getVarNamePart(s1);
      s2 = JvView.getVarNamePart(s2);
    }
    int c = s1.compareToIgnoreCase(s2);
    return c != 0 ? c : s1.compareTo(s2);
  }
}
