package colab.um.environment;

public interface Control {

  /** return user login */
  public String getUserLogin() throws ControlException;

  /** return user name */
  public String getUserName() throws ControlException;

  /** return the name of the current group */
  public String getGroupName() throws ControlException;
	
  /** return the id of the current group */
  public long getGroupId() throws ControlException;

  /** return the name of the current building */
  public String getBuildingName() throws ControlException;

  /** return the id of the current building */
  public long getBuildingId() throws ControlException;

  /** return the level of the current floor */
  public long getFloorLevel() throws ControlException;

  /** return the name of the current room */
  public String getRoomName() throws ControlException;

  /** return the id of the current room */
  public long getRoomNumber() throws ControlException;

  /** tells if user is group leader */		
  public boolean isLeader() throws ControlException;

  /** use this method to get control events */
  public void addControlEventsListener (ColabTool listener) throws ControlException;
	
  /** use this method to stop receiving control events */
  public void removeControlEventsListener (ColabTool listener) throws ControlException;
	 
  /** use this method to ask for group leadership */
  public void askLeadership(ColabTool caller) throws ControlException;

  /** use this method to transfer group leadership */
  public void transferLeadership (ColabTool caller, String login) throws ControlException;

  /** use this method to leave the system */
  public void leaveSystem() throws ControlException;
}
