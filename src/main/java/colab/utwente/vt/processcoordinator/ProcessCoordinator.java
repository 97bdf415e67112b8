/*
 * A collaborative tool window shows a goal graph beside a tabbed pane of goal and history views,
 * keeps one note editor per goal, and shares its state with other users through a Synchronizer.
 * Its configuration arrives either as a status string passed to run or from the stored
 * configuration object with the highest id, loaded on room entry. setStatus then hands the model
 * to every view and starts the cue thread. Events from other users go to the synchronizer, and
 * this user's room changes toggle its leaving-room flag. A background thread, the Runnable side of
 * this class, sleeps until the model's next timed cue and then asks the user to take notes.
 */
package colab.utwente.vt.processcoordinator;

import colab.um.environment.ColabEvent;
import colab.um.environment.CommException;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;
import colab.um.environment.PhenomenonContextException;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import colab.utwente.vt.synchronizer.Synchronizer;
import colab.utwente.vt.utils.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class ProcessCoordinator extends BaseColabTool implements ModelChangedListener, Runnable {
	private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.ProcessCoordinator");

	public static final String colabToolName = "vtProcessCoordinator";
	public static final String resourceName = "ProcessCoordinator";

	private ProcessCoordinatorModel model;
	private Synchronizer synchronizer;
	/**
	 * Keys are GoalModel instances and values are the NoteEditor built for each; getNoteEditor
	 * fills it lazily and getSubwindows reads it.
	 */
	private Hashtable noteEditors;

	BorderLayout borderLayout1 = new BorderLayout();

	GraphModelView graphModelView;
	JTabbedPane jTabbedPane;
	GoalView subGoalsView;
	HistoryView historyView;

	Border border1;
	/**
	 * Set only at the end of setStatus; EnterInRoom uses it to avoid loading the stored
	 * configuration again, and room entry uses it to decide whether to reapply selections.
	 */
	private boolean configLoaded = false;

	/**
	 * Stop flag that run() polls before and after each sleep; stopTimedCueCheckerThread sets it
	 * and startTimedCueCheckerThread clears it.
	 */
	private boolean stopTimedCueThread = false;
	/**
	 * Non-null from the start of a cue checker thread until stopTimedCueCheckerThread has joined
	 * it; while non-null, no second thread is started.
	 */
	private Thread timedCueCheckerThread = null;

	private AskUserToTakeNotes askUserToTakeNotes = null;

	/**
	 * The views are built before the model so jbInit can lay them out. The model, the note prompt
	 * and the synchronizer registration share one try, so an exception there is only logged and
	 * the remaining steps in the block are skipped.
	 */
	public ProcessCoordinator() {
		synchronizer = new Synchronizer(this);
		noteEditors = new Hashtable();
		graphModelView = new GraphModelView(this);
		jTabbedPane = new JTabbedPane();
		subGoalsView = new GoalView(this);
		historyView = new HistoryView(this);
		border1 = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140));

		try {
			model = new ProcessCoordinatorModel(synchronizer);

			askUserToTakeNotes = new AskUserToTakeNotes(this, model);

			jbInit();

			this.setBorder(BorderFactory.createEtchedBorder());
			this.setTitle(getResourceString("Title"));
			this.setFrameIcon(new ImageIcon(JTools.getSysResourceImage(resourceName)));
			this.setResizable(true);
			this.setMaximizable(true);

			synchronizer.setProcessCoordinator(this);
			synchronizer.addTabbedPane(jTabbedPane, "goalNoteTabbedPane");
		    synchronizer.addWindowForSize(this, "pc2");
		    synchronizer.addWindowForVisibility(this, "pc2");
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Initialize failed", e);
		}
	}

	/**
	 * The graph goes on the west edge and the tabs fill the center; both tab views listen to goal
	 * selections from the graph, so picking a goal updates the goals and history tabs.
	 */
	private void jbInit() throws Exception {
		getContentPane().setLayout(borderLayout1);

		setSize(JTools.getSysResourceSize(resourceName));

		graphModelView.setBorder(BorderFactory.createRaisedBevelBorder());
		graphModelView.setBorder(border1);
		graphModelView.setPreferredSize(new Dimension(200, 100));
		jTabbedPane.setPreferredSize(new Dimension(200, 100));

		getContentPane().add(graphModelView, BorderLayout.WEST);
		getContentPane().add(jTabbedPane, BorderLayout.CENTER);
		jTabbedPane.add(subGoalsView, getResourceString("_GoalsTitle"));
		jTabbedPane.add(historyView, getResourceString("_HistoryTitle"));
		graphModelView.addGoalSelectionListener(subGoalsView);
		graphModelView.addGoalSelectionListener(historyView);
	}

	public static String getResourceString(String key) {
	    return getCheckedResourceString(resourceName, key);
	}

	/**
	 * The status is applied to the model first, then the same model is pushed into the
	 * synchronizer and all three views before selections are restored, so the restored selections
	 * land on views that already hold the new model.
	 */
	public void setStatus(String status) {
	    model.setStatus(status);

		synchronizer.setProcessCoordinatorModel(model);

		graphModelView.setProcessCoordinatorModel(model);
		subGoalsView.setProcessCoordinatorModel(model);
		historyView.setProcessCoordinatorModel(model);
		
		setSelectionFromXml();

		// With auto-deselect on, the graph view receives tab change events; otherwise it is
		// removed as a listener.
		if (model.isAutoDeselectModel()) {
			jTabbedPane.addChangeListener(graphModelView);
		} else {
			jTabbedPane.removeChangeListener(graphModelView);
		}

		this.validate();

		configLoaded = true;

		model.addModelChangedListeners(this);

		startTimedCueCheckerThread();
	}

	public String getStatus() {
		return model.getStatus();
	}

	public void setSelectionFromXml() {
		synchronizer.setSelectionFromXml();
	}

	/**
	 * Builds at most one editor per goal, matched by the Hashtable's equals and hashCode on
	 * GoalModel; gm must be non-null because Hashtable rejects null keys. A new editor is
	 * registered as a tool, added to the sub-window menu and handed to the synchronizer under the
	 * goal's id.
	 */
	public NoteEditor getNoteEditor(GoalModel gm) {
		NoteEditor noteEditor = (NoteEditor) noteEditors.get(gm);
		if (noteEditor == null) {
			noteEditor = new NoteEditor(this, gm);
			noteEditors.put(gm, noteEditor);
			
			JuEnv.envAddColabTool(getEnvironment(), noteEditor, true);
			// add to subwindowsmenu
			vtwAddSubWindow(noteEditor);
			// Add to synchronizer
			synchronizer.addNoteEditor(noteEditor, gm.getId());
		}
		return noteEditor;
	}

	/**
	 * Builds the editor on first use, then shows it as a sub-window.
	 */
	protected void openNoteEditor(GoalModel gm) {
		NoteEditor noteEditor = getNoteEditor(gm);

		vtwOpenSubWindow(noteEditor);
	}

	public void addModelChangedListeners(ModelChangedListener modelChangedListener) {
		model.addModelChangedListeners(modelChangedListener);
	}

	public void removeModelChangedListeners(ModelChangedListener modelChangedListener) {
		model.removeModelChangedListeners(modelChangedListener);
	}

	public void selectSubGoalsViewTab() {
		jTabbedPane.setSelectedComponent(subGoalsView);
	}


	/**
	 * Each registration step is wrapped on its own, so a failure is logged and the later steps
	 * still run. A non-empty args string is used directly as the configuration, which sets
	 * configLoaded and keeps EnterInRoom from loading a stored one.
	 */
	public void run(Environment eroot, String args) {
		try {
			super.run(eroot, args);
		} catch (Exception ex) {
			logger.log(Level.INFO, "Exception in super.run()", ex);
		}

		try {
			logger.info("adding loadObjectListener without phenomenon");
			getEnvironment().addLoadObjectListener(this, "ProcessCoordinatorConfig", "ProcessCoordinatorConfig", 0L);

		} catch (Exception e) {
			logger.log(Level.INFO, "error while addLoadObjectListener without phenomenon", e);
		}

		if (args != null && args.length() > 0) {
			// use the args as config instead of loading it
			setStatus(args);
		}
		
		vtwSetStrongControl(false);
		
		//Register with the $ColabAgentStatus object
		JuEnv.envStatusReady(eroot, this);

		/**
		 * Register for tool listener events.
		 */
		JuEnv.envAddToolListenerEvents(eroot, this);
		/**
		 * Register with the UM environment to receive updateEvents.
		 */
		try {
			getEnvironment().addToolListenerFloorEvents(this);
		} catch (CommException ex) {
			logger.log(Level.INFO, "Exception during addToolListenerFloorEvents", ex);
		}

		/**
		 * Register with the UM environment to receive events related to
		 * the floor controller.
		 */
		try {
			getEnvironment().addFloorControlEventsListener(this);
		} catch (ControlException ex) {
			logger.log(Level.INFO, "Exception during addRoomControlEventsListener", ex);
		}
	}

	/**
	 * Called when entering a room; loads the configuration if it has not
	 * been loaded yet and starts the timed cue checker.
	 */
	public void EnterInRoom() {
		updateUIAfterRoomChange();

		try {
			if (!configLoaded) {
				loadConfig();

				// configLoaded is read again right after loadConfig, so the note editor status and
				// visibility selections are applied here only when setStatus has already run by
				// then.
				if (configLoaded) {
	                String[] selectionTypes = { "noteEditorStatus", "visibility" };

					synchronizer.setSelectionFromXml(selectionTypes);
				}
			}
		} catch (Exception exc) {
			logger.log(Level.WARNING, "Error entering in room in the process coordinator", exc);
		}

		// Runs even if no configuration was loaded; the thread starts only when the model has
		// timed cues turned on.
		startTimedCueCheckerThread();
	}

	private void updateUIAfterRoomChange() {
		SwingUtilities.updateComponentTreeUI(this);
		subGoalsView.updateUIAfterRoomChange();
		historyView.updateUIAfterRoomChange();
	}

	/**
	 * Loads the configuration object with the highest id
	 */
	private void loadConfig() {
		try {
			Hashtable h = null;
			try {
				h = getEnvironment().getObjectsShortDetails("ProcessCoordinatorConfig", "ProcessCoordinatorConfig");
			} catch (PhenomenonContextException e) {
			    logger.log(Level.WARNING, "Exception during getObjectsShortDetails", e);
			}

			if (h != null) {

				Enumeration keys = h.keys();

				// All returned ids are scanned and the largest is kept: for ids 3, 17 and 9,
				// objectId ends as 17. Starting at 0 means an empty table leaves objectId at 0,
				// and then no load is attempted.
				long objectId = 0L;
				long idtmp = 0L;
				Long sKey;
				String sName ="";

				while (keys.hasMoreElements()) {

					sKey  = (Long)keys.nextElement();

					sName =(String)h.get(sKey);
					idtmp = sKey.longValue();

					if (objectId < idtmp) {
						objectId = idtmp;

					}
				}
				logger.info("loadColabObject " + sName + " (" + objectId + ")");

				try {
				  if (objectId != 0L) {
				    getEnvironment().loadObject(objectId);
				  }
				} catch (Exception e) {
					logger.log(Level.WARNING, "Exception during loadObject " + objectId, e);
				}
			} else {
				logger.info("JColabVT " +  getColabToolName()+ " List object is null");
			}
		} catch (Exception ex) {
			logger.log(Level.WARNING, "Exception during loadConfig", ex);
		}
	}

	public void updateEvent(ColabEvent event) {
		try {
			super.updateEvent(event);
		} catch (Exception ex) {
			logger.log(Level.INFO, "Exception in super.updateEvent()", ex);
		}

		printEventSummary(event);

		// Synchronizer events from other users are passed on to the synchronizer, while this
		// user's own echoes are only logged.
		if (event.name.equals("VisualToolEvent")) {
			String type = (String)event.values.get("typeVT");

			if ("synchronizer".equals(type)) {

				if (!event.user.equals(getUser())) {
					try {
						synchronizer.handleColabEvent(event);
					} catch (Exception ex1) {
						logger.log(Level.SEVERE, "Exception during synchronizer.handleColabEvent", ex1);
					}
				} else {
					logger.info(getUser() + ": ignoring ColabEvent");
				}
			}
		} else if (event.name.equals("loadObject")) {
			String objectSubType = (String)event.values.get("objectSubType");

			logger.info("loadObject with objectSubType " + objectSubType);

		} else if (event.name.equals("changeLocation")) {
			// Only this user's location changes are handled. Room -1 marks leaving; any other
			// number marks entering, which reapplies the stored selections once a configuration is
			// loaded.
			if (event.user.equals(getUser())) {
				Long roomNr = (Long)event.values.get("room");
				if (roomNr != null) {
					if (roomNr.longValue() == -1) {
						logger.info(getUser() + ": leaving room");
						synchronizer.setLeavingRoom(true);
					} else {
						synchronizer.setLeavingRoom(false);
						logger.info(getUser() + ": entering room " + roomNr.longValue());
						if (configLoaded) {
                          setSelectionFromXml();
						}
					}
				} else {
					logger.info(getUser() + ": no room specified");
				}
			} else {
				logger.info(getUser() + ": ignoring changeLocation for other user " + event.user);
			}
		}

	}

	/**
	 * Builds a one-line description logged at FINE. For documentChanged visual tool events the
	 * change type follows the type, so changeType X gives "type:documentChanged-X".
	 */
	public void printEventSummary(ColabEvent colabEvent) {
		StringBuffer summary = new StringBuffer();
		summary.append(getUser());
		summary.append(": ColabEvent, name:");
		summary.append(colabEvent.name);
		summary.append(", user:");
		summary.append(colabEvent.user);

		if (colabEvent.name.equals("phEvent")) {
			Hashtable h = (Hashtable)colabEvent.values.get("value");
			summary.append(", type:");
			summary.append(colabEvent.values.get("phEventType"));
		} else if (colabEvent.name.equals("VisualToolEvent")) {
			String type = (String)colabEvent.values.get("typeVT");
			String changeType = null;
			if ("documentChanged".equals(type)) {
				changeType = (String)colabEvent.values.get("changeType");
			}
			Object source = colabEvent.values.get("source");
			Object data = colabEvent.values.get("data");

			summary.append(", type:");
			summary.append(type);
			if (changeType != null) {
				summary.append("-");
				summary.append(changeType);
			}
			summary.append(", source:");
			summary.append(source);
			summary.append(", data:");
			summary.append(data);
		}

		logger.fine(summary.toString());
	}


	/**
	 * Returns the name that identifies this tool.
	 */
	public String getColabToolName() {
		return "vtProcessCoordinator";
	}


	public Synchronizer getSynchronizer() {
		return synchronizer;
	}

	public void updateVector(long phenomenonId, Hashtable h) {
	}

	/**
	 * new Vector copies the current values, so callers iterate a snapshot rather than the
	 * Hashtable.
	 */
	public Vector getSubwindows() {
		return new Vector(noteEditors.values());
	}
	
	/**
	 * Stops and joins the cue thread before the superclass tears the window down.
	 */
	public void vtwDestroyWindow() {
	  stopTimedCueCheckerThread();
	  super.vtwDestroyWindow();
	}
	
	/**
	 * A thread is started only when timed cues are on, the cue time is positive and no thread is
	 * running; the model's cue time is reset just before start.
	 */
	private void startTimedCueCheckerThread() {
		if (model.isShowTimedCues()) {
			if (model.getTimedCueTime() > 0) {
				if (timedCueCheckerThread == null) {
					timedCueCheckerThread = new Thread(this, getColabToolName() + " cue checker");
					model.resetCueTime();
					stopTimedCueThread = false;
					timedCueCheckerThread.start();
				} else {
					logger.warning("startCueCheckerThread called, but the thread is already running");
				}
			} else {
				logger.warning("The cues will not be show automaticly, because the auto cue time is not greater then 0");
			}
		}
	}

	/**
	 * The interrupt cuts short the thread's current sleep, and join waits for it to finish. An
	 * interrupt of the caller during join is swallowed, and the field is cleared so a later start
	 * can create a fresh thread.
	 */
	private void stopTimedCueCheckerThread() {
		if (timedCueCheckerThread != null) {
			stopTimedCueThread = true;

			timedCueCheckerThread.interrupt();

			try {
				timedCueCheckerThread.join();
			} catch (InterruptedException e) {}

			timedCueCheckerThread = null;
		}
	}

	/**
	 * The first pass sleeps one second, and each later sleep is the delay returned by
	 * timedCueChecker; a non-positive delay skips sleeping. The flag is checked again after
	 * waking, so a stop during the sleep triggers no further cue.
	 */
	public void run() {

		long sleepTime = 1000;

		while (!stopTimedCueThread) {
			if (sleepTime > 0) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {}
			}

			if (!stopTimedCueThread) {
				sleepTime = timedCueChecker();
			}
		}
	}

	/**
	 * Returns the next sleep in milliseconds. If the cue is more than 50 ms away, that remaining
	 * time is used. Otherwise room 0 retries after 10 s. Rooms below 5 ask for notes with the room
	 * as both from and to, then wait for the model's next cue time, or 10 s if an
	 * IllegalStateException is thrown. Room 5 or above waits Integer.MAX_VALUE ms, about 24.9
	 * days.
	 */
	private long timedCueChecker() {
		long sleepTime = model.getTimeToTimedCue();

		if (sleepTime <= 50) {
			if (getEnvironment().getRoomNumber() == 0) {
				sleepTime = 10000;
			} else {
				int room = (int)getEnvironment().getRoomNumber();
				if (room < 5) {
					try {

						askUserToTakeNotes.askUserToTakeNote(room, room, false);
						sleepTime = model.getTimeToTimedCue();

					} catch (IllegalStateException ex) {
						sleepTime = 10000;
					}
				} else {
					// do not ask in room 5 or higher
					sleepTime = Integer.MAX_VALUE;
				}
			}
		}

		return sleepTime;
	}

	/**
	 * Returns true to block the move. The user is asked only when room change cues are both shown
	 * and allowed. An IllegalStateException is logged and counts as not blocking, and whenever the
	 * move is not blocked the model's room change time is reset.
	 */
	public boolean blockRoomChange(int fromRoom, int toRoom) {
		boolean block = false;
		if (model.isShowRoomChangeCues() && model.isAllowRoomChangeCue()) {
			try {
				block = askUserToTakeNotes.askUserToTakeNote(fromRoom, toRoom, true);
			} catch (IllegalStateException ex) {
				logger.severe("wrong state: room change during room cue question");
			}
		}

		if (!block) {
			model.resetRoomChangeTime();
		}

		return block;
	}

	public void modelChanged(ModelChangedEvent modelEvent) {
		String newStatus = model.getStatus();
		if (!StringUtils.isEmpty(newStatus)) {
			try {
				FileWriter fileWriter = null;
				if (fileWriter != null) {
					fileWriter.write(newStatus);
					fileWriter.close();
				}
			} catch (IOException ex) {
				logger.log(Level.SEVERE, "Error during saving of status", ex);
			}
		}
	}

	/**
	 * Resets every cue timer held by the model.
	 */
	public void started() {
		model.resetCueTimes();
	}
}
