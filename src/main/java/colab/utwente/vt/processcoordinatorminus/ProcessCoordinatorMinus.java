/*
 * A Swing tool window that lists goals and notes in two trees, shows the last saved text of the
 * selected item in a read-only viewer, and opens editor subwindows from four buttons. The
 * constructor builds the widgets, lays them out through jbInit, and registers the split pane,
 * trees, scroll panes, window and buttons with a Synchronizer under string keys so their state can
 * be mirrored between clients. setStatus loads an XML status into the model and only then gives
 * the trees their models; getStatus reads it back. Selecting in one tree clears the other and
 * updates selectedGoal, selectedNote, the viewer and the edit buttons. updateEvent passes
 * synchronizer events from other users to the Synchronizer and tracks entering and leaving rooms,
 * while run and EnterInRoom register listeners and load the stored config object with the highest
 * id.
 */
package colab.utwente.vt.processcoordinatorminus;

import colab.um.environment.ColabEvent;
import colab.um.environment.CommException;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;
import colab.um.environment.PhenomenonContextException;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import colab.utwente.vt.processcoordinator.BaseColabTool;
import colab.utwente.vt.processcoordinator.ModelChangedListener;
import colab.utwente.vt.synchronizer.Synchronizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** the main tool window */
public class ProcessCoordinatorMinus extends BaseColabTool implements TreeSelectionListener {

    /**
     * One logger shared by all instances, named with this class's fully qualified name as a
     * literal string.
     */
    private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinatorminus.ProcessCoordinatorMinus");
    
    /**
     * Constant returned by getColabToolName.
     */
    public static final String colabToolName = "vtProcessCoordinatorMinus";
    /**
     * Used both as the resource bundle key for getCheckedResourceString and as the image name for
     * the frame icon.
     */
    public static final String resourceName = "ProcessCoordinator";

    /**
     * Created in the constructor but empty until setStatus loads XML into it; the tree models and
     * the synchronizer's model reference come from it.
     */
    private ProcessCoordinatorMinusModel model;

    /**
     * Bound to this window at construction and fed every remotely mirrored component in the
     * constructor and every editor in getEditor.
     */
    private Synchronizer synchronizer;

    /**
     * Maps each GoalNoteModel to its single Editor, filled lazily by getEditor; discardEditor does
     * not remove entries, so getSubwindows still reports them.
     */
    private Hashtable editors;

    /**
     * One renderer instance shared by both trees, replaced on every setStatus call.
     */
    private GoalNoteTreeCellRenderer goalNoteTreeCellRenderer;
    
    /** selected goal, can be null */
    private GoalNoteModel selectedGoal;

    /** selected note, can be null */
    private GoalNoteModel selectedNote;

    // UI stuff below

    private JPanel listsPanel;
    private JPanel buttonPanel;
    private JPanel viewerPanel;
    private JLabel viewerTitle;
    /**
     * Layout of the content pane: split pane in the centre, button row at the bottom.
     */
    private BorderLayout borderLayout1;
    private BorderLayout borderLayout2;
    private JTextPane viewerText;
    private JScrollPane viewerScroller;
    private JButton addGoalButton;
    private JButton editGoalButton;
    private JButton addNoteButton;
    private JButton editNoteButton;
    /**
     * Layout of listsPanel, placing the goal and note panels side by side with 3-pixel gaps.
     */
    private GridLayout gridLayout1;
    private JPanel goalPanel;
    private JLabel goalListLabel;
    private BorderLayout borderLayout3;
    private JTree goalList;
    private JScrollPane goalScroller;
    private JPanel notePanel;
    private BorderLayout borderLayout4;
    private JLabel noteListLabel;
    private JTree noteList;
    private JScrollPane noteScroller;
    /**
     * Lists above, viewer below; the divider position is mirrored through the synchronizer under
     * "listViewerSplit".
     */
    private JSplitPane splitPane;

    /** flag to enter the selectionChanged section only once at one time to avoid infinite loops */
    private boolean handlingSelectionChanged;
    
    /** flag set to 'true' when config loaded */
    private boolean configLoaded;
    
    /**
     * Builds every widget first so jbInit can wire them; any exception during model creation,
     * layout or registration is only printed, which leaves the window partly set up.
     */
    public ProcessCoordinatorMinus() {
        synchronizer = new Synchronizer(this);
        editors = new Hashtable();
        selectedGoal = null;
        selectedNote = null;
        listsPanel = new JPanel();
        buttonPanel = new JPanel();
        viewerPanel = new JPanel();
        viewerTitle = new JLabel();
        borderLayout1 = new BorderLayout();
        borderLayout2 = new BorderLayout();
        viewerText = new JTextPane();
        viewerScroller = new JScrollPane(viewerText);
        addGoalButton = new JButton();
        editGoalButton = new JButton();
        addNoteButton = new JButton();
        editNoteButton = new JButton();
        gridLayout1 = new GridLayout();
        goalPanel = new JPanel();
        goalListLabel = new JLabel();
        borderLayout3 = new BorderLayout();
        // The cast picks the TreeModel constructor overload; with a null model the tree shows
        // nothing until setStatus installs the goal tree model.
        goalList = new JTree((TreeModel) null);
        goalScroller = new JScrollPane(goalList);
        notePanel = new JPanel();
        borderLayout4 = new BorderLayout();
        noteListLabel = new JLabel();
        noteList = new JTree((TreeModel) null);
        noteScroller = new JScrollPane(noteList);
        // Vertical split with continuous layout: the lists panel on top, the viewer panel below.
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, listsPanel, viewerPanel);

        handlingSelectionChanged = false;
        
        configLoaded = false;
        
		try{
		    model = new ProcessCoordinatorMinusModel();
		    
			// Must run after all fields above exist; it ends with setButtonStatus, which disables
			// both edit buttons because no goal or note is selected yet.
			jbInit();
			
		    // initialize ColabTool fields
			setTitle(getResourceString("Title"));
			// Initial window size of 350 by 400 pixels before any synchronized size is applied.
			setSize(new Dimension(350, 400));
			setFrameIcon(new ImageIcon(JTools.getSysResourceImage(resourceName)));
			setResizable(true);
			setMaximizable(true);
			
			// add remote controlled objects to the synchronizer
			synchronizer.setProcessCoordinatorMinus(this);
			// Each key names the state exchanged for that component; "goals" and "notes" are
			// reused for both a tree selection and a scroll pane, kept apart by the different add
			// methods.
			synchronizer.addSplitPane(splitPane,"listViewerSplit");
            synchronizer.addTreeSelectionMinus(goalList,"goals");
            synchronizer.addTreeSelectionMinus(noteList,"notes");
			// The window itself is registered twice under the same key, once for its size and once
			// for its visibility.
			synchronizer.addWindowForSize(this,"pc2Minus");
			synchronizer.addWindowForVisibility(this,"pc2Minus");
			synchronizer.addScrollPane(viewerScroller,"viewer");
			synchronizer.addScrollPane(goalScroller,"goals");
			synchronizer.addScrollPane(noteScroller,"notes");
			synchronizer.addButton(addGoalButton,"addGoal");
			synchronizer.addButton(editGoalButton,"editGoal");
			synchronizer.addButton(addNoteButton,"addNote");
			synchronizer.addButton(editNoteButton,"editNote");
			
		} catch(Exception ex) {
		    ex.printStackTrace();
		}
    }

    /** retrieve the given string from the resource files */
    public static String getResourceString(String key) {
    	// Looks the key up in the bundle named by resourceName, so every UI label in jbInit comes
    	// from that single bundle.
    	return getCheckedResourceString(resourceName,key);
    }

    /** initialize UI stuff */
    private void jbInit() throws Exception {

		// set UI text for all components
        viewerTitle.setText(getResourceString("_ViewerLabel"));

        // set layouts for all panels
		this.getContentPane().setLayout(borderLayout1);
		viewerPanel.setLayout(borderLayout2);
		// Read-only; its text is only ever set by setSelectedGoalNotes.
		viewerText.setEditable(false);
		viewerText.setText("");

	    addGoalButton.setText(getResourceString("_AddGoalButton"));
	    // Each button forwards to a public handler method, which the synchronizer-registered
	    // buttons also end up triggering.
	    addGoalButton.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            addGoalButton_actionPerformed(e);
	        }
	    });
	    editGoalButton.setText(getResourceString("_EditGoalButton"));
	    editGoalButton.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            editGoalButton_actionPerformed(e);
	        }
	    });
	    addNoteButton.setText(getResourceString("_AddNoteButton"));
	    addNoteButton.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            addNoteButton_actionPerformed(e);
	        }
	    });
	    editNoteButton.setText(getResourceString("_EditNoteButton"));
	    editNoteButton.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            editNoteButton_actionPerformed(e);
	        }
	    });
        listsPanel.setLayout(gridLayout1);
        gridLayout1.setColumns(2);
        gridLayout1.setHgap(3);
        gridLayout1.setVgap(3);
        goalListLabel.setText(getResourceString("_GoalListLabel"));
        goalPanel.setLayout(borderLayout3);
        notePanel.setLayout(borderLayout4);
        goalPanel.setEnabled(true);
        notePanel.setEnabled(true);
        noteListLabel.setText(getResourceString("_NoteListLabel"));
        // Both trees wrap to the panel width instead of scrolling horizontally.
        noteScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        goalScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        goalList.setRequestFocusEnabled(false);
        // Hiding the root makes its children appear as a flat top-level list.
        goalList.setRootVisible(false);
        noteList.setRootVisible(false);

        // add components to the panels
        viewerPanel.add(viewerScroller, BorderLayout.CENTER);
        viewerScroller.getViewport().add(viewerText);
        buttonPanel.add(addGoalButton);
        buttonPanel.add(editGoalButton);
        buttonPanel.add(addNoteButton);
        buttonPanel.add(editNoteButton);
		listsPanel.add(goalPanel);
		goalPanel.add(goalScroller, BorderLayout.CENTER);
		goalScroller.getViewport().add(goalList);
		goalPanel.add(goalListLabel, BorderLayout.NORTH);
        listsPanel.add(notePanel);
        notePanel.add(noteListLabel, BorderLayout.NORTH);
        notePanel.add(noteScroller, BorderLayout.CENTER);
        noteScroller.getViewport().add(noteList);
        viewerPanel.add(viewerTitle, BorderLayout.NORTH);
        getContentPane().add(splitPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // set sizes of all panels
        splitPane.setOneTouchExpandable(true);
        // A 6-pixel divider placed 150 pixels from the top, with one-touch arrows to collapse
        // either side.
        splitPane.setDividerSize(6);
        splitPane.setDividerLocation(150);

        // add listeners to trees
        goalList.addTreeSelectionListener(this);
        noteList.addTreeSelectionListener(this);

        // initial status of buttons
        setButtonStatus();
    }

    /** sets the status from an XML fragment (DOM based) */
    public void setStatus(String xmlStatus) {
        // Order matters: the model must hold the parsed status before the synchronizer gets it and
        // before the tree models are read from it, and the stored selection is applied only once
        // the trees have models.
        model.setStatus(xmlStatus);
        synchronizer.setProcessCoordinatorMinusModel(model);
        // set models for JTrees
        goalList.setModel(model.getGoalTreeModel());
        noteList.setModel(model.getNoteTreeModel());
        goalNoteTreeCellRenderer = new GoalNoteTreeCellRenderer();
        goalList.setCellRenderer(goalNoteTreeCellRenderer);
        noteList.setCellRenderer(goalNoteTreeCellRenderer);
        // initial setting of selection after loading of status
        setSelectionFromXml();
        // Set last, so EnterInRoom and changeLocation restore selections only after a status has
        // actually been loaded.
        configLoaded = true;
    }
    
    /** gets the current status as an XML fragment (DOM based) */
    public String getStatus() {
        // Serializes the current model, the counterpart of setStatus.
        String xmlStatus = model.getStatus();
        return xmlStatus;
    }

    /** set listSelections, viewerScroller and buttons from the model (XML) */
    public void setSelectionFromXml() {
        // Relies on the model the synchronizer received in setStatus.
        synchronizer.setSelectionFromXml();
    }
    
    /** adds a ModelChangedListener to model */
    public void addModelChangedListeners(ModelChangedListener listener) {
        model.addModelChangedListeners(listener);
    }

    /** removes a ModelChangedListener from model */
    public void removeModelChangedListeners(ModelChangedListener listener) {
        model.removeModelChangedListeners(listener);
    }
        
    /** called by the add goal button, add a new editor for the user to write this new goal */
    public void addGoalButton_actionPerformed(ActionEvent e) {
        // A fresh model of type "goal"; getEditor then builds, registers and caches an editor for
        // it before it is opened.
        GoalNoteModel newGoalNoteModel = model.getNewGoalNoteModel("goal");
        logButtonAction("add",newGoalNoteModel);
        Editor editor = getEditor(newGoalNoteModel);
        vtwOpenSubWindow(editor);
    }

    /** called by the edit goal button, add an editor for the user to write this goal */
    public void editGoalButton_actionPerformed(ActionEvent e) {
        // Depends on the edit button being enabled only while selectedGoal is non-null; with null,
        // logButtonAction dereferences it and fails.
        logButtonAction("edit",selectedGoal);
        Editor editor = getEditor(selectedGoal);
        vtwOpenSubWindow(editor);
    }

    /** called by the add note button, add a new editor for the user to write this new note */
    public void addNoteButton_actionPerformed(ActionEvent e) {
        GoalNoteModel newGoalNoteModel = model.getNewGoalNoteModel("note");
        logButtonAction("add",newGoalNoteModel);
        Editor editor = getEditor(newGoalNoteModel);
        vtwOpenSubWindow(editor);
    }

    /** called by the edit note button, add an editor for the user to write this note */
    public void editNoteButton_actionPerformed(ActionEvent e) {
        // Same precondition as the goal case, with selectedNote.
        logButtonAction("edit",selectedNote);
        Editor editor = getEditor(selectedNote);
        vtwOpenSubWindow(editor);
    }

    /** logs the editor button action events */
    private void logButtonAction(String action, GoalNoteModel goalNoteModel){
        // The log payload holds the action plus one entry keyed by the model type with its id,
        // e.g. adding a goal gives action=add and goal=the new model's id.
        Hashtable values = new Hashtable();
        values.put("action",action);
        values.put(goalNoteModel.getType(), goalNoteModel.getId());
        sendLogEvent("buttonPressed",values);
    }
    
    /** returns an editor window, and creates a new one if necessary */
    public Editor getEditor(GoalNoteModel goalNoteModel) {
        // Lookup by model; only the first request for a model builds and registers an editor,
        // later calls return the cached one.
        Editor editor = (Editor) editors.get(goalNoteModel);
        if (editor == null) {
            editor = new Editor(this, goalNoteModel);
            editors.put(goalNoteModel, editor);
            // Links the model back to this window before the editor is registered with the
            // environment, as a subwindow and with the synchronizer under the model id.
            goalNoteModel.setProcessCoordinatorMinus(this);
            JuEnv.envAddColabTool(getEnvironment(), editor, true);
            vtwAddSubWindow(editor);
            synchronizer.addEditor(editor, goalNoteModel.getId());
        }
        return editor;
    }

    /** removes an editor window from the synchronizer (to be used when window is closed) */
    public void discardEditor(GoalNoteModel goalNoteModel){
        // Only unregisters from the synchronizer; the map entry stays, so a later getEditor
        // returns this same editor without registering it again.
        Editor editor = (Editor) editors.get(goalNoteModel);
        if (editor!=null){
            synchronizer.removeEditor(editor,goalNoteModel.getId());
        }
    }
    
    /** invoked when the selection is changed in the goalList or noteList */
    public void valueChanged(TreeSelectionEvent event){
        // Clearing the other tree's selection in setSelectedGoal or setSelectedNote fires this
        // same listener again; the guard drops that nested event so the cleared tree cannot
        // overwrite the state being set, and it also stops synchronized selections from echoing.
        if (handlingSelectionChanged){
            return; // don't reenter, can lead to infinite loop with synchronized messages
        }
        handlingSelectionChanged=true;
        JTree tree = (JTree)event.getSource();
        GoalNoteModel selectedGoalNoteModel=null;
        // With an empty selection the model stays null, which deselects the goal or note;
        // otherwise the last path component is cast, so both tree models must contain
        // GoalNoteModel nodes.
        if (tree.getSelectionCount()>0){
            TreePath treePath = event.getPath();
            selectedGoalNoteModel = (GoalNoteModel) treePath.getLastPathComponent();
        }
        if (goalList.equals(event.getSource())){
            setSelectedGoal(selectedGoalNoteModel);
        } else if (noteList.equals(event.getSource())){
            setSelectedNote(selectedGoalNoteModel);
        } else {
            logger.warning("valueChanged with unknown JTree");
        }
        // Button state is refreshed only after both selection fields have settled.
        setButtonStatus();
        handlingSelectionChanged=false;
    }

    private void setSelectedGoal(GoalNoteModel newSelectedGoal) {
        // Goals and notes are mutually exclusive: selecting a goal clears the note tree, whose
        // event is swallowed by the guard, so the note is cleared here directly by passing null.
        noteList.setSelectionPath(null);
        setSelectedGoalNotes(newSelectedGoal,null);
    }

    private void setSelectedNote(GoalNoteModel newSelectedNote) {
        // Mirror of setSelectedGoal: selecting a note clears the goal tree and the selected goal.
        goalList.setSelectionPath(null);
        setSelectedGoalNotes(null,newSelectedNote);
    }    
    

    private void setSelectedGoalNotes(GoalNoteModel newSelectedGoal, GoalNoteModel newSelectedNote){
        // Compares references, so re-selecting the same item leaves the viewer and its scroll
        // position untouched; e.g. moving from goal A to note B sets selectedGoal to null and
        // selectedNote to B and shows B's last saved content.
        if (selectedGoal!=newSelectedGoal || selectedNote!=newSelectedNote){
            if (selectedGoal!=newSelectedGoal){
                selectedGoal=newSelectedGoal;
            }
            if (selectedNote!=newSelectedNote){
                selectedNote=newSelectedNote;
            }
            if (selectedGoal==null && selectedNote==null){
                viewerText.setText("");
            } else if (selectedGoal!=null){
                viewerText.setText(selectedGoal.getLastSavedContent());
            } else if (selectedNote!=null){
                viewerText.setText(selectedNote.getLastSavedContent());
            }
            // Scrolls the viewer back to the top whenever its text is replaced.
            viewerScroller.getVerticalScrollBar().setValue(0);
        }
    }

    private void setButtonStatus() {
        // The add buttons are never disabled; only editing needs a selection.
        editGoalButton.setEnabled(selectedGoal != null);
        editNoteButton.setEnabled(selectedNote != null);
    }

    /** return the Synchronizer */ 
    public Synchronizer getSynchronizer() {
        return synchronizer;
    }

    public void run(Environment environment, String config) {
        try{
            // A failing base startup is logged and startup continues with this tool's own setup.
            super.run(environment,config);
        } catch(Exception ex){
            logger.log(Level.INFO,"Exception in super.run()",ex);
        }
        try{
            // listen to Load Object messages for ProcessCoordinatorMinusConfig
            logger.info("adding loadObjectListener without phenomenon");
            // Subscribes to load-object messages for the config object type; any error is logged
            // and does not stop startup.
            this.getEnvironment().addLoadObjectListener(this,"ProcessCoordinatorMinusConfig","ProcessCoordinatorMinusConfig", 0L);
        } catch(Exception ex){
            logger.log(Level.INFO,"error while addLoadObjectListener without phenomenon",ex);
        } 
        // A null or empty config leaves the model unloaded and configLoaded false, so EnterInRoom
        // later tries loadConfig instead.
        if((config != null) && (config.length()>0)) {
            setStatus(config);
        } 
        vtwSetStrongControl(false);
        JuEnv.envStatusReady(environment, this);
        JuEnv.envAddToolListenerEvents(environment, this);
        // Each listener registration is tried separately so one failure does not skip the next;
        // errors are logged at INFO and not rethrown.
        try {
            getEnvironment().addToolListenerFloorEvents(this);
        } catch (CommException ex) {
            logger.log(Level.INFO,"Exception during addToolListenerFloorEvents",ex);
        };
        try {
            getEnvironment().addFloorControlEventsListener(this);
        }catch(ControlException ex) {
            logger.log(Level.INFO,"Exception during addRoomControlEventsListener",ex);;
        }
    }

    public void EnterInRoom(){
        // Re-applies the current look and feel to the whole window before restoring state.
        SwingUtilities.updateComponentTreeUI(this);
        try {
        	// Only setStatus sets configLoaded, so it is checked again after loadConfig; if still
        	// false, no stored state is restored here.
        	if (!configLoaded){
        	    loadConfig(); // load last tool-phenomenon-object config, if configLoaded will be set to "true" 
        	}
        	if (configLoaded){
	            // Restores only the editor status and visibility parts of the stored state, not
	            // the list selections.
	            String[] selectionTypes={"editorStatus","visibility"};
	            synchronizer.setSelectionFromXml(selectionTypes);
	        }
        } catch (Exception exc) {
   	        logger.log(Level.WARNING,"Error entering in room in the process coordinator",exc);
        }
    }
    
    /** loads configuration, if any on colab system */
    private void loadConfig() {
        try {
            Hashtable h=null;
            try {
                // Expected to map Long object ids to String names for the config type; a context
                // error is logged and leaves h null.
                h = this.getEnvironment().getObjectsShortDetails("ProcessCoordinatorMinusConfig","ProcessCoordinatorMinusConfig");
            }
            catch(PhenomenonContextException e) {
                logger.log(Level.WARNING,"Exception during getObjectsShortDetails",e);
            }
            if(h!=null) {
                Enumeration k=h.keys();
                // Starting at 0 means an empty map, or one with no positive ids, loads nothing
                // because of the check below.
                long objectId = 0;
                long idtmp = 0;
                String sName = "";
                while (k.hasMoreElements()){
                    Long sKey=(Long)k.nextElement();
                    sName=(String)h.get(sKey);
                    idtmp = sKey.longValue();
                    // Keeps the largest id, e.g. keys 3, 7 and 5 give objectId 7.
                    if (objectId < idtmp) {
                        objectId = idtmp;
                    }
                }
                logger.info("loadColabObject "+sName+" ("+objectId+")"); 
                try { 
                    if (objectId!=0){
                        this.getEnvironment().loadObject(objectId);
                    }
                }
                catch(Exception e) {
                    logger.log(Level.WARNING,"Exception during loadObject "+objectId,e);
                }
            } else {
                logger.info("JColabVT "+this.getColabToolName()+" List object is null");
            }
        } catch(Exception ex) {
            logger.log(Level.WARNING,"Exception during loadConfig",ex);
        }
    }    
    
    /** handles ColabEvent, including private requests from the Synchronizer */
    public void updateEvent(ColabEvent event){

        try{
            // Base handling runs first and its failures are only logged so this tool's handling
            // still happens.
            super.updateEvent(event);
        } catch(Exception ex){
            logger.log(Level.INFO,"Exception in super.updateEvent()",ex);
        }

        // Every event is summarised at FINE level before dispatch.
        printEventSummary(event);

        if (event.name.equals("VisualToolEvent")) {

            String type = (String) event.values.get("typeVT");

            if ("synchronizer".equals(type)) {
                // event received from the synchronizer
                if (!event.user.equals(getUser())){
                    // only react if event is not initialted by the User on this client
                    try {
                        synchronizer.handleColabEvent(event);
                    } catch(Exception ex1){
                        // Logged as SEVERE and not rethrown, so one bad synchronizer event does
                        // not break later event handling.
                        logger.log(Level.SEVERE,"Exception during synchronizer.handleColabEvent",ex1);
                    }
                } else {
                    // received by the user of this client, ignore
                    logger.info(getUser()+": ignoring ColabEvent");
                }
            }
        } else if (event.name.equals("loadObject")){
            // Load-object events are only logged here.
            String objectSubType = (String) event.values.get("objectSubType");
            logger.info("loadObject with objectSubType "+objectSubType);
        } else if (event.name.equals("changeLocation")){
            // Only this user's moves matter: room -1 marks leaving, any other room number marks
            // entering, e.g. room 4 clears the leaving flag and re-applies the stored selections
            // if a status is loaded.
            if (event.user.equals(getUser())){
                Long roomNr = (Long) event.values.get("room");
                if (roomNr!=null){
                    if (roomNr.longValue()==-1){
                        logger.info(getUser()+": leaving room");
                        synchronizer.setLeavingRoom(true);
                    } else {
                        synchronizer.setLeavingRoom(false);
                        logger.info(getUser()+": entering room "+roomNr.longValue());
                        if (configLoaded){
                            setSelectionFromXml();
                        }
                    }
                } else {
                    logger.info(getUser()+": no room specified");
                }
            } else {
                logger.info(getUser()+": ignoring changeLocation for other user "+event.user);
            }
        }
    }
        
    /** prints the event summary to the logger */
    public void printEventSummary(ColabEvent colabEvent){
        // The summary starts with the local user, event name and sender; phEvent adds its
        // phEventType, while VisualToolEvent adds typeVT, then changeType after a hyphen for
        // documentChanged, then source and data.
        StringBuffer summary = new StringBuffer();
        summary.append(getUser());
        summary.append(": ColabEvent, name:"); summary.append(colabEvent.name);
        summary.append(", user:"); summary.append(colabEvent.user);
        if (colabEvent.name.equals("phEvent")) {
            Hashtable h = (Hashtable)colabEvent.values.get("value");
            summary.append(", type:");
            summary.append(colabEvent.values.get("phEventType"));
        } else if (colabEvent.name.equals("VisualToolEvent")) {
            String type = (String) colabEvent.values.get("typeVT");
            String changeType=null;
            if ("documentChanged".equals(type)){
                changeType=(String)colabEvent.values.get("changeType");
            }
            Object source= colabEvent.values.get("source");
            Object data= colabEvent.values.get("data");
            summary.append(", type:");
            summary.append(type);
            if (changeType!=null){
                summary.append("-");
                summary.append(changeType);
            }
            summary.append(", source:");
            summary.append(source);
            summary.append(", data:");
            summary.append(data);
        }
        // The string is built even when FINE logging is off.
        logger.fine(summary.toString());
    }

    public String getColabToolName() { return colabToolName; }

    /**
     * Phenomenon vector updates are ignored by this tool.
     */
    public void updateVector(long phenomenonId, Hashtable values) {}

    /** returns the subwindows of this tool */
    public Vector getSubwindows() {
        // Returns a new Vector of all cached editors, including ones already passed to
        // discardEditor.
        return new Vector(editors.values());
    }

}
