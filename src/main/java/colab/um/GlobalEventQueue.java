package colab.um;

import colab.solo.JGlassPane;
import colab.um.broker.Broker;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class GlobalEventQueue extends EventQueue {
  
  
    protected void dispatchEvent(AWTEvent e) {
      if ( e.getID() == MouseEvent.MOUSE_MOVED || e.getID() == MouseEvent.MOUSE_DRAGGED )
      {
        MouseEvent me = (MouseEvent)e;
        Component c = SwingUtilities.getDeepestComponentAt(
          (Component)me.getSource(), me.getX(), me.getY());
          
        // Look if we're in a Colab Room
        JColabRoom r = (JColabRoom)SwingUtilities.getAncestorNamed("JColabRoom",c);
        if ( r != null )
        { 
          if ( r.isLeader())
          {
            // The OS don´t send mouse events if they are not over the glass pane
            // so we have to force them
    
            JGlassPane glass =  r.getRoomGlassPane();
            MouseEvent re = SwingUtilities.convertMouseEvent( (Component)me.getSource(), me, glass);
            Broker.leaderMouseEvent(re.getX(), re.getY());
          }  
        }
      }
      super.dispatchEvent(e);
      
    }
   
}
