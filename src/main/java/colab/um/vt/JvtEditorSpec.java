/*
 * Implements the properties window for one diagram element of the editor. loadProperties takes a
 * Hashtable describing the element, keyed by "type", "label", "unit", "expr" and type-specific
 * keys, and rebuilds the content pane from prebuilt panels chosen by element type. The user edits
 * the name, the unit and either a formula, a qualitative relation, a graph or dataset settings.
 * saveProperties validates these through the parent editor, builds a fresh Hashtable and hands it
 * to parent.setFigureProperties under the previous name. allowChange compares the widgets with the
 * loaded Hashtable and offers to save before the caller moves on. Mode switches and relation
 * choices are broadcast through parent.sendVisualToolEvent and replayed from other copies by
 * receiveVisualToolEvent.
 */
package colab.um.vt;

import colab.um.draw.JdLink;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.parser.JParserTkn;
import colab.um.tools.JTools;
import colab.um.vt.swing.JColabChart;
import colab.um.vt.swing.JColabComboBox;
import colab.um.vt.swing.JColabList;
import colab.um.vt.swing.JColabTextArea;
import colab.um.vt.swing.JColabTextField;
import colab.um.vt.swing.JRelationRenderer;
import colab.um.vt.swing.JSDTypeComboBoxRenderer;
import colab.um.vt.swing.JTextPaneRenderer;
import colab.um.vt.util.JuEnv;
import colab.um.xml.types.JxtVariable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Main properties dialog for the diagram editor.
 * Instantiated as a helper class for the Editor Tool.
 * 
 */

public class JvtEditorSpec extends JColabWindow implements ColabTool, ActionListener
{
  /**
   * Positions in the cbVarType list, used by saveProperties to branch. They differ from the "type"
   * numbers in the properties Hashtable, where 1 is stock, 2 auxiliary, 3 constant, 4 dataset, 5
   * relation and 6 flow. So loadProperties maps, for example, type 4 to index DATASET (3) and type
   * 6 to index FLOW (4).
   */
  private static final int STOCK  = 0;
  private static final int AUX    = 1;
  private static final int CONST  = 2;
  private static final int DATASET= 3;
  private static final int FLOW   = 4;
  private static final int RELATION  = 5;

  private JPanel       varPanel;
  private JPanel       varPanelLabels;
  private JLabel       lblName;
  private JLabel       lblType;
  private JLabel       lblUnit;
  private JPanel       varPanelInputs;
  private JColabTextField txtVarName;
  private JComboBox    cbVarType;

  private JColabComboBox cbVarUnit;

  private JPanel       specPanel;
  private JPanel       specTypePanel;
  private JRadioButton rbQualitative;
  private JRadioButton rbQuantitative;
  private JRadioButton rbGraph;
  private ButtonGroup  bgModelType;

  private JPanel          qSpecPanel;
  private JPanel          qCenterPanel;
  private JLabel          lblSpec;
  /**
   * Expression text used by several element types. loadProperties fills it for every type except
   * graph-mode auxiliaries, and saveProperties reads it for stocks, quantitative auxiliaries and
   * constants.
   */
  private JColabTextArea  txtExpr;
  private JPanel          qBottonPanel;
  private JPanel          linkPanel;
  private JLabel          lblLink;
  private JList           lstLink;
  private JPanel          funcPanel;
  private JLabel          lblFunc;
  private JList           lstFunc;

  private JPanel          sqSpecPanel;
  private JList           sqLstLinks;
  private JTextPane       sqTxtDescription;

  private JPanel             rSpecPanel;
  private JTextPane          rTxtDescription;
  private JPanel             rImgPanel;
  private JLabel             rImgLabel;
  private JTextPaneRenderer  rcbRelationTypeRenderer;
  private JComboBox          rcbRelationType;

  private JPanel          gSpecPanel;
  private JColabChart     chart;
  private JButton         btnEditGraph;

  private JPanel          dsSpecPanel;
  private JPanel          dsPanel;
  private JLabel          lblDataset;
  private JColabComboBox  cbDataset;
  private JPanel          dsPanelIO;
  private JPanel          dsPanelInput;
  private JLabel          lblDsInput;
  private JColabList      lstDsInput;
  private JPanel          dsPanelOutput;
  private JLabel          lblDsOutput;
  private JColabList      lstDsOutput;
  private JPanel          dsPanelMethods;
  private JPanel          dsPanelMethodsGraph;
  private JLabel          lblMethodsGraph;
  private ImageIcon       mIconLL;
  private ImageIcon       mIconLH;
  private ImageIcon       mIconHL;
  private ImageIcon       mIconHH;
  private JPanel          dsPanelMethodLabels;
  private JLabel          lblDsMethodI;
  private JLabel          lblDsMethodE;
  private JPanel          dsPanelMethodInputs;
  private JColabComboBox  cbDsMethodI;
  private JColabComboBox  cbDsMethodE;

  private JPanel       buttonPanel;
  private JButton      btnApply;
  private JButton      btnOK;
  private JButton      btnCancel;

  /**
   * Slots 0 to 6 are filled by the constructor. Slot 0 is used for a link entry without a "[n]"
   * suffix, and slots 1 to 6 match relation types 1 to 6.
   */
  private String       sRelationText[] = new String[7];
  /**
   * Icon per relation type, indexed like sRelationText; relation combo index i shows hIconsB[i+1].
   */
  private ImageIcon    hIconsB[] = new ImageIcon[7];
  private String       sInfluenceText = null;
  private String       stockSpecLabel;
  private String       otherSpecLabel;

  /**
   * Name of the element currently loaded, set by loadProperties and after a successful save.
   * saveProperties passes it to parent.setFigureProperties so a renamed figure is addressed by its
   * old name. Link lookups and relation texts use it as the target variable.
   */
  private String       lastVarName  = null;
  /**
   * Properties last loaded or saved. Null means nothing is loaded, which makes allowChange return
   * true and makes the check-specification log do nothing.
   */
  private Hashtable    hProperties  = null;
  /**
   * Owning editor tool; name and expression checks, saving, event broadcasts, logging and the
   * graph window all go through it.
   */
  private JvtEditor    parent;
  private Environment  vtEnv;

  /**
   * Loads icons and texts before initComponents, because initComponents reads otherSpecLabel for
   * lblSpec and mIconLL for the method graph label. The title, frame icon and size come from
   * resources afterwards.
   */
  public JvtEditorSpec(JvtEditor editor)
  {
    parent=editor;
    
    // Seven entries, indices 0 to 6, are read so both tables cover the unsuffixed case and every
    // relation type.
    for (int i = 0; i < 7; i++) {
        hIconsB[i] = new ImageIcon(JTools.getSysResourceImage("ESQrel"+i+"b"));
	sRelationText[i] = JTools.getAppResourceString("EditorSQSpecRel"+i+"Label");
      }	

      mIconLL = new ImageIcon(JTools.getSysResourceImage("MethodLL"));
      mIconLH = new ImageIcon(JTools.getSysResourceImage("MethodLH"));
      mIconHL = new ImageIcon(JTools.getSysResourceImage("MethodHL"));
      mIconHH = new ImageIcon(JTools.getSysResourceImage("MethodHH"));

      sInfluenceText = JTools.getAppResourceString("EditorSQSpecInfluenceLabel");
      otherSpecLabel = JTools.getAppResourceString("EditorSpecLabel");
      stockSpecLabel = JTools.getAppResourceString("EditorStockSpecLabel");

      initComponents();  

      setBorder(BorderFactory.createEtchedBorder());
    
      setTitle(JTools.getAppResourceString("EditorSpecTitle"));
    
      setFrameIcon(new ImageIcon(JTools.getSysResourceImage("EditorSpec")));
      setSize(JTools.getSysResourceSize("EditorSpec"));
    
      setResizable(true);
      setMaximizable(true);
  }

  /**
   * Builds every panel once and keeps it in a field; later methods never create widgets, they only
   * add and remove these panels from the content pane and specPanel. At first only varPanel,
   * specPanel holding qSpecPanel, and buttonPanel are shown; loadProperties rearranges them per
   * element type.
   */
  private void initComponents() 
  {
    varPanel = new JPanel(new BorderLayout());
    varPanel.setBorder(new EmptyBorder(2,3,2,3));

    varPanelLabels = new JPanel(new GridLayout(3, 1));
    varPanelLabels.setBorder(new EmptyBorder(0,2,0,2));

    lblName = new JLabel(JTools.getAppResourceString("EditorSpecNameLabel"));
    lblType = new JLabel(JTools.getAppResourceString("EditorSpecTypeLabel"));
    lblUnit = new JLabel(JTools.getAppResourceString("EditorSpecUnitLabel"));

    varPanelLabels.add(lblName);
    varPanelLabels.add(lblType);
    varPanelLabels.add(lblUnit);

    varPanelInputs = new JPanel(new GridLayout(3, 1));
    varPanelInputs.setBorder(new EmptyBorder(0,2,0,2));

    txtVarName = new JColabTextField(1);
    Vector vNames = JTools.getAppResourceVector("EditorSpecTypes");
    Vector vIcons = JTools.getAppResourceVector("EditorSpecTypesImages");
    // The type combo is display only: it is disabled and not editable, set from the loaded type
    // and read back by saveProperties to choose what to store.
    cbVarType = new JComboBox(vNames);
    cbVarType.setRenderer(new JSDTypeComboBoxRenderer(vNames,vIcons));
    cbVarType.setEditable(false);
    cbVarType.setEnabled(false);

    // The unit combo is editable so a unit missing from the resource list can be typed;
    // saveProperties puts the selected unit back into the list through addUnit.
    cbVarUnit = new JColabComboBox(JTools.getAppResourceVector("EditorSpecUnits"));
    cbVarUnit.setEditable(true);

    varPanelInputs.add(txtVarName);
    varPanelInputs.add(cbVarType);
    varPanelInputs.add(cbVarUnit);

    varPanel.add(varPanelLabels,BorderLayout.WEST);
    varPanel.add(varPanelInputs,BorderLayout.CENTER);

    specPanel = new JPanel(new BorderLayout());

    specTypePanel = new JPanel(new GridLayout(1,2));
    specTypePanel.setBorder(BorderFactory.createEtchedBorder());
    specTypePanel.setMaximumSize(new Dimension(1000,25));
    specTypePanel.setPreferredSize(new Dimension(50,25));
    
    rbQualitative = new JRadioButton(JTools.getAppResourceString("EditorQualitativeLabel"));
    rbQualitative.setMaximumSize(new Dimension(1000,20));
    rbQualitative.setPreferredSize(new Dimension(100,20));
      
    rbQuantitative = new JRadioButton(JTools.getAppResourceString("EditorQuantitativeLabel"),true);
    rbQuantitative.setMaximumSize(new Dimension(1000,20));
    rbQuantitative.setPreferredSize(new Dimension(100,20));

    rbGraph = new JRadioButton(JTools.getAppResourceString("EditorGraphLabel"),true);
    rbGraph.setMaximumSize(new Dimension(1000,20));
    rbGraph.setPreferredSize(new Dimension(100,20));

    // rbQuantitative and rbGraph are both created selected. ButtonGroup.add deselects a selected
    // button when the group already has a selection, so after the three adds only rbQuantitative
    // is on.
    bgModelType = new ButtonGroup();
    bgModelType.add(rbQualitative);
    bgModelType.add(rbQuantitative);
    bgModelType.add(rbGraph);
    
    specTypePanel.add(rbQualitative);
    specTypePanel.add(rbQuantitative);
    specTypePanel.add(rbGraph);
  
    Font aFont = new Font("Courier", Font.PLAIN, 12);

    qSpecPanel = new JPanel(new BorderLayout());
    qSpecPanel.setBorder(new EmptyBorder(2,3,2,3));

    qCenterPanel = new JPanel(new BorderLayout());

    lblSpec = new JLabel(otherSpecLabel);

    txtExpr = new JColabTextArea();
    // ENTER and TAB pressed in the expression area are rebound to the "actionName" key in its
    // focused input map, replacing the area's default newline and tab handling for those
    // keystrokes.
    txtExpr.getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( "ENTER" ), "actionName" );
    txtExpr.getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( "TAB" ), "actionName" );
    txtExpr.setFont(aFont);
    txtExpr.setTabSize(2);
    txtExpr.setEditable(true);
    txtExpr.setLineWrap(true);
    txtExpr.setWrapStyleWord(true);
    // This anonymous scroll pane and those below override getAlignmentX to report left alignment;
    // most also take their preferred size from a named resource instead of from their content.
    JScrollPane jScrollPane1 = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
	public Dimension getPreferredSize() {
	  return JTools.getSysResourceSize("EditorSpecification");
	}
	public float getAlignmentX()
	  {
	    return JComponent.LEFT_ALIGNMENT;
 	  }
      };
    jScrollPane1.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    jScrollPane1.getViewport().add(txtExpr,null);

    qCenterPanel.add(lblSpec,BorderLayout.NORTH);
    qCenterPanel.add(jScrollPane1,BorderLayout.CENTER);

    qBottonPanel = new JPanel(new GridLayout(1,2));

    linkPanel = new JPanel(new BorderLayout());

    lblLink = new JLabel(JTools.getAppResourceString("EditorLinkLabel"));

    lstLink = new JList();
    JScrollPane jScrollPane2 = new JScrollPane() {
        public Dimension getPreferredSize() {
	  return JTools.getSysResourceSize("EditorLink");
	}
	public float getAlignmentX()
	  {
	    return JComponent.LEFT_ALIGNMENT;
 	  }
      };
    jScrollPane2.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    jScrollPane2.getViewport().add(lstLink,null);

    linkPanel.add(lblLink,BorderLayout.NORTH);
    linkPanel.add(jScrollPane2,BorderLayout.CENTER);

    funcPanel = new JPanel(new BorderLayout());

    lblFunc = new JLabel(JTools.getAppResourceString("EditorFuncLabel"));

    // Shows the parser's function tokens as returned by JTools.sortArray; a double click inserts
    // the chosen entry into txtExpr through doListMouseClicked.
    lstFunc= new JList(JTools.sortArray(JParserTkn.ftokens));
    lstFunc.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    lstFunc.setFont(aFont);
    JScrollPane jScrollPane3 = new JScrollPane() {
        public Dimension getPreferredSize() {
	  return JTools.getSysResourceSize("EditorFunc");
	}
	public float getAlignmentX()
	  {
	    return JComponent.LEFT_ALIGNMENT;
 	  }
      };
    jScrollPane3.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    jScrollPane3.getViewport().add(lstFunc,null);

    funcPanel.add(lblFunc,BorderLayout.NORTH);
    funcPanel.add(jScrollPane3,BorderLayout.CENTER);

    qBottonPanel.add(linkPanel);
    qBottonPanel.add(funcPanel);

    qSpecPanel.add(qCenterPanel,BorderLayout.CENTER);
    qSpecPanel.add(qBottonPanel,BorderLayout.SOUTH);

    sqSpecPanel = new JPanel(new GridLayout(2,1));
    sqSpecPanel.setBorder(new EmptyBorder(2,3,2,3));

    // Qualitative link list. Entries are strings that may end in a three-character "[n]" suffix
    // giving the relation type. Selecting one fills sqTxtDescription through valueChangedL, and a
    // double click selects the link in the diagram.
    sqLstLinks = new JList(new DefaultListModel());
    sqLstLinks.setCellRenderer(new JRelationRenderer());
    sqLstLinks.addListSelectionListener(new ListSelectionListener() {
       public void valueChanged(ListSelectionEvent e) {
         valueChangedL(e);
       }
      });
    sqLstLinks.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    sqLstLinks.setToolTipText(JTools.getAppResourceString("EditorDoubleClickHelp"));
    JScrollPane jScrollPane10 = new JScrollPane() {
        public float getAlignmentX()
	  {
	    return JComponent.LEFT_ALIGNMENT;
 	  }
      };
    jScrollPane10.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    jScrollPane10.getViewport().add(sqLstLinks,null);

    sqTxtDescription = new JTextPane();
    sqTxtDescription.setEditable(false);
    sqTxtDescription.setEnabled(false);
    sqTxtDescription.setBackground(getBackground());

    JScrollPane jScrollPane11 = new JScrollPane() {
        public float getAlignmentX()
	  {
	    return JComponent.LEFT_ALIGNMENT;
 	  }
      };
    jScrollPane11.getViewport().add(sqTxtDescription,null);

    sqSpecPanel.add(jScrollPane10);
    sqSpecPanel.add(jScrollPane11);
  
    gSpecPanel = new JPanel(new BorderLayout());
    gSpecPanel.setBorder(new EmptyBorder(5,5,5,5));
    
    // Previews the graph expression, which is edited in the separate parent.wGraph window opened
    // by btnEditGraph. saveProperties stores chart.getExpr() as the expression of a graph-mode
    // auxiliary.
    chart = new JColabChart(false);
    btnEditGraph = new JButton();
    btnEditGraph.setText(JTools.getAppResourceString("EditorSpecifyGraphLabel"));
    
    gSpecPanel.add(chart,BorderLayout.CENTER);
    gSpecPanel.add(btnEditGraph,BorderLayout.SOUTH);

    rSpecPanel = new JPanel(new BorderLayout());
    rSpecPanel.setBorder(new EmptyBorder(2,3,2,3));

    rTxtDescription = new JTextPane();
    rTxtDescription.setMinimumSize(new Dimension(40,60));
    rTxtDescription.setPreferredSize(new Dimension(40,60));
    rTxtDescription.setEditable(false);
    rTxtDescription.setEnabled(false);
    rTxtDescription.setBackground(getBackground());
    JScrollPane jScrollPane20 = new JScrollPane() {
        public float getAlignmentX()
	  {
	    return JComponent.LEFT_ALIGNMENT;
 	  }
      };
    jScrollPane20.getViewport().add(rTxtDescription,null);

    rImgPanel = new JPanel(new FlowLayout());
    // Starts with relation icon 1; actionPerformed and receiveVisualToolEvent later replace it
    // with hIconsB[i+1].
    rImgLabel = new JLabel(new ImageIcon(JTools.getSysResourceImage("ESQrel1b")));
    rImgPanel.add(rImgLabel);

    rcbRelationType = new JComboBox();
    rcbRelationType.setMinimumSize(new Dimension(40,80));
    rcbRelationType.setPreferredSize(new Dimension(40,80));
    rcbRelationTypeRenderer = new JTextPaneRenderer();
    rcbRelationType.setRenderer(rcbRelationTypeRenderer);
    // Only labels 1 to 6 are added, so combo index i stands for relation type i+1. saveProperties
    // stores index+1, and loadProperties selects relType-1.
    for (int i = 1; i < 7; i++)
      rcbRelationType.addItem(JTools.getAppResourceString("EditorSQSpecRel"+i+"Label"));

    rSpecPanel.add(jScrollPane20,BorderLayout.NORTH);
    rSpecPanel.add(rImgPanel,BorderLayout.CENTER);
    rSpecPanel.add(rcbRelationType,BorderLayout.SOUTH);

    dsSpecPanel = new JPanel(new BorderLayout());
    dsSpecPanel.setBorder(new TitledBorder(null,JTools.getAppResourceString("EditorDsSpecLabel")));

    dsPanel = new JPanel(new BorderLayout());
    dsPanel.setBorder(new EmptyBorder(0,2,0,2));

    lblDataset = new JLabel(JTools.getAppResourceString("EditorDsLabel")+"   ");
    cbDataset = new JColabComboBox();
    cbDataset.setEditable(false);

    dsPanel.add(lblDataset,BorderLayout.WEST);
    dsPanel.add(cbDataset,BorderLayout.CENTER);

    dsPanelIO = new JPanel(new GridLayout(1,2));
    dsPanelIO.setBorder(new EmptyBorder(0,2,0,2));

    dsPanelInput = new JPanel(new BorderLayout());

    lblDsInput = new JLabel(JTools.getAppResourceString("EditorDsInputLabel"));

    lstDsInput = new JColabList();
    lstDsInput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane jScrollPane4 = new JScrollPane() {
        public Dimension getPreferredSize() {
	  return JTools.getSysResourceSize("EditorDsInput");
	}
	public float getAlignmentX()
	  {
	    return JComponent.LEFT_ALIGNMENT;
 	  }
      };
    jScrollPane4.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    jScrollPane4.getViewport().add(lstDsInput,null);

    dsPanelInput.add(lblDsInput,BorderLayout.NORTH);
    dsPanelInput.add(jScrollPane4,BorderLayout.CENTER);

    dsPanelOutput = new JPanel(new BorderLayout());

    lblDsOutput = new JLabel(JTools.getAppResourceString("EditorDsOutputLabel"));

    lstDsOutput = new JColabList();
    lstDsOutput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane jScrollPane5 = new JScrollPane() {
        public Dimension getPreferredSize() {
	  return JTools.getSysResourceSize("EditorDsOutput");
	}
	public float getAlignmentX()
	  {
	    return JComponent.LEFT_ALIGNMENT;
 	  }
      };
    jScrollPane5.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    jScrollPane5.getViewport().add(lstDsOutput,null);

    dsPanelOutput.add(lblDsOutput,BorderLayout.NORTH);
    dsPanelOutput.add(jScrollPane5,BorderLayout.CENTER);

    dsPanelIO.add(dsPanelInput);
    dsPanelIO.add(dsPanelOutput);

    dsPanelMethods = new JPanel(new BorderLayout());

    dsPanelMethodLabels = new JPanel(new GridLayout(2, 1));
    dsPanelMethodLabels.setBorder(new EmptyBorder(0,2,0,2));

    lblDsMethodI = new JLabel(JTools.getAppResourceString("EditorDsMethodILabel")+"   ");
    lblDsMethodE = new JLabel(JTools.getAppResourceString("EditorDsMethodELabel")+"   ");

    dsPanelMethodLabels.add(lblDsMethodI);
    dsPanelMethodLabels.add(lblDsMethodE);

    dsPanelMethodInputs= new JPanel(new GridLayout(2, 1));
    dsPanelMethodInputs.setBorder(new EmptyBorder(0,2,0,2));

    Vector vMethodsI = JTools.getAppResourceVector("EditorDsMethodsI");
    Vector vIconsI = JTools.getAppResourceVector("EditorDsMethodsIImages");
    // The two method combos take entries and icons from resources; setGraphIcon reacts only to
    // their indices 0 and 1.
    cbDsMethodI = new JColabComboBox(vMethodsI);
    cbDsMethodI.setRenderer(new JSDTypeComboBoxRenderer(vMethodsI,vIconsI));
    cbDsMethodI.setEditable(false);

    Vector vMethodsE = JTools.getAppResourceVector("EditorDsMethodsE");
    Vector vIconsE = JTools.getAppResourceVector("EditorDsMethodsEImages");
    cbDsMethodE = new JColabComboBox(vMethodsE);
    cbDsMethodE.setRenderer(new JSDTypeComboBoxRenderer(vMethodsE,vIconsE));
    cbDsMethodE.setEditable(false);

    dsPanelMethodInputs.add(cbDsMethodI);
    dsPanelMethodInputs.add(cbDsMethodE);

    dsPanelMethodsGraph = new JPanel(new BorderLayout());

    lblMethodsGraph = new JLabel();
    // mIconLL is the icon setGraphIcon shows when both method combos are at index 0.
    lblMethodsGraph.setIcon(mIconLL);

    dsPanelMethodsGraph.add(lblMethodsGraph,BorderLayout.CENTER);

    dsPanelMethods.add(dsPanelMethodLabels,BorderLayout.WEST);
    dsPanelMethods.add(dsPanelMethodInputs,BorderLayout.CENTER);
    dsPanelMethods.add(dsPanelMethodsGraph,BorderLayout.EAST);

    dsSpecPanel.add(dsPanel,BorderLayout.NORTH);
    dsSpecPanel.add(dsPanelIO,BorderLayout.CENTER);
    dsSpecPanel.add(dsPanelMethods,BorderLayout.SOUTH);

    buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout());

    btnApply = new JButton();
    btnApply.setText(JTools.getAppResourceString("PropertiesApplyLabel"));
    buttonPanel.add(btnApply);

    btnOK = new JButton();
    btnOK.setText(JTools.getAppResourceString("PropertiesOkLabel"));
    buttonPanel.add(btnOK);

    btnCancel = new JButton();
    btnCancel.setText(JTools.getAppResourceString("PropertiesCancelLabel"));
    buttonPanel.add(btnCancel);

    //Events...

    //MouseEvent

    MouseListener mouseListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          doListMouseClicked(e);
        }
    };

    lstLink.setName("lstLink");
    lstLink.addMouseListener(mouseListener);

    lstFunc.setName("lstFunc");
    lstFunc.addMouseListener(mouseListener);

    sqLstLinks.setName("sqLstLinks");
    sqLstLinks.addMouseListener(mouseListener);

    //ActionEvent

    btnApply.setActionCommand("apply");
    // Every button, radio button and combo wired below reports to actionPerformed, which
    // dispatches on these action command strings.
    btnApply.addActionListener(this);
    btnOK.setActionCommand("ok");
    btnOK.addActionListener(this);
    btnCancel.setActionCommand("cancel");
    btnCancel.addActionListener(this);

    rbQualitative.setActionCommand("qualitative");
    rbQualitative.addActionListener(this);
    rbQuantitative.setActionCommand("quantitative");
    rbQuantitative.addActionListener(this);
    rbGraph.setActionCommand("graph");
    rbGraph.addActionListener(this);

    rcbRelationType.setActionCommand("relation");
    rcbRelationType.addActionListener(this);

    cbDataset.setActionCommand("dataset");
    cbDataset.addActionListener(this);
    cbDsMethodI.setActionCommand("methodI");
    cbDsMethodI.addActionListener(this);
    cbDsMethodE.setActionCommand("methodE");
    cbDsMethodE.addActionListener(this);

    btnEditGraph.setActionCommand("editgraph");
    btnEditGraph.addActionListener(this);

    //Display

    JPanel topMain = new JPanel();
    topMain.setLayout(new BorderLayout());
    topMain.add(varPanel,BorderLayout.NORTH);
    specPanel.add(qSpecPanel,BorderLayout.CENTER);
    topMain.add(specPanel,BorderLayout.CENTER);
    topMain.add(buttonPanel,BorderLayout.SOUTH);
    // After this, getContentPane() is topMain; loadProperties and setSpecEnabled reuse its
    // BorderLayout positions when they remove and re-add panels.
    setContentPane(topMain);
    pack();

    // Register 'ESC-key', 'ENTER-key' and 'TAB-key' for the whole window
    getRootPane().registerKeyboardAction(this, 
    			 "escape", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), 
			 JComponent.WHEN_IN_FOCUSED_WINDOW);
    // ENTER and TAB anywhere in the focused window send "next", which actionPerformed turns into a
    // transfer of focus. The ESC binding just above sends "escape", which logs and closes.
    getRootPane().registerKeyboardAction(this, 
    			 "next", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), 
			 JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(this, 
    			 "next", KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0), 
			 JComponent.WHEN_IN_FOCUSED_WINDOW);
    
  }

  /**
   * Tells the parent that this subwindow closed, then lets the superclass close; Cancel, ESC and a
   * successful OK all end here.
   */
  public void doDefaultCloseAction()
  {
    parent.sendVisualToolEvent("CloseSubwindowEvent","JvtEditorSpec","true");
    super.doDefaultCloseAction();
  }
  
  	/**
	* record in log file: name of Variable specification and type from <code>specType</code>*/
	public void sendLogEventCheckSpecification() {
	
	// check <code>hProperties.specType </code> and <code>hProperties.label</code>
	Hashtable h = new Hashtable();
	// Logs nothing when no properties are loaded or when label or type is missing. Otherwise it
	// sends the name and a type word to parent.sendLogEvent under "CheckSpecification".
	if (hProperties == null) return;
	
	String vname = (String)hProperties.get("label");
	Integer specType = (Integer)hProperties.get("type");
	if (vname == null || specType == null) return;
	
	// get specType name
	String specTypeName = "unknown";
	// Type numbers match those in loadProperties; any other number, such as 0 or 7, is logged as
	// "unknown".
	switch(specType.intValue()) {
	  case 1: specTypeName = "stock"; break;
	  case 2: specTypeName = "auxiliary"; break;
	  case 3: specTypeName = "constant"; break;
	  case 4: specTypeName = "dataset"; break;
	  case 5: specTypeName = "relation"; break;
	  case 6: specTypeName = "flow"; break;
	}
	
	h.put("name", vname);
	h.put("type", specTypeName);
	parent.sendLogEvent("CheckSpecification",h);
    }

  /**
   * Chooses the method graph from the two method indices: 0/0 gives mIconLL, 0/1 mIconLH, 1/0
   * mIconHL and 1/1 mIconHH. Any other pair, such as -1 with nothing selected, keeps the current
   * icon.
   */
  private void setGraphIcon()
  {
    int i=cbDsMethodI.getSelectedIndex();
    int e=cbDsMethodE.getSelectedIndex();

    if (i==0 && e==0) lblMethodsGraph.setIcon(mIconLL);
    else if (i==0 && e==1) lblMethodsGraph.setIcon(mIconLH);
    else if (i==1 && e==0) lblMethodsGraph.setIcon(mIconHL);
    else if (i==1 && e==1) lblMethodsGraph.setIcon(mIconHH);
  }

  /**
   * Escape and cancel log, then close; apply saves; ok closes only when saveProperties returns
   * true, so a failed validation keeps the window open. The three model radios swap the centre of
   * specPanel and broadcast their command so other copies can follow.
   */
  public void actionPerformed(ActionEvent e)
  {
    String aCmd = e.getActionCommand();
    if (aCmd.equals("escape")) {
      sendLogEventCheckSpecification();
      doDefaultCloseAction();
    }
    else if (aCmd.equals("apply")) saveProperties();
    else if (aCmd.equals("ok")) 
    { if (saveProperties()) doDefaultCloseAction(); }
    else if (aCmd.equals("cancel")) { 
      sendLogEventCheckSpecification();
      doDefaultCloseAction();
    } else if (aCmd.equals("dataset"))
    {
      setDatasetIO((String)cbDataset.getSelectedItem());
    }
    else if (aCmd.equals("methodI"))
    {
      setGraphIcon();
    }
    else if (aCmd.equals("methodE"))
    {
      setGraphIcon();
    }
    else if (aCmd.equals("editgraph"))
    {
      openGraphSpec();
    }
    else if (aCmd.equals("qualitative")) {
      // All three candidate panels are removed before one is added, since adding at CENTER does
      // not take the previous component out of the container.
      specPanel.remove(qSpecPanel);
      specPanel.remove(sqSpecPanel);
      specPanel.remove(gSpecPanel);

      specPanel.add(sqSpecPanel,BorderLayout.CENTER);
      // Selecting the first link, when there is one, fires valueChangedL, which fills the
      // description pane.
      if (sqLstLinks.getModel().getSize() > 0)
        sqLstLinks.setSelectedIndex(0);
      validate();
      getContentPane().repaint();
      parent.sendVisualToolEvent("ActionEvent","JvtEditorSpec",aCmd);      
    }
    else if (aCmd.equals("quantitative")) {
      // Unless the parent keeps expressions, text that still equals the stored expression of a
      // qualitative model (exprType 1) is cleared, so that expression is not offered as a formula.
      if (!parent.keepExpr())
      { 
        String vexpr1 = (String)hProperties.get("expr");
        String vexpr2 = txtExpr.getText();
	Integer auxExprType = (Integer)hProperties.get("exprType");
        if (vexpr1!=null && vexpr2!=null && auxExprType!=null && vexpr1.equals(vexpr2) && auxExprType.intValue()==1)
          txtExpr.setText("");
      }

      specPanel.remove(qSpecPanel);
      specPanel.remove(sqSpecPanel);
      specPanel.remove(gSpecPanel);

      specPanel.add(qSpecPanel,BorderLayout.CENTER);
      validate();
      getContentPane().repaint();
      parent.sendVisualToolEvent("ActionEvent","JvtEditorSpec",aCmd);      
    }
    else if (aCmd.equals("graph")) {
      specPanel.remove(qSpecPanel);
      specPanel.remove(sqSpecPanel);
      specPanel.remove(gSpecPanel);

      specPanel.add(gSpecPanel,BorderLayout.CENTER);
      validate();
      getContentPane().repaint();
      parent.sendVisualToolEvent("ActionEvent","JvtEditorSpec",aCmd);
    }
    else if (aCmd.equals("relation")) {
      // Combo index i, from 0 to 5, is relation type i+1; index 2, for example, shows hIconsB[3].
      // Index -1, with nothing selected, changes nothing and is not broadcast.
      int i = rcbRelationType.getSelectedIndex();
      if (i >= 0 && i <6) 
        {
          rImgLabel.setIcon(hIconsB[i+1]);
          parent.sendVisualToolEvent("RelationEvent","JvtEditorSpec",new Integer(i));      
        }
    }
    else if (aCmd.equals("next") || e.getSource() instanceof JComboBox) 
    {
    	// Moves focus to the next component. This is reached by ENTER or TAB through "next", and
    	// by any JComboBox event whose command matched none of the branches above.
    	Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    	if (c != null) c.transferFocus();
    }
  }

  /**
   * Acts only on double clicks. For the link and function lists, the entry goes into txtExpr at
   * the caret or over the selection. For the qualitative list, the "[n]" suffix is stripped and
   * the matching diagram link is selected.
   */
  public void doListMouseClicked(MouseEvent e)
  {
    if (e.getClickCount() == 2)
    {
      JList l = ((JList)e.getSource());
      String listSrc = l.getName();
      // locationToIndex returns -1 for an empty list, so clicks on an empty list are ignored.
      int index = l.locationToIndex(e.getPoint());
      if (index >= 0)
      {
        if (listSrc.equals("lstLink") || listSrc.equals("lstFunc"))
	{
          String s = (String)l.getModel().getElementAt(index);
	  txtExpr.sendOnlyFocusEvents(false);
	  // caretPos records where the inserted text starts: the selection start when text is selected
	  // and replaced, otherwise the caret.
	  int caretPos = txtExpr.getCaretPosition();
	  if (txtExpr.getSelectedText()!=null)
	    {
	      caretPos = txtExpr.getSelectionStart();
	      txtExpr.replaceSelection(s);
	    }
	  else
	    txtExpr.insert(s,caretPos);
	  txtExpr.sendOnlyFocusEvents(true);
	  
	  // When the entry has parentheses, the text between them is selected so it can be typed over.
	  // "max(a,b)" inserted at caret 10 has i=3 and j=7, so positions 14 to 17 are selected, which
	  // is "a,b". An entry starting with "(" gives i=0 and selects nothing.
	  int i=s.indexOf("(");
	  int j=s.indexOf(")");

	  if (i > 0 && j > 0) {
	    txtExpr.setSelectionStart(caretPos + i + 1);
            txtExpr.setSelectionEnd(caretPos + j);
	  }
	  txtExpr.requestFocus();

	}
        else if (listSrc.equals("sqLstLinks"))
        {
          // Entries look like "name[n]". For "Price[2]", n=8 and dropping the last three
          // characters leaves r="Price". Entries of three characters or fewer, or without a
          // closing "]", select nothing.
          String s = (String)l.getModel().getElementAt(index);
	  String r = s;
	      int n = s.length();
	      if (n > 3 & s.endsWith("]")) {
	          r = s.substring(0,n-3);
		  // select the link between r and the current variable
		  JdLink lnk = parent.getModel().getLink(r,lastVarName);
		  // A link is selected, and "UpdateSpecDialog" sent, only when the model has a link from r
		  // to the loaded variable.
		  if (lnk!=null) {
		      parent.getEditor().selectObject(lnk,false);
		      parent.getEditor().sendVisualToolEvent("SelectObject",lnk.getLabel());
		      parent.getEditor().sendVisualToolEvent("UpdateSpecDialog",Boolean.TRUE);
		  }
	      }
	}
      }
    }
  }

  /**
   * For "Price[2]", the digit at position n-2 gives i=2 and r="Price", so sRelationText[2] is
   * formatted with r and lastVarName. An entry without the suffix uses sRelationText[0] and its
   * full text. The selection is then broadcast so other copies select the same entry.
   */
  private void valueChangedL(ListSelectionEvent e)
  {
    String s = (String)sqLstLinks.getSelectedValue();
    if (s != null)
    {
      int i = 0;
      String r = s;
        int n = s.length();
        if (n > 3 & s.endsWith("]"))
        {
          i = JTools.StrToInt(s.substring(n-2,n-1),"Bad relation type number");
	  r = s.substring(0,n-3);
        }
      JTextPaneRenderer.setFormatedString(sqTxtDescription,sRelationText[i],r,lastVarName,2);
      parent.sendVisualToolEvent("ListSelectionEvent","JvtEditorSpec",s);
    }
  }

  /**
   * Applies events from another copy of this window: a list selection, a model-mode command, or a
   * relation index that sets the combo and icon i+1. A model-mode command sets its radio, then is
   * replayed through actionPerformed. Only "VisualToolEvent" events are handled.
   */
  public void receiveVisualToolEvent(ColabEvent e)
  {
    if (!e.name.equals("VisualToolEvent")) return;
    String type = (String)e.values.get("typeVT");
    Object data = e.values.get("data");
    if (type.equals("ListSelectionEvent")) {
      sqLstLinks.setSelectedValue(data,true);
    } else if (type.equals("ActionEvent")) {
      String aCmd = (String)data;
      // Any command other than "qualitative" or "graph" selects the quantitative radio.
      if (aCmd.equals("qualitative")) rbQualitative.setSelected(true);
      else if (aCmd.equals("graph")) rbGraph.setSelected(true);
      else rbQuantitative.setSelected(true);
      actionPerformed(new ActionEvent(this,0,(String)data)); 
    } else if (type.equals("RelationEvent")) {
      int i = ((Integer)data).intValue();
      rcbRelationType.setSelectedIndex(i);
      rImgLabel.setIcon(hIconsB[i+1]);
    }
  }

  /**
   * Disabling strips all element panels from the content pane and leaves the buttons. Enabling
   * only turns Apply and OK back on, because loadProperties re-adds the panels itself.
   */
  public void setSpecEnabled(boolean b)
  {
    btnApply.setEnabled(b);
    btnOK.setEnabled(b);

    if (!b) {
      getContentPane().remove(varPanel);
      getContentPane().remove(specPanel);
      getContentPane().remove(rSpecPanel);
      getContentPane().remove(dsSpecPanel);
      validate();
      getContentPane().repaint();
    }
  }

  public void clearUnits()
  {
    cbVarUnit.sendEvents(false);
    cbVarUnit.removeAllItems();
    cbVarUnit.sendEvents(true);
  }

  /**
   * Appends u unless an identical string is already listed; the comparison is exact, so "m" and
   * "M" are both kept.
   */
  public void addUnit(String u) 
  {
    //add unit without all units repeated.
    ComboBoxModel m=cbVarUnit.getModel();
    int n=m.getSize();

    for (int i=0; i < n; i++) {
      String s = (String)m.getElementAt(i);
      if (s.equals(u)) return;        //already exists
    }

    cbVarUnit.sendEvents(false);
    cbVarUnit.addItem(u);
    cbVarUnit.sendEvents(true);
  }

  /**
   * Merges the current list with v through a Hashtable keyed by the strings, which drops
   * duplicates, then rebuilds the list in the order JTools.sortHashtableKeys returns. A list
   * {"m","s"} plus v {"s","kg"} gives three entries. The whole rebuild runs between
   * sendEvents(false) and sendEvents(true).
   */
  public void addUnits(Vector v) 
  {
    //add units without all units repeated.
    Hashtable hnew=new Hashtable();
    cbVarUnit.sendEvents(false);

    ComboBoxModel m=cbVarUnit.getModel();
    int n=m.getSize();
    for (int i=0; i < n; i++) {
      String s = (String)m.getElementAt(i);
      if (!hnew.containsKey(s)) {
      	hnew.put(s, s);
      }
    }

    Enumeration e=v.elements();
    while (e.hasMoreElements()) {
      String s = (String)e.nextElement();
      if (!hnew.containsKey(s)) {
	hnew.put(s, s);
      }
      
    } 

    cbVarUnit.removeAllItems();	

    Enumeration eu=JTools.sortHashtableKeys(hnew).elements();

    while (eu.hasMoreElements()) {
      String s = (String)eu.nextElement();
      cbVarUnit.addItem(s);
    }
    
    cbVarUnit.sendEvents(true);
  }

  /**
   * Reloads dataset names from h while trying to keep the current dataset, input and output
   * choices. These are read first because setDatasets clears the selection and both lists.
   */
  public void updateDatasets(Hashtable h)
  {
    String dsName=(String)cbDataset.getSelectedItem();
    String dsInput=(String)lstDsInput.getSelectedValue();
    String dsOutput=(String)lstDsOutput.getSelectedValue();
    setDatasets(h);
    cbDataset.sendEvents(false);
    if (dsName!=null) cbDataset.setSelectedItem(dsName);
    if (dsInput!=null) lstDsInput.setSelectedValue(dsInput);
    if (dsOutput!=null) lstDsOutput.setSelectedValue(dsOutput);
    cbDataset.sendEvents(true);
  }

  /**
   * Fills the dataset combo from the keys of h and leaves nothing selected. Both variable lists
   * stay empty until setDatasetIO fills them for a chosen dataset.
   */
  public void setDatasets(Hashtable h)
  {
    cbDataset.sendEvents(false);
    cbDataset.removeAllItems();
    Vector v=JTools.sortHashtableKeys(h);
    Enumeration e=v.elements();
    while (e.hasMoreElements()) {
      cbDataset.addItem(e.nextElement());
    }
    cbDataset.setSelectedIndex(-1);
    lstDsInput.setListData(new Vector());
    lstDsOutput.setListData(new Vector());
    cbDataset.sendEvents(true);
  }

  /**
   * Fills the input and output lists for dataset dsName from parent.getFloorDatasets(), where each
   * dataset maps keys to JxtVariable objects. Returns without change when the name, the dataset
   * table or the dataset is missing.
   */
  public void setDatasetIO(String dsName)
  {
    if (dsName==null) return;
    Hashtable h=parent.getFloorDatasets();
    if (h==null) return;
    Hashtable hvars=(Hashtable)h.get(dsName);
    if (hvars==null) return;

    String dateX = null;
    Vector vars = JTools.sortHashtableKeys(hvars);

    Vector vx=new Vector();
    for (Enumeration ex=vars.elements(); ex.hasMoreElements();) {
      JxtVariable varX = (JxtVariable)hvars.get(ex.nextElement());
      // Inputs take double, integer and date variables; the output loop below takes only double
      // and integer.
      if (varX.getType().equals("double") || varX.getType().equals("integer") || varX.getType().equals("date")) 
        vx.add(varX.getSymbol());
      // dateX keeps the first date variable in key order, the default input when there is no
      // "time" key.
      if (varX.getType().equals("date") && dateX == null)
	dateX = varX.getSymbol();
    }

    lstDsInput.setListData(vx);

    Vector vy=new Vector();
    for (Enumeration ey=vars.elements(); ey.hasMoreElements();) {
      JxtVariable varY = (JxtVariable)hvars.get(ey.nextElement());
      if (varY.getType().equals("double") || varY.getType().equals("integer")) 
        vy.add(varY.getSymbol());
    }

    lstDsOutput.setListData(vy);

    // The default input is "time" when the dataset has that key, else the first date variable;
    // with neither, nothing is preselected.
    if (hvars.containsKey("time"))
      lstDsInput.setSelectedValue("time");
    else if (dateX != null)
      lstDsInput.setSelectedValue(dateX);
  }

  /**
   * Locks the buttons and model radios while parent.wGraph edits the chart expression.
   * closeGraphSpec must be called to unlock them, and the new expression comes back through
   * setGraphExpr.
   */
  public void openGraphSpec()
  {
    btnApply.setEnabled(false);
    btnOK.setEnabled(false);
    btnCancel.setEnabled(false);
    rbQuantitative.setEnabled(false);
    rbQualitative.setEnabled(false);
    rbGraph.setEnabled(false);
    parent.wGraph.setExpr(chart.getExpr());
    parent.wGraph.vtwShowWindow();
  }

  /**
   * Re-enables what openGraphSpec locked. rbQualitative returns only when the parent allows it,
   * the type is auxiliary (index 1) and at least one link exists, as in loadProperties.
   */
  public void closeGraphSpec()
  {
    btnApply.setEnabled(true);
    btnOK.setEnabled(true);
    btnCancel.setEnabled(true);
    rbQuantitative.setEnabled(true);
    if (parent.allowQualitative() && (cbVarType.getSelectedIndex()==1) && lstLink.getModel().getSize() > 0) 
      rbQualitative.setEnabled(true);
    rbGraph.setEnabled(true);
  }

  public void setGraphExpr(String s) 
  {
    chart.setExpr(s);
  }

  /**
   * Returns whether the caller may move on. It is true when nothing is loaded, when the window is
   * hidden or not leading, or when the widgets match hProperties. When they differ, the user is
   * asked to apply: Yes returns the result of saveProperties, No returns false.
   */
  public boolean allowChange()
  {
    boolean bChanges=false;
    int r;

    if (hProperties==null || !isVisible() || !isLeader()) return true;  //only check while a specification is loaded and this window is visible and leading
    String vname1=(String)hProperties.get("label");
    String vname2=txtVarName.getText();
    // A stored null counts as unchanged whatever the widget shows; the same rule applies to the
    // comparisons below.
    if (vname1!=null && !vname1.equals(vname2))
      bChanges=true;

    if (!bChanges) {
      String unit1=(String)hProperties.get("unit");
      String unit2=(String)cbVarUnit.getSelectedItem();
      if (unit1!=null && !unit1.equals(unit2))
        bChanges=true;
    }

    Integer specType = (Integer)hProperties.get("type");
    if (specType!=null) {
      if (!bChanges) {
	// Auxiliaries compare by stored exprType: a different radio selection is a change. Otherwise
	// the stored expression is compared with txtExpr for types 0 and 1 and with the chart for type
	// 3; a missing or other exprType compares nothing.
	switch (specType.intValue()) {
	case 2: {
	  String auxExpr = null;
	  Integer auxExprType = (Integer)hProperties.get("exprType");
	  if (auxExprType!=null) {
	    switch (auxExprType.intValue()) {
	    case 0: 
	      if (!rbQuantitative.isSelected()) {
	        bChanges=true; break; }
	      auxExpr = (String)hProperties.get("expr");
	      if (auxExpr!=null && !auxExpr.equals(txtExpr.getText())) {
	        bChanges=true; }
	      break;
	    case 1: 
	      if (!rbQualitative.isSelected()) {
	        bChanges=true; break; } 
	      auxExpr = (String)hProperties.get("expr");
	      if (auxExpr!=null && !auxExpr.equals(txtExpr.getText())) {
	        bChanges=true;}
	      break;
	    case 3: 
	      if (!rbGraph.isSelected()) {
	        bChanges=true; break;} 
	      auxExpr = (String)hProperties.get("expr");
	      if (auxExpr!=null && !auxExpr.equals(chart.getExpr())) {
	        bChanges=true; }
	      break;
	    }
	  }
	  break; }
	// Datasets compare the expression and the five dataset fields. A widget with no selection
	// counts as unchanged, while a stored null against a selection counts as a change.
	case 4: {
	  String dsExpr1 = (String)hProperties.get("expr");
	  String dsExpr2 = txtExpr.getText();
	  if (dsExpr1!=null && !dsExpr1.equals(dsExpr2)) bChanges=true;

	  String dsName1 = (String)cbDataset.getSelectedItem();
	  String dsInput1 = (String)lstDsInput.getSelectedValue();
	  String dsOutput1 = (String)lstDsOutput.getSelectedValue();
	  String dsMethodI1 = (String)cbDsMethodI.getSelectedItem();
	  String dsMethodE1 = (String)cbDsMethodE.getSelectedItem();

	  String dsName2 = (String)hProperties.get("dsName");
	  String dsInput2 = (String)hProperties.get("dsInput");
	  String dsOutput2 = (String)hProperties.get("dsOutput");
	  String dsMethodI2 = (String)hProperties.get("dsMethodI");
	  String dsMethodE2 = (String)hProperties.get("dsMethodE");
	  
	  if (dsName1!=null && !dsName1.equals(dsName2)) bChanges=true;
	  if (dsInput1!=null && !dsInput1.equals(dsInput2)) bChanges=true;
	  if (dsOutput1!=null && !dsOutput1.equals(dsOutput2)) bChanges=true;
	  if (dsMethodI1!=null && !dsMethodI1.equals(dsMethodI2)) bChanges=true;
	  if (dsMethodE1!=null && !dsMethodE1.equals(dsMethodE2)) bChanges=true;

	  break; }
	  default: {
	String vexpr1 = (String)hProperties.get("expr");
	String vexpr2 = txtExpr.getText();
	if (vexpr1!=null && !vexpr1.equals(vexpr2)) bChanges=true;
	   }
	}
      }
    }

    if (!bChanges) {
       Integer relType = (Integer)hProperties.get("relType");
       // relType is stored one above the combo index, so relType 3 matches index 2.
       if (relType !=  null) if (relType.intValue() != rcbRelationType.getSelectedIndex() + 1) bChanges=true;
     }

    if (bChanges)
      {
        // vname1 is the stored label and may be null when passed into the message.
        String message = JTools.getAppResourceString("editorMsgApplyChanges",vname1);
	String tittle  = JTools.getAppResourceString("editorMsgApplyChangesTittle");
	r = JOptionPane.showConfirmDialog(this,message,tittle,JOptionPane.YES_NO_OPTION);
	if (r==JOptionPane.YES_OPTION)
	  return saveProperties();
	else
	  return false;
      }
    return true;
  }

  public String getLastVarName()
  {
    return lastVarName;
  }

  /**
   * A null h or a missing "type" disables editing and clears the panels. Otherwise the name, unit,
   * expression and link lists are loaded, all element panels are removed, and the panels for this
   * type are added back.
   */
  public void loadProperties(Hashtable h) 
  {
    hProperties=h;
    
    if (h==null) {
      setSpecEnabled(false);
      return;
    }
    Integer specType = (Integer)h.get("type");
    if (specType == null) {
      setSpecEnabled(false);
      return;
    }
    setSpecEnabled(true);
    String specName = (String)h.get("label");
    lastVarName=specName;
    if (specName != null)
      txtVarName.setText(specName);
    String specUnit = (String)h.get("unit");
    if (specUnit != null) {
      addUnit(specUnit);   //the unit required by this variable is added to the units list if it is not existing there...
      cbVarUnit.setSelectedItem(specUnit);
    } else
        cbVarUnit.setSelectedItem("?");
    String expr = (String)h.get("expr");
    if (expr != null) {
      // Graph-mode auxiliaries (exprType 3) keep their expression out of txtExpr; the chart gets
      // it through parent.wGraph below. A missing exprType counts as 0.
      if (specType.intValue() != 2)
        txtExpr.setText(expr);
      else
	{
	  Integer auxExprType = h.containsKey("exprType")?(Integer)h.get("exprType"):new Integer(0);
	  if (auxExprType.intValue() != 3)   //never set a graph expression...
      	    txtExpr.setText(expr);
	}
    }
    // A missing link list is treated as empty. For auxiliaries this disables the qualitative mode
    // and allows the graph mode.
    Vector vLinked = (Vector)h.get("linked");
    if (vLinked == null) vLinked = new Vector();    
    lstLink.setListData(vLinked);
    
    Vector vLinkedRel = (Vector)h.get("linkedRel");
    if (vLinkedRel == null) vLinkedRel = new Vector();
    sqLstLinks.setListData(vLinkedRel);

    // Every panel is removed first, whatever was shown before, so each case adds exactly the
    // panels it needs; the buttons stay.
    getContentPane().remove(varPanel);
    getContentPane().remove(dsSpecPanel);
    specPanel.remove(specTypePanel);
    specPanel.remove(qSpecPanel);
    specPanel.remove(sqSpecPanel);
    specPanel.remove(gSpecPanel);
    getContentPane().remove(specPanel);
    getContentPane().remove(rSpecPanel);

    // Resets the radio and the label before the type switch; the stock, auxiliary and relation
    // cases may change them again.
    rbQuantitative.setSelected(true);

    lblSpec.setText(otherSpecLabel);
    
    switch (specType.intValue())
    {
    case 1:{				// stock: quantitative specification only
      lblSpec.setText(stockSpecLabel);
      getContentPane().add(varPanel,BorderLayout.NORTH);
      specPanel.add(qSpecPanel,BorderLayout.CENTER);
      getContentPane().add(specPanel,BorderLayout.CENTER);
      cbVarType.setSelectedIndex(STOCK);
      break;
    }
    case 2: {
      getContentPane().add(varPanel,BorderLayout.NORTH);
      // Qualitative mode needs at least one link and graph mode at most one; with two links, only
      // quantitative remains.
      if (parent.allowQualitative())
	rbQualitative.setEnabled(vLinked.size() > 0);
      rbGraph.setEnabled(vLinked.size() < 2);
      // parent.wGraph is loaded with the same properties first, and the chart shows the expression
      // it derives from them.
      parent.wGraph.loadProperties(h);
      chart.setExpr(parent.wGraph.getExpr());

      specPanel.add(specTypePanel,BorderLayout.NORTH);
      Integer auxExprType = h.containsKey("exprType")?(Integer)h.get("exprType"):new Integer(0);
      if (auxExprType.intValue() == 1   //Qualitative model? and have links? ...
          && vLinked.size() > 0)
	{
	  specPanel.add(sqSpecPanel,BorderLayout.CENTER);	//force the selection of qualitative model
          rbQualitative.setSelected(true);
	  sqLstLinks.setSelectedIndex(0);
	}
      else if (auxExprType.intValue() == 3)
	{
	  // A stored graph model with two or more links is no longer allowed, so the text is cleared
	  // and the quantitative panel is shown while the quantitative radio stays selected.
	  if (vLinked.size() < 2) {
	    specPanel.add(gSpecPanel,BorderLayout.CENTER);	//force the selection of graphic model
            rbGraph.setSelected(true);
	  } else {
	    txtExpr.setText("");
            specPanel.add(qSpecPanel,BorderLayout.CENTER);	//fall back to the quantitative model
	    JTextPaneRenderer.setFormatedString(sqTxtDescription,sInfluenceText,lastVarName,specName,2);
	  }
	}
      else
	{
	  specPanel.add(qSpecPanel,BorderLayout.CENTER);	//force the selection of quantitative model
	  JTextPaneRenderer.setFormatedString(sqTxtDescription,sInfluenceText,lastVarName,specName,2);
	}
      
      getContentPane().add(specPanel,BorderLayout.CENTER);
      cbVarType.setSelectedIndex(AUX);

      break;
    }
    // The dataset is selected before the input and output, since setDatasets leaves the lists
    // empty and setDatasetIO fills them per dataset.
    case 4: {
      setDatasets(parent.getFloorDatasets());
      getContentPane().add(varPanel,BorderLayout.NORTH);
      getContentPane().add(dsSpecPanel,BorderLayout.CENTER);
      cbVarType.setSelectedIndex(DATASET);

      String dsName = (String)h.get("dsName");
      String dsInput = (String)h.get("dsInput");
      String dsOutput = (String)h.get("dsOutput");
      String dsMethodI = (String)h.get("dsMethodI");
      String dsMethodE = (String)h.get("dsMethodE");

      if (dsName != null)
        cbDataset.setSelectedItem(dsName);
      if (dsInput != null)
        lstDsInput.setSelectedValue(dsInput);
      if (dsOutput != null)
 	lstDsOutput.setSelectedValue(dsOutput);
      if (dsMethodI != null)
   	cbDsMethodI.setSelectedItem(dsMethodI);
      if (dsMethodE != null)
   	cbDsMethodE.setSelectedItem(dsMethodE);

      break;
    }
    case 3: {
      getContentPane().add(varPanel,BorderLayout.NORTH);
      specPanel.add(qSpecPanel,BorderLayout.CENTER);
      getContentPane().add(specPanel,BorderLayout.CENTER);
      cbVarType.setSelectedIndex(CONST);
      break;
    }
    // Relations show only rSpecPanel. Endpoints default to "source" and "target" when "relStart"
    // or "relStop" is missing, and a missing relType counts as 0, which selects index -1 and
    // leaves the combo empty.
    case 5: {
      getContentPane().add(rSpecPanel,BorderLayout.CENTER);
      rbQualitative.setSelected(true);
      cbVarType.setSelectedIndex(RELATION);

      Integer relType = (Integer)h.get("relType");
      if (relType == null) relType = new Integer(0);
      String v1 = "source";
      String v2 = "target";
      if (h.containsKey("relStart")) v1 = (String)h.get("relStart");
      if (h.containsKey("relStop")) v2 = (String)h.get("relStop");

      String r = JTools.getAppResourceString("EditorSQSpecInfluenceLabel");
      JTextPaneRenderer.setFormatedString(rTxtDescription,r,v1,v2,0);
      rcbRelationTypeRenderer.setVariables(v1,v2);
      rcbRelationType.setSelectedIndex(relType.intValue()-1);
      break;
    }
    // Flows add no panel, so only the buttons remain visible.
    case 6: {
      cbVarType.setSelectedIndex(FLOW);
      break;
    }
      
    }
      
    // Needed after adding and removing components so the new layout is computed and drawn.
    validate();
    getContentPane().repaint();
  }
  
  /**
   * Validates the widgets and builds a new properties Hashtable for the selected type. It passes
   * that Hashtable to parent.setFigureProperties under the previous name and adopts it as
   * hProperties. Returns false, after a message, when the name is empty or taken, or when the
   * expression fails the editor's check.
   */
  private boolean saveProperties()
  {
    String vname = txtVarName.getText();

    if (!JTools.hasValue(vname)) {
      JOptionPane.showMessageDialog(parent,JTools.getAppResourceString("editorMsgYouMustIntroduceVariableName"));
      return false;
    }

    // The name check is skipped when the name is unchanged, so saving under the current name is
    // not rejected as taken.
    if (!vname.equals(lastVarName) && !parent.getEditor().isValidName(vname)) {
      JOptionPane.showMessageDialog(parent,parent.getEditor().getUserMessage());
      return false;
    }
    
    Hashtable h = new Hashtable();
    h.put("label",vname);

    String specUnitN;
    
    switch (cbVarType.getSelectedIndex())
    {
    case STOCK:{
      String vexprN = txtExpr.getText();
      Vector vlinksN = hProperties!=null?(Vector)hProperties.get("linked"):null;
      // An empty expression is stored without a check. A non-empty one is checked against the
      // stored link list, which is null when nothing is loaded.
      if (JTools.hasValue(vexprN) && !parent.getEditor().checkExpr(vname,vexprN,vlinksN,true)) {
	JOptionPane.showMessageDialog(parent,parent.getEditor().getUserMessage());
	return false;
      }

      specUnitN = (String)cbVarUnit.getSelectedItem();
      if (specUnitN != null) {
        addUnit(specUnitN);
	h.put("unit",specUnitN);
      }

       if (vexprN != null)
	 h.put("expr",vexprN);
      break;
    }
    case AUX: {
      {
        chart.setNameVarY(vname);
	// exprType follows the radio. 1 (qualitative) stores no expression, 3 (graph) stores the chart
	// expression, and 0 (quantitative) stores the checked text.
	if (rbQualitative.isSelected()) {
          h.put("exprType",new Integer(1));
        } else if (rbGraph.isSelected()) {
	  h.put("exprType",new Integer(3));
	  h.put("expr",chart.getExpr());
	} else {
          h.put("exprType",new Integer(0));

          String vexprA = txtExpr.getText();
          Vector vlinksA = hProperties!=null?(Vector)hProperties.get("linked"):null;
          if (JTools.hasValue(vexprA) && !parent.getEditor().checkExpr(vname,vexprA,vlinksA,true)) {
	    JOptionPane.showMessageDialog(parent,parent.getEditor().getUserMessage());
	    return false;
          }

	  if (vexprA != null)
	    h.put("expr",vexprA);
	}
      }

      specUnitN = (String)cbVarUnit.getSelectedItem();
      if (specUnitN != null) {
        addUnit(specUnitN);
	h.put("unit",specUnitN);
      }
      break;
    }
    case CONST: {
      String vexprC = txtExpr.getText();
      // Constants are checked with checkConstant instead of checkExpr and show a fixed message on
      // failure.
      if (JTools.hasValue(vexprC) && !parent.getEditor().checkConstant(vexprC)) {
        JOptionPane.showMessageDialog(parent,JTools.getAppResourceString("editorMsgBadConstantValue"));
	return false;
      }

      specUnitN = (String)cbVarUnit.getSelectedItem();
      if (specUnitN != null) {
        addUnit(specUnitN);
	h.put("unit",specUnitN);
      }

      if (vexprC != null)
        h.put("expr",vexprC);
      break;
    }
    case DATASET: {

      // Missing selections become empty strings and appear as empty arguments. Dataset "D", no
      // input, output "y" and methods "m1" and "m2" give "DATASET(D,,y,m1,m2)".
      String dsName = (String)cbDataset.getSelectedItem()!=null?(String)cbDataset.getSelectedItem():"";
      String dsInput = (String)lstDsInput.getSelectedValue()!=null?(String)lstDsInput.getSelectedValue():"";
      String dsOutput = (String)lstDsOutput.getSelectedValue()!=null?(String)lstDsOutput.getSelectedValue():"";
      String dsMethodI = (String)cbDsMethodI.getSelectedItem()!=null?(String)cbDsMethodI.getSelectedItem():"";
      String dsMethodE = (String)cbDsMethodE.getSelectedItem()!=null?(String)cbDsMethodE.getSelectedItem():"";
      h.put("dsName",dsName);
      h.put("dsInput",dsInput);
      h.put("dsOutput",dsOutput);
      h.put("dsMethodI",dsMethodI);
      h.put("dsMethodE",dsMethodE);

	{
	  String s = "DATASET("+dsName+","+dsInput+","+dsOutput+","
		 +dsMethodI+","+dsMethodE+")";
	  h.put("expr",s);
	}

      break;
    }
    // Flows save only their label.
    case FLOW: {
      break;
    }
    case RELATION: {
      // Stored one above the combo index; with nothing selected this is 0.
      h.put("relType",new Integer(rcbRelationType.getSelectedIndex()+1));
      break;
    }
    }

    // lastVarName is still the old name here; it is updated only after the parent has the new
    // properties.
    parent.setFigureProperties(lastVarName,h);
    lastVarName=vname;
    hProperties=h;

    //Send LOG Event with the name of the variable
    parent.sendLogEvent(7,vname);

    return true;
  }
  
//Tools:

  public Vector getColabComponents() 
  {
    // Lists the same eight shared widgets that run binds to the environment.
    Vector v=new Vector(); 

    v.add(txtExpr);
    v.add(txtVarName);
    v.add(cbVarUnit);
    v.add(cbDataset);
    v.add(cbDsMethodI);
    v.add(cbDsMethodE);
    v.add(lstDsInput);
    v.add(lstDsOutput);
    return v;
  }

  /**
   * Starts the window as a tool. The superclass run is attempted and any exception is printed,
   * then the shared widgets are bound to the environment under fixed ids, listeners are registered
   * and the tool is marked ready. When the parent forbids qualitative models, that radio is
   * removed from its group and panel for the life of the window.
   */
  public void run(Environment e,String config) 
  {
    try {
    setResizable(true);
    setMaximizable(true);
    super.run(e,config);
    } catch (Exception ex) {
      System.err.println("JvtEditorSpec->run calling parent run method exception: "+ex);
    }
    vtEnv=e;

    txtExpr.setEnvironment(vtEnv,parent,"JvtEditorSpec_txtExpr");
    txtVarName.setEnvironment(vtEnv,parent,"JvtEditorSpec_txtVarName");
    cbVarUnit.setEnvironment(vtEnv,parent,"JvtEditorSpec_cbVarUnit");
    cbDataset.setEnvironment(vtEnv,parent,"JvtEditorSpec_cbDataset");
    cbDsMethodI.setEnvironment(vtEnv,parent,"JvtEditorSpec_cbDsMethodI");
    cbDsMethodE.setEnvironment(vtEnv,parent,"JvtEditorSpec_cbDsMethodE");
    lstDsInput.setEnvironment(vtEnv,parent,"JvtEditorSpec_lstDsInput");
    lstDsOutput.setEnvironment(vtEnv,parent,"JvtEditorSpec_lstDsOutput");
    
    JuEnv.envAddToolListenerEvents(vtEnv,this);
    JuEnv.envStatusReady(vtEnv,this);

    if (!parent.allowQualitative())
      {
	bgModelType.remove(rbQualitative);
        specTypePanel.remove(rbQualitative);
      }
  }

  /**
   * Same string used as the source name in the visual tool events this window sends.
   */
  public String getColabToolName() 
  {
    return "JvtEditorSpec";
  }

  /**
   * Dropping hProperties makes allowChange return true and stops the check-specification log after
   * destruction.
   */
  public void vtwDestroyWindow()
  {
    super.vtwDestroyWindow();
    hProperties = null;
  }
}
