/*
 * Builds and manages the toolbar panel for the visual tool views, and keeps two maps that tie each
 * registered view id (VA, PH or DS plus a number) to its display name and back. The constructor
 * records which view groups are enabled and preloads the PH and DS icons. createToolbarComponents
 * must run first: it creates the main toolbar that the enable, select and state methods act on.
 * getUserPHDSelection asks the user to pick one of the registered views by its display name.
 * cleanUp clears the maps and detaches the listener, after which the object is not usable.
 */
package colab.all.vt.views;

import colab.um.tools.JTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

/**
 * This class implements the toolbar of the visual tool views.<BR>
 * It keeps the view ids (see JvView) and their display names,
 * and the image icons of the Phenomena and DataSets views.
 */
public class JvToolbar {
  // Components
  private JPanel vtPanel, vtPanelViews, pViews;
  private JToolBar tbVT, tbVa, tbPh, tbDs;


  // Names, ids, etc.
  private Hashtable vtDataNames = new Hashtable();
  /**
   * vtDataIDs maps id to display name and vtDataNames maps display name to id; addViewID always
   * writes both, so they stay inverse.
   */
  private Hashtable vtDataIDs = new Hashtable();

  // Aux attribs
  private String viewAllLabel = ""; // ViewAll tooltip label
  private ActionListener aListener = null;


  // Status
  private boolean viewVa = false;
  private boolean viewPh = false;
  private boolean viewDs = false;

  /*
   * From PH1 -> PH'MAX_PH'
   * From DS1 -> DS'MAX_DS'
   *
   */
  private ImageIcon[] phImages = new ImageIcon[JvView.MAX_PH];
  /**
   * Slot i holds the icon for PH(i+1) or DS(i+1), so PH1 is at index 0 and PH12 at index 11.
   */
  private ImageIcon[] dsImages = new ImageIcon[JvView.MAX_DS];


  /**
   * Loads 12 PH and 12 DS icons, each found by its view id, e.g. "PH3" or "DS7".
   */
  public JvToolbar(boolean bVa, boolean bPh, boolean bDs) {
    viewVa = bVa;
    viewPh = bPh;
    viewDs = bDs;

    viewAllLabel = JTools.getAppResourceString("VisualToolVaTooltipLabel");

    // toolbar image icons:
    int i = 0;
    for (i = 0; i < JvView.MAX_PH; i++)
      phImages[i] = new ImageIcon(JTools.getSysResourceImage(JvView.createViewIdPh(i + 1)));

    for (i = 0; i < JvView.MAX_DS; i++)
      dsImages[i] = new ImageIcon(JTools.getSysResourceImage(JvView.createViewIdDs(i + 1)));

  }


// **********************************
// **********************************


  public JPanel createToolbarComponents(String viewTb, ActionListener l) {
    // The listener is kept so that cleanUp can later remove it from the buttons.
    aListener = l;

    vtPanel = new JPanel(new BorderLayout());
    vtPanel.setBorder(BorderFactory.createEtchedBorder());

    // tbVT goes on the west side and vtPanelViews in the center, with pViews filling that center.
    tbVT = JTools.createToolbarH(viewTb, aListener);

    vtPanelViews = new JPanel(new BorderLayout()); // DS & PH views

    GridLayout gl = new GridLayout();
    pViews = new JPanel(gl);
    gl.setHgap(2);
    pViews.setBorder(new EmptyBorder(0, 2, 0, 2));

    vtPanelViews.add(pViews, "Center");
    vtPanel.add(tbVT, "West");
    vtPanel.add(vtPanelViews, "Center");

    // register the ViewAll id
    if (viewVa)
      addViewID("VA1", viewAllLabel);

    return vtPanel;
  }


  public boolean hasViewAllToolbar() {
    return viewVa;
  }

  public boolean hasPhenomenaToolbar() {
    return viewPh;
  }


  public boolean hasDatasetsToolbar() {
    return viewDs;
  }


  // NOT USED NOW
  private JToggleButton getViewButton(String vId, String viewToolTip) {
    JToggleButton b = new JToggleButton(new ImageIcon(JTools.getSysResourceImage(vId)));
    b.setPreferredSize(new Dimension(17, 20));
    b.setMaximumSize(new Dimension(17, 20));
    b.setMinimumSize(new Dimension(17, 20));
    b.setBorderPainted(false);
    b.setActionCommand(vId);
    b.addActionListener(aListener);
    b.setToolTipText(viewToolTip);
    return b;
  }


  public void setTbEnabledCmd(String aCmd, boolean b) {
    JTools.setToolBarButtonEnabled(tbVT, aCmd, b);
  }


  public void setTbToggleButtonSelected(String aCmd) {
    JTools.setToolBarToggleButtonSelected(tbVT, aCmd);
  }


  // Set the tooltip text for a given view id
  public void setViewToolTip(String vId, String text, boolean addViewId) {
    // With addViewId true, "DS2" and "rain" give the tooltip "DS2: rain". A view type that maps to
    // no toolbar, or a toolbar that is null, leaves every tooltip unchanged.
    String s = (addViewId ? JvView.createVarViewAll(vId, text) : text);
    switch (JvView.getViewType(vId)) {
      case JvView.T_VA:
        if (tbVa != null)
          JTools.getToggleButton(tbVa, vId).setToolTipText(s);
        break;
      case JvView.T_PH:
        if (tbPh != null)
          JTools.getToggleButton(tbPh, vId).setToolTipText(s);
        break;
      case JvView.T_DS:
        if (tbDs != null)
          JTools.getToggleButton(tbDs, vId).setToolTipText(s);
        break;
    }
  }


  // remove the DATASETS: DS lines
  public void removeDatasets() {
    // An entry is dropped when its id starts with "DS", and its display name is also removed from
    // the reverse map.
    Enumeration e = vtDataIDs.keys();
    while (e.hasMoreElements()) {
      String vId = (String) e.nextElement();
      String name = (String) vtDataIDs.get(vId);
      switch (JvView.getViewType(vId)) {
        case JvView.T_DS:
          System.out.println("removing " + vId + " from JvToolbar");
          if (vtDataIDs.containsKey(vId))  vtDataIDs.remove(vId);
          if (vtDataNames.containsKey(name)) vtDataNames.remove(name);
          break;
      }
    }
  }


  public void addViewID(String id, String name) {
    String sname = name;
    // Only the ViewAll id keeps its bare label; addViewID("PH3", "g") stores the display name
    // "PH3: g".
    if (!id.equals("VA1"))
      sname = JvView.createVarViewAll(id, name);
    vtDataNames.put(sname, id);
    vtDataIDs.put(id, sname);
  }


  public String getNicePhName(String pid) {
    // Returns null for an id that was never registered.
    return (String) vtDataIDs.get(pid);
  }


  /*
   * Given a string with 'PH#' or 'DS#'
   * get the ImageIcon
   */
  public ImageIcon getImageIcon(String vname) {
    // getVarNameNu gives -1 when the name has no ':', and then null is returned. A larger number
    // is capped, so "PH15: x" returns the PH12 icon. A prefix that is neither PH nor DS also gives
    // null.
    int n = JvView.getVarNameNu(vname);
    if (n != -1) {
      if (JvView.isPHView(vname)) {
        if (n > JvView.MAX_PH)
          n = JvView.MAX_PH;
        return phImages[n - 1];
      } else if (JvView.isDSView(vname)) {
        if (n > JvView.MAX_DS)
          n = JvView.MAX_DS;
        return dsImages[n - 1];
      }
    }

    return null;
  }


  // Sets the state of the toggle buttons with the given action command.
  public void setToolBarToggleButtonState(String action, boolean state) {
    // Does nothing until createToolbarComponents has built tbVT.
    if (tbVT == null) return;

    for (int i = 0; i < tbVT.getComponentCount(); i++) {
      if (tbVT.getComponent(i) instanceof JToggleButton) {
        JToggleButton btn = (JToggleButton) tbVT.getComponent(i);
        // Every toggle button whose command matches gets the new state. Components of other types
        // are skipped.
        if (btn.getActionCommand().equals(action))
          btn.setSelected(state);
      }
    }
  }


  public String getUserPHDSelection() {
    Hashtable h = new Hashtable();
    Hashtable hsid = new Hashtable();

    Enumeration e = vtDataIDs.keys();
    while (e.hasMoreElements()) {
      String vid = (String) e.nextElement();
      String name = (String) vtDataIDs.get(vid);

      // The shown text uses short forms: "PH6: temp" becomes "T: temp" and "DS3: x" becomes "D3:
      // x". hsid maps that text back to the id; if two ids give the same text, the one enumerated
      // last wins.
      String stripname = JvView.getVarDisplay(name);
      if (!JvView.isViewAll(vid)) {
        h.put(name, stripname);
        hsid.put(stripname, vid);
      }
    }

    // The choices are sorted by JTools and the first one is preselected. With no registered views
    // there is no preselected choice.
    Object possibleValues[] = JTools.sortHashtableValues(h).toArray();
    String title = JTools.getAppResourceString("getUserPHDSelectionTitle");
    String message = JTools.getAppResourceString("getUserPHDSelectionMessage");

    String s = (possibleValues.length > 0 ? (String) possibleValues[0] : null);
    String selectedValue = (String) JOptionPane.showInputDialog(null,
        message,
        title,
        JOptionPane.INFORMATION_MESSAGE,
        null,
        possibleValues, s);

    // A cancelled dialog returns null.
    if (selectedValue == null) return null;

    String v = (String) hsid.get(selectedValue);
    return v;
  }


  // Clean variables
  public void cleanUp() {
    // The maps are set to null, so any later call that uses them throws a NullPointerException.
    vtDataNames.clear();
    vtDataNames = null;
    vtDataIDs.clear();
    vtDataIDs = null;

    // The listener is removed only from buttons on the main toolbar.
    for (int i = 0; i < tbVT.getComponentCount(); i++) {
      Component c = tbVT.getComponent(i);
      if (c instanceof JButton) {
        JButton b = (JButton) c;
        b.removeActionListener(aListener);
      } else if (c instanceof JToggleButton) {
        JToggleButton b = (JToggleButton) c;
        b.removeActionListener(aListener);
      }
    }

    tbVT = tbVa = tbPh = tbDs = null;
    aListener = null;

    vtPanel = null;
    vtPanelViews = null;
    pViews = null;
  }


}
