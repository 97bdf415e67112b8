/*
 * Shows four room buttons around a floor image: Theory and Lab above it, Meeting and Hall below
 * it. They map to room numbers Hall 1, Theory 2, Lab 3 and Meeting 4. Pressing a button asks the
 * floor to change room unless that room is already current. The floor then calls switchRoom, which
 * recolours the buttons. setFloorFrame must be called before any button is pressed.
 */
package colab.utwente.gui;

import colab.utwente.vt.utils.JImagePanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The design top panel for JColabFrame.
 */

public class RoomsPanel extends JPanel {
  /**
   * Null until setFloorFrame is called.
   */
  private JColabFloor floorFrame;

  BorderLayout borderLayout1 = new BorderLayout();
  JPanel topPanel = new JPanel();
  JImagePanel imagePanel = new JImagePanel();
  JPanel bottomPanel = new JPanel();
  JButton theoryButton = ColabFactory.createColabJButton();
  JButton labButton = ColabFactory.createColabJButton();
  JButton meetingButton = ColabFactory.createColabJButton();
  JButton hallButton = ColabFactory.createColabJButton();
  /**
   * Top and bottom panels share this layout, so each shows its two buttons in one row with a
   * 4-pixel gap.
   */
  GridLayout buttonGridLayout = new GridLayout();
  /**
   * Indexed by room number; slot 0 is unused.
   */
  private JButton[] roomButtons = new JButton[5];
  /**
   * 0 means no room is highlighted yet, so the first switchRoom has no previous button to restore.
   */
  private int currentRoom = 0;
  private static final boolean showRoomIcons = true;

  public RoomsPanel() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setFloorFrame(JColabFloor floorFrame) {
      this.floorFrame = floorFrame;
  }

  void jbInit()
      throws Exception {
    this.setLayout(borderLayout1);
    imagePanel.setShowFullImage(true);
    imagePanel.setImage(ColabFactory.getIcon("floorImage.png"));
    theoryButton.setText("Theory");
    theoryButton.addActionListener(new roomSelectAdapter(2));
    labButton.setText("Lab");
    labButton.addActionListener(new roomSelectAdapter(3));
    meetingButton.setText("Meeting");
    meetingButton.addActionListener(new roomSelectAdapter(4));
    hallButton.setText("Hall");
    hallButton.addActionListener(new roomSelectAdapter(1));
    topPanel.setLayout(buttonGridLayout);
    bottomPanel.setLayout(buttonGridLayout);
    buttonGridLayout.setColumns(2);
    buttonGridLayout.setHgap(4);
    buttonGridLayout.setVgap(0);
    borderLayout1.setVgap(4);
    this.add(topPanel, BorderLayout.NORTH);
    topPanel.add(theoryButton, null);
    this.add(imagePanel, BorderLayout.CENTER);
    this.add(bottomPanel, BorderLayout.SOUTH);
    topPanel.add(labButton, null);
    bottomPanel.add(meetingButton, null);
    bottomPanel.add(hallButton, null);
    roomButtons[1] = hallButton;
    roomButtons[2] = theoryButton;
    roomButtons[3] = labButton;
    roomButtons[4] = meetingButton;
    for (int i = 1; i < 5; i++) {
        roomButtons[i].setIcon(ColabFactory.getRoomButtonIcon(i));
        roomButtons[i].setHorizontalAlignment(SwingConstants.LEFT);
        roomButtons[i].setHorizontalTextPosition(SwingConstants.RIGHT);
        roomButtons[i].setIconTextGap(12);
        // Hall and Lab are in the right-hand column, so their text sits before the icon and both
        // are right-aligned, mirroring the left-hand buttons.
        if (i == 1 || i == 3) {
            roomButtons[i].setHorizontalAlignment(SwingConstants.RIGHT);
            roomButtons[i].setHorizontalTextPosition(SwingConstants.LEADING);
        }
        roomButtons[i].setFocusPainted(false);
    }
  }

  /**
   * Used to switch room, from floor or from leader
   * @param newRoom int
   */
  public void switchRoom(int newRoom) {
      // Restores the previous room's selectable text colour, gives every other room its selectable
      // background and the new room its active colours. newRoom must be 1 to 4.
      if (currentRoom != 0) {
          roomButtons[currentRoom].setEnabled(true);
          roomButtons[currentRoom].setForeground(ColabFactory.getRoomButtonSelectableTextColor(currentRoom));
      }
      for (int i = 1; i < roomButtons.length; i++) {
          if (i != newRoom) roomButtons[i].setBackground(ColabFactory.getRoomButtonSelectableColor(i));
      }

      currentRoom = newRoom;
      roomButtons[currentRoom].setBackground(ColabFactory.getRoomButtonActiveColor(currentRoom));
      roomButtons[currentRoom].setForeground(ColabFactory.getRoomButtonActiveTextColor(currentRoom));
  }

  /**
   * Select room. For usage by the room buttons.
   * @param room int
   */
  private void roomSelected(int room) {
      // A click on the room that is already current is ignored, so no room change runs.
      if (room != currentRoom) {
          floorFrame.selectRoom(room);
      }
  }


    class roomSelectAdapter implements ActionListener {
        private int room;

        roomSelectAdapter(int room) {
            this.room = room;
        }

        public void actionPerformed(ActionEvent e) {
            roomSelected(room);
        }

    }

}
