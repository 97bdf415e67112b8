/*
 * Contract for whiteboard figures: named menu actions, Hashtable status save and restore, mouse
 * hooks and a resize flag.
 */
package colab.teos.vt.whiteboard.figures;

import java.util.Hashtable;

public interface Figure {
    String[] getMenuList();
    
    void actionMenu(String action);
    
    Hashtable getStatus();
    
    void setStatus(Hashtable status);
    
    void mousePress();
    
    void mouseRelease();
    
    void doubleclick();
    
    boolean isResizable();
}
