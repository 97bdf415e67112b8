/*
 * Draws the rows of a JTree whose nodes carry tagged label strings. Each node's user object is
 * read as a String with a short tag at the front. A matching tag chooses one of the preloaded
 * icons, and the tag is cut off so only the rest of the string is shown. Rows whose string has no
 * known tag keep the superclass's default icon and show the whole string.
 */
package colab.um.vt;

import colab.um.tools.JTools;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class MyRenderer extends DefaultTreeCellRenderer {
    /**
     * Each icon is loaded once, when the renderer is built, and then reused for every row it
     * draws.
     */
    ImageIcon modelIcon = new ImageIcon(JTools.getSysResourceImage("EditorEquationsModel"));
    ImageIcon configIcon = new ImageIcon(JTools.getSysResourceImage("EditorEquationsConfig"));
    ImageIcon stockIcon = new ImageIcon(JTools.getSysResourceImage("EditorEquationsStock"));
    ImageIcon initIcon = new ImageIcon(JTools.getSysResourceImage("EditorEquationsInit"));
    ImageIcon inFlowIcon = new ImageIcon(JTools.getSysResourceImage("EditorEquationsInFlow"));
    ImageIcon outFlowIcon = new ImageIcon(JTools.getSysResourceImage("EditorEquationsOutFlow"));
    ImageIcon inFlowRateIcon = new ImageIcon(JTools.getSysResourceImage("EditorEquationsInFlowRate"));
    ImageIcon outFlowRateIcon = new ImageIcon(JTools.getSysResourceImage("EditorEquationsOutFlowRate"));

    ImageIcon auxIcon = new ImageIcon(JTools.getSysResourceImage("EditorEquationsAux"));
    ImageIcon constIcon = new ImageIcon(JTools.getSysResourceImage("EditorEquationsConst"));
    ImageIcon datasetIcon = new ImageIcon(JTools.getSysResourceImage("EditorEquationsDataset"));
    ImageIcon exprIcon = new ImageIcon(JTools.getSysResourceImage("EditorEquationsExpr"));

    public MyRenderer() {};

    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        
        // The superclass runs first so it sets the selection colours, the focus border and its
        // default folder or leaf icon; the branches below only replace the icon and the text.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                row, hasFocus);
        // Each node must be a DefaultMutableTreeNode whose user object is a non-null String, or
        // the cast fails or startsWith throws.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        String s = (String)node.getUserObject();
        
        // If no tag matches, the full string is shown.
        String ns = s;

        // Each substring index equals the length of the tag it matched, for example "MN:" is three
        // characters, so "MN:Predator" is shown as "Predator".
        if (s.startsWith("MN:")) {
            setIcon(modelIcon);
            ns = s.substring(3);
        } 
        else if (s.startsWith("0:")) {
            setIcon(configIcon);
            ns = s.substring(2);
        } 
        else if (s.startsWith("1:")) {
            setIcon(stockIcon);
            ns = s.substring(2);
        } 
        else if (s.startsWith("2:")) {
            setIcon(inFlowRateIcon);
            ns = s.substring(2);
        } 
        else if (s.startsWith("3:")) {
            setIcon(auxIcon);
            ns = s.substring(2);
        }
        else if (s.startsWith("4:")) {
            setIcon(constIcon);
            ns = s.substring(2);
        }  
        else if (s.startsWith("5:")) {
            setIcon(datasetIcon);
            ns = s.substring(2);
        } 
        else if (s.startsWith("Model_Config:")) {
            setIcon(configIcon);
            ns = s.substring(13);
        } 
        else if (s.startsWith("Stock_Name:")) {
            setIcon(stockIcon);
            ns = s.substring(11);
        } 
        else if (s.startsWith("Stock_Init:")) {
            // For example, "Stock_Init:100" gets the init icon and the label "100".
            setIcon(initIcon);
            ns = s.substring(11);
        } 
        else if (s.startsWith("Stock_Inflow:")) {
            setIcon(inFlowIcon);
            ns = s.substring(13);
        }
        else if (s.startsWith("Stock_Outflow:")) {
            setIcon(outFlowIcon);
            ns = s.substring(14);
        }
        else if (s.startsWith("InFlowRate_Name:")) {
            setIcon(inFlowRateIcon);
            ns = s.substring(16);
        } 
        else if (s.startsWith("InFlowRate_Expr:")) {
            // All four *_Expr tags share one icon, so expression rows look the same whatever kind
            // of variable they belong to.
            setIcon(exprIcon);
            ns = s.substring(16);
        }
        else if (s.startsWith("OutFlowRate_Name:")) {
            setIcon(outFlowRateIcon);
            ns = s.substring(17);
        } 
        else if (s.startsWith("OutFlowRate_Expr:")) {
            setIcon(exprIcon);
            ns = s.substring(17);
        }        
        else if (s.startsWith("Aux_Name:")) {
            setIcon(auxIcon);
            ns = s.substring(9);
        } 
        else if (s.startsWith("Aux_Expr:")) {
            setIcon(exprIcon);
            ns = s.substring(9);
        }
        else if (s.startsWith("Const_Name:")) {
            setIcon(constIcon);
            ns = s.substring(11);
        } 
        else if (s.startsWith("Const_Expr:")) {
            setIcon(exprIcon);
            ns = s.substring(11);
        }
                        
        setText(ns);
        // The one renderer component is returned for every row; JTree paints it and then
        // reconfigures it for the next row.
        return this;
    }
}
