package colab.solo;

import colab.um.tools.JTools;
import colab.um.vt.JColabWindow;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JGlassPane extends JPanel  implements MouseListener, AWTEventListener{
   
	
	 private Component lastFocusOwner = null;

   boolean bIsVisible = false;
   boolean bAWTListener = false;
   Image leaderImage;
   boolean bShowLeader = false;
   int leaderX = 0;
   int leaderY = 0;
   int leaderXgap =0;
   int leaderYgap =0;
   
   private long wid = 0;
   
   /** Creates a new glass pane for the window with the given id */
   public JGlassPane( long id) 
   {
	  wid = id;   
	  setSize( 1000, 1000 );
      // empty listeners keep key and mouse input from reaching the components below
      addKeyListener( new KeyAdapter() {

      } );
       addMouseListener( new MouseAdapter() {

      } );
      setInputVerifier( new InputVerifier() {
          public boolean verify( JComponent anInput )
          {
             return false;
          }
      } );
      
      ImageIcon aIcon = new ImageIcon(JTools.getSysResourceImage("forbiddenCursor"));
 	  ImageIcon leaderIcon = new ImageIcon(JTools.getSysResourceImage("leaderCursor"));
 	  leaderImage = leaderIcon.getImage();
 	  leaderXgap =  leaderImage.getWidth(null)/2; 
 	  leaderYgap =  leaderImage.getHeight(null)/2;
 	  super.setCursor(Toolkit.getDefaultToolkit().createCustomCursor( aIcon.getImage() ,new Point( 16, 16 ),"forbidden"));
 	 setOpaque(false);
   }
  
      public void mousePressed(MouseEvent e)
    {
    	e.consume();
    }
    public void mouseReleased(MouseEvent e)
    {
    	e.consume();
    }
    public void mouseClicked(MouseEvent e)
    {
    	e.consume();
    }
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
    
    
    public void showLeaderMouse(boolean bShow){
    	bShowLeader = bShow;
    }
    
    public void moveLeaderMouse(int x, int y){
    	leaderX = x;
    	leaderY = y;
    	repaint();
    }
    
    public void paintComponent(Graphics g){

    	if(bShowLeader){
		
			g.drawImage(leaderImage,leaderX - leaderXgap, leaderY - leaderYgap, null);
	
    	}
    }
    
    public void setVisible(boolean aFlag) {
       

       if (aFlag == bIsVisible) {
          super.setVisible( aFlag );
          return;
       }

       if ( aFlag ) {

          Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

          if ( focusOwner != this )
             lastFocusOwner = focusOwner;

          if ( !bAWTListener ) {
             Toolkit.getDefaultToolkit().addAWTEventListener( this, AWTEvent.KEY_EVENT_MASK );
             bAWTListener = true;
          }

          requestFocus();

          super.setVisible( true );

          bIsVisible = true;
       } else {

       	
          if ( bAWTListener ) {
             Toolkit.getDefaultToolkit().removeAWTEventListener( this );
             bAWTListener = false;
          }

          super.setVisible( false );

          bIsVisible = false;

          if ( lastFocusOwner != null )
             lastFocusOwner.requestFocus();

       }
    }

    public void removeKeyListener() {
    	Toolkit.getDefaultToolkit().removeAWTEventListener(this);
    	bAWTListener = false;
       
    }

    
    /** Swallows key events aimed at components of the window this pane covers */
    public void eventDispatched(java.awt.AWTEvent e) {
 
       if ( !bIsVisible || !bAWTListener )
          return;
       
       if ( e instanceof KeyEvent && e.getSource() instanceof Component ) {
    	   JColabWindow cw = (JColabWindow) SwingUtilities.getAncestorOfClass(JColabWindow.class, (Component)e.getSource());
          
    	   if(cw == null) return;
    	   
    	   if(cw.wid == wid)((KeyEvent)e).consume();
          return;
       }
    }
    
    public void destroyGlassPane() {
       
			removeKeyListener();
	 		removeMouseListener(this);
            Toolkit.getDefaultToolkit().removeAWTEventListener(this);

    }
}
