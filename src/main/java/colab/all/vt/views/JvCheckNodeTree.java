/*
 * Shows a two-level check tree: a hidden root whose children are groups, each holding variable
 * leaves. A left press on a leaf toggles it and then sends a map of every leaf's complete name to
 * "true" or "false" to the JvCheckSetCheckedNodes callback. The other methods add or remove groups
 * and leaves and notify tmodel so the JTree updates. They also read or replace the selection,
 * keyed by names built with JvView.getCompleteVarName from a group name and a leaf text.
 */
package colab.all.vt.views;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class JvCheckNodeTree extends JPanel {

  /**
   * Holds the invisible "Phenomena" node. Every method here walks only its children (groups) and
   * their children (leaves).
   */
  private JvCheckNode root;
  private JTree roottree;
  private DefaultTreeModel tmodel;
  private JvCheckSetCheckedNodes cn=null;
  private Hashtable rootnames= new Hashtable();
  private NodeSelectionListener nodeSelectionListener = null;
 
  private JvCheckRenderer jCheckRenderer = null;

  /**
   * The constructor passes cn to the mouse listener, which calls it after each leaf toggle.
   */
  public JvCheckNodeTree(JvCheckSetCheckedNodes cn) {
  	
  	this.cn=cn;

    root = new JvCheckNode("Phenomena");
    tmodel = new DefaultTreeModel(root);
    roottree = new JTree(tmodel);

    jCheckRenderer = new JvCheckRenderer();
    roottree.setCellRenderer(jCheckRenderer);
    roottree.getSelectionModel().setSelectionMode
            (TreeSelectionModel.SINGLE_TREE_SELECTION);
    // This client property asks look-and-feels that support it to draw angled connecting lines
    // between nodes.
    roottree.putClientProperty("JTree.lineStyle", "Angled");

    // Toggle the check state of leaves on mouse presses.
    nodeSelectionListener = new NodeSelectionListener(roottree, cn);
    roottree.addMouseListener(nodeSelectionListener);
    add(roottree);
  }
  
  /**
   * Matches name exactly against each group's text and ignores leaves.
   */
  public boolean rootContains(String name) {
  	Enumeration enumeration = root.children();
    while (enumeration.hasMoreElements()) {
      JvCheckNode node = (JvCheckNode) enumeration.nextElement();
      if ( node.toString().equals(name) ) {
      	return true;
      }
		}
		return false;
	}
	
  /**
   * Only mousePressed does any work, so the toggle happens on the press and not on the release or
   * click.
   */
  class NodeSelectionListener implements MouseListener {
    JTree tree;
    JvCheckSetCheckedNodes cn;

    NodeSelectionListener(JTree tree, JvCheckSetCheckedNodes cn) {
      this.tree = tree;
      this.cn = cn;
    }

	public void mouseReleased(MouseEvent e) {}
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	
	public void mousePressed(MouseEvent e) {
      if (!SwingUtilities.isLeftMouseButton(e)) return;
   
      int x = e.getX();
      int y = e.getY();
      // A press outside any row gives row -1, and getPathForRow then yields null, so the toggle
      // and the callback are skipped.
      int row = tree.getRowForLocation(x, y);
      TreePath path = tree.getPathForRow(row);
      if (path != null) {
        JvCheckNode node = (JvCheckNode)path.getLastPathComponent();
        // Non-leaf nodes are never toggled by clicking.
        if (!node.isLeaf()) return;
        boolean isSelected = !(node.isSelected());
        node.setSelected(isSelected);
        // 4: dig-in selection mode
        if (node.getSelectionMode() == 4) {
            if (isSelected) tree.expandPath(path);
            else            tree.collapsePath(path);
        }
        ((DefaultTreeModel)tree.getModel()).nodeChanged(node);
        // Row 0 is the first visible row. After toggling it, the tree is revalidated and the root
        // is re-expanded through expandroot.
        if (row == 0) {
          tree.revalidate();
          expandroot();
          tree.repaint();
        }
        
        // The map is rebuilt from every leaf, not just the toggled one, so the callback always
        // receives the full current state. Keys come from getCompleteVarName(group text, leaf
        // text), and values are the strings "true" or "false".
        String s;
        Hashtable h = new Hashtable();
        Enumeration enumeration = root.children();
        while (enumeration.hasMoreElements()) {
          JvCheckNode root = (JvCheckNode) enumeration.nextElement();
          s=root.toString();
          Enumeration enumc = root.children();
          while (enumc.hasMoreElements()) {
            JvCheckNode node2 = (JvCheckNode) enumc.nextElement();
            String parent = node2.getParent().toString();
            String var = node2.toString();
            s = JvView.getVarViewPart(parent);
            s = JvView.getCompleteVarName(parent,var);
            h.put(s, Boolean.toString(node2.isSelected()));
          }
        }
        
        cn.setCheckedNodes(h);

      }
      // Runs on every left press, even one that hit no row.
      roottree.repaint();
  }
  
  }
/**
 * Returns the complete names of checked leaves only, in group order and then child order.
 */
public Vector getSelectedNodes() {
  Vector v=new Vector();
  Enumeration enumeration = root.children();
  while (enumeration.hasMoreElements()) {
    JvCheckNode root = (JvCheckNode) enumeration.nextElement();
    Enumeration enumc = root.children();
    while (enumc.hasMoreElements()) {
      JvCheckNode node = (JvCheckNode) enumc.nextElement();
      String parent = node.getParent().toString();
      String var = node.toString();
      String s = JvView.getCompleteVarName(parent,var);
      if (node.isSelected()) v.add(s);
    }
  }
  return v;
}

/**
 * Replaces the selection rather than merging it: every group and every leaf is set on or off.
 * Groups match on their plain text and leaves on their complete name. A null vector leaves
 * everything unchanged. updateUI afterwards makes the tree redraw the new states.
 */
public void setAbsoluteSelectedNodes(Vector selectedvars) {
	if (selectedvars==null) return;
  Enumeration enumeration = root.children();
  while (enumeration.hasMoreElements()) {
    JvCheckNode root = (JvCheckNode) enumeration.nextElement();
    if (selectedvars.contains(root.toString()))
    	root.setSelected(true);
    else
    	root.setSelected(false);
    Enumeration enumc = root.children();
    while (enumc.hasMoreElements()) {
      JvCheckNode node = (JvCheckNode) enumc.nextElement();
      String parent = root.toString();
      String var = node.toString();
      String s = JvView.getCompleteVarName(parent,var);
	  if (selectedvars.contains(s))
      	node.setSelected(true);
      else
      	node.setSelected(false);
    }
  }
  this.updateUI();
}

//get all vars
public Vector getAllNodes() {
  // Includes unchecked leaves. Names here are getVarViewPart(group) plus the leaf text, which is
  // not the getCompleteVarName form used elsewhere in this class.
  Vector v=new Vector();
  Enumeration enumeration = root.children();
  while (enumeration.hasMoreElements()) {
    JvCheckNode root = (JvCheckNode) enumeration.nextElement();
    Enumeration enumc = root.children();
    while (enumc.hasMoreElements()) {
      JvCheckNode node = (JvCheckNode) enumc.nextElement();
      String parent = node.getParent().toString();
      String var = node.toString();
      String s = JvView.getVarViewPart(parent)+var;
      v.add(s);
    }
  }
  return v;
}

/**
 * Appends a group with no check for duplicate names. The new index is passed to nodesWereInserted
 * so the JTree shows the node.
 */
public void addNodeToRoot(String room) {
	JvCheckNode cn= new JvCheckNode(room,true,false);
    root.add(cn);
    int pos = root.getIndex(cn);
    int a[]= new int[1];a[0]=pos;
    tmodel.nodesWereInserted(root,a);
}

/**
 * Removes every group whose text equals room. The index is read before removeFromParent because
 * nodesWereRemoved needs the node's former position.
 */
public void delNodeFromRoot(String room) {
  Enumeration enumeration = root.children();
  while (enumeration.hasMoreElements()) {
    JvCheckNode node = (JvCheckNode) enumeration.nextElement();
    if (node.toString().equals(room)) {
      int pos = root.getIndex(node);
      node.removeFromParent();
      int a[]= new int[1];a[0]=pos;
      tmodel.nodesWereRemoved(root,a,null);
    }
  }
}

/**
 * The leaf's text is JvView.getVarDisplay(var), not var itself. An unknown room adds nothing, and
 * each group named room gets its own new leaf.
 */
public void addNodeToNode(String room, String var) {
	Enumeration enumeration = root.children();	
  while (enumeration.hasMoreElements()) {
    JvCheckNode croom = (JvCheckNode) enumeration.nextElement();
    if (croom.toString().equals(room)) {
   		JvCheckNode cn= new JvCheckNode(JvView.getVarDisplay(var),false,false);
    	croom.add(cn);
      	int pos = croom.getIndex(cn);
     	int a[]= new int[1];a[0]=pos;
    	tmodel.nodesWereInserted(croom,a);
    }
  }
}

/**
 * var is compared with the leaf's displayed text, so callers must pass the display form.
 */
public void delNodeFromNode(String room, String var) {
  Enumeration enumeration = root.children();
  while (enumeration.hasMoreElements()) {
    JvCheckNode croom = (JvCheckNode) enumeration.nextElement();
    if (croom.toString().equals(room)) {
        Enumeration enumvar = croom.children();
        while (enumvar.hasMoreElements()) {
           JvCheckNode cvar = (JvCheckNode) enumvar.nextElement();
           if (cvar.toString().equals(var)) {
           	Object a[]= new Object[1];a[0]=cvar;
           	int pos = croom.getIndex(cvar);
           	int b[]= new int[1];b[0]=pos;
        		cvar.removeFromParent();
        		tmodel.nodesWereRemoved(croom,b,null);
           }
        }
    }
  }
}

/**
 * Returns true if any group named room has a leaf whose text equals var.
 */
public boolean nodeContains (String room,String var) {
  Enumeration enumeration = root.children();
  while (enumeration.hasMoreElements()) {
    JvCheckNode croom = (JvCheckNode) enumeration.nextElement();
    if (croom.toString().equals(room)) {
        Enumeration enumvar = croom.children();
        while (enumvar.hasMoreElements()) {
           JvCheckNode cvar = (JvCheckNode) enumvar.nextElement();
           if (cvar.toString().equals(var)) {
           	return true;
           }
        }
    }
  }
  return false;
}

/**
 * nodeStructureChanged makes the JTree reload everything below the root after all children are
 * dropped.
 */
public void clearRoot() {
  root.removeAllChildren();
  rootnames.clear();
  tmodel.nodeStructureChanged(root);
}

/**
 * The root is shown briefly so that row 0 is the root itself. It is expanded to reveal the groups
 * and then hidden again.
 */
public void expandroot() {
	roottree.setRootVisible(true);
    TreePath path = roottree.getPathForRow(0);
  	roottree.expandPath(path);
  	roottree.makeVisible(path);
  	roottree.setRootVisible(false);
  	roottree.repaint();
}

/**
 * Prints each group and each leaf's on/off state to standard output.
 */
public void showtree() {
  String s;
  System.out.println("\n==============================");
  Enumeration enumeration = root.children();
  while (enumeration.hasMoreElements()) {
    JvCheckNode root = (JvCheckNode) enumeration.nextElement();
    System.out.println(root.toString()+"\n==============================");
    Enumeration enumc = root.children();
    while (enumc.hasMoreElements()) {
      JvCheckNode node = (JvCheckNode) enumc.nextElement();
      if (node.isSelected()) s = " on"; else s = " off";
      System.out.println(node.toString()+s);
    }
  }
  System.out.println("\n==============================");
}

/**
 * After this, roottree and tmodel are null, so methods that use them, such as addNodeToRoot or
 * expandroot, will throw NullPointerException.
 */
public void cleanUp() {
  roottree.removeMouseListener(nodeSelectionListener);
  jCheckRenderer=null;
  nodeSelectionListener=null;
  roottree.removeAll();
  tmodel=null;
  roottree=null;
  cn=null;
  }
}
