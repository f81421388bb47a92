package com.cylabex.ovida.framework;

import com.cylabex.ovida.fsm.Condition;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.models.ExtensionsTableModel;
import com.cylabex.ovida.ui.models.ExtnPairingTableModel;
import com.cylabex.ovida.ui.models.FlexibleNumberingTableModel;
import com.cylabex.ovida.ui.models.ManagerSecretaryTableModel;
import com.cylabex.ovida.ui.models.PhysicalPortMappingTableModel;
import com.cylabex.ovida.ui.router.RouterConfigSettings;
import com.cylabex.ovida.util.Assertions;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.CriticalSection;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;
import com.cylabex.ovida.util.Utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * This class implements the JDom Stuff for the core model.
 */

public class CpeConfigModel implements ModelInterface, Runnable {
  /**
   * Holds two JDOM trees: the model, which describes every configurable node with its nodeID,
   * defaults, index ranges and validation, and the instance, which holds the current values.
   * Commands queued by asynchUpdate are applied on the single worker thread that start() creates.
   */
  public static final String MODEL_NOT_LOADED
      = "The model was not loaded prior to generating an instance.";
  public static final String NO_NODE_ID_FOR_LEAF_OR_PARENT
      = "The node id of the leaf node and its parent was null -- this indicates there is a problem with the xml file.";
  public static final String NULL_INSTANCE_DOCUMENT
      = "The instance document was null.";
  private int[] booleanNodes_ = null;
  private static CpeConfigModel instance_ = null;
  public static final String XML_BOOLEAN = "boolean";
  public static final String XML_DEFAULT = "default";
  public static final String XML_REQUIRES = "requires";
  public static final String XML_PATTERN = "pattern";
  public static final String XML_RANGE = "range";
  public static final String XML_LENGTH = "length";
  public static final String XML_CHARACTER_SET = "charSet";
  public static final String XML_TIME = "time";
  public static final String XML_TIME_SHORT = "timeShort";
  public static final String XML_NODE_ID = "nodeID";
  public static final String XML_INDEX = "index";
  public static final String XML_COMPOSITE = "composite";
  public static final String XML_ADD_BLANK = "startWithBlank";
  public static final String XML_RANGE_DEFAULT = "rangeDefault";
  public static final String XML_READ_ONLY = "readOnly";
  public static final String XML_VERSION = "version";
  public static final String XML_GENERATE_ATTRIBUTE = "generateAttribute";
  public static final String XML_ATTRIBUTE_VALUE = "attributeValue";
  public static final String XML_ATTRIBUTE_PREFIX = "attributePrefix";
  public static final String XML_ATTRIBUTE_SUFFIX = "attributeSuffix";
  public static final String XML_ATTRIBUTE_RANGE = "attributeRange";
  public static final String XML_ATTRIBUTE_SEPERATOR = "attributeSeperator";
  public static final String XML_VALUES_USED = "xmlValuesUsed";
  public static final String INSTANCE = "Instance";
  private static final ConfigurationManager cfgMgr_;

  // Character map
  public static final String GENERAL_CHAR_SET
      = "[a-z A-Z 0-9 :  #*\u00E1\u00C1\u00E9\u00C9\u00ED\u00CD" +
        "\u00F3\u00D3\u00F1\u00D1\u00FA\u00DA\u00FC\u00DC\u00C5\u00C4\u00D6\u00C6\u00D8\u00E5\u00E4\u00F6\u00E6\u00F8]";
  /**
   * Inside this class "+-/" is a range, so ',', '-' and '.' are accepted as well.
   */
  public static final String EMAIL_ADDR_CHAR_SET
      = "[a-zA-Z0-9!#$%&'*+-/=?^_`.{|}~@]";
  public static final String DATE_CHAR_SET
      = "[0-9/]";
  public static final String DSA_CHAR_SET
      = "[0-9-*#]";
  public static final String PHONE_NUM_MASK_SET
      = "[0-9X*#]";
  public static final String DIGIT_CHAR_SET
      = "[0-9]";

  public static final String DSA_TOKEN
      = "DSA";
  public static final String PHONE_NUM_MASK_TOKEN
      = "numberMask";
  public static final String DIGIT_TOKEN
      = "digit";
  public static final String DATE_TOKEN
      = "date";
  public static final String GENERAL_TOKEN
      = "ISO-8859";
  public static final String EMAIL_TOKEN
      = "EMAIL_CHRS";

  // Property keys.
  public static final String MODEL_FILE_KEY
      = "model_file";

  static {
    // Later property lookups go through cfgMgr_; when it is null, they fail and are logged as
    // fatal.
    cfgMgr_ = ConfigurationManager.getInstance();
    if (cfgMgr_ == null)
      LogManager.fatal("CpeConfigModel.static; " +
          "An error occurred while retrieving an instance of the ConfigurationManager");
  }

  // track the versions of these files
  private int modelVersion_ = 0;
  private int instanceVersion_ = 0;

  // Store the filename
  protected File saveFile_ = null;


  // The Dom Tree for the instance document
  protected Document instanceDoc_;
  // The Dom Tree for the model document
  protected Document modelDoc_;

  // store the CPE Equipment handle to access static info.
  private CpeEquipment cpeEquipmentHandle_;

  protected int[][] indexFinder_;
  private int[] nodeCounts_;
  /**
   * Node IDs index these arrays directly, so every nodeID must lie in 0..627.
   */
  private Vector[] changeListeners_ = new Vector[628];
  private Vector allChangeListeners_ = new Vector();
  private CriticalSection critical_ = new CriticalSection("Cpe Config Model");
  private Hashtable startSearchingHere_ = new Hashtable();
  private LinkedList commands_ = new LinkedList();
  private int outstandingMessages_ = 0;
  private Vector getAllStatusListeners_;
  private Thread thread_ = null;
  private ArrayList validatorList_ = new ArrayList();
  private String currentModelFile_;
  private String currentInstanceFile_;
  private boolean getAllInProgress_ = false;
  private boolean edgReceived_ = false;
  private Hashtable usedModelXmlValues_;
  private Hashtable usedInstanceXmlValues_;
  private final String KEY_OVIDA_BUILD = "OVIDA_BUILD";


  public void setCpeEquipment(CpeEquipment handle) {
    cpeEquipmentHandle_ = handle;
  }

  public boolean hasFilename() {
    if (saveFile_ == null)
      return false;

    return true;
  }

  public void setFilename(String aFile) {
    if (aFile != null) {
      saveFile_ = new File(aFile);
    } else
      throw new RuntimeException("CpeConfigModel::setFileName called with null filename");
  }

  /**
   * saveFile_ must be set before this is called.
   */
  public String getFilename()
      throws IOException, SecurityException {
    return saveFile_.getCanonicalFile().toString();
  }

  /**
   * A missing property is logged as fatal and the save file is left unchanged.
   */
  public void setFilenameFromProperty(String aPropName) {

    String aFilename = null;
    try {
      aFilename = cfgMgr_.load(MODEL_FILE_KEY).getProperty(aPropName);
      if (aFilename == null) {
        throw new Exception(toString() + ".loadModel; " +
            "; the filename was null.");
      }
    } catch (Throwable ex) {
      LogManager.fatal(toString(), ex);
    }
    if (aFilename != null) {
      saveFile_ = new File(aFilename);
    }
  }


  /**
   * Duplicate registrations are kept, so a listener registered twice for a node is updated twice.
   */
  public void registerChangeListener(ModelInterface mi, int nodeIds[]) {
    // Put ourselves in the hashtable and make a new vector if
    // necessary.
    for (int i = 0; i < nodeIds.length; i++) {
      int nodeId = nodeIds[i];
      if (changeListeners_[nodeId] == null) {
        changeListeners_[nodeId] = new Vector(3);
        changeListeners_[nodeId].add(mi);
      } else {
        changeListeners_[nodeId].add(mi);
      }
    }
  }

  /**
   * Removal matches by class, so every listener that is an instance of mi's class or a subclass
   * stops listening on these nodes, not only mi.
   */
  public void unregisterChangeListener(ModelInterface mi, int nodeIds[]) {
    // remove every listener of the same class as mi from these nodes.
    Class miClass = mi.getClass();
    for (int i = 0; i < nodeIds.length; i++) {
      int nodeId = nodeIds[i];
      if (changeListeners_[nodeId] != null) {
        for (int k = 0; k < changeListeners_[nodeId].size(); k++) {
          Object obj = changeListeners_[nodeId].get(k);
          if (miClass.isInstance(obj)) {
            changeListeners_[nodeId].remove(k--);
          }
        }
      }
    }
  }

  /**
   * Load an instance file saved using the save function.
   **/
  public boolean loadInstance(File aFile)
      throws FileNotFoundException {
    Document doc;
    Element instanceRoot;
    SAXBuilder builder = new SAXBuilder();
    // do not resolve external entities
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    LogManager.debug("Loading Instance: " + aFile.getPath());
    try {
      doc = builder.build(aFile);
      // Saved files wrap the configuration in an outer element, the Instance element built by
      // generateDomInstance. So the model root is compared with the first child of the document
      // root. On a mismatch, false is returned and the current instance is left as it was.
      instanceRoot = (Element) doc.getRootElement().getChildren().get(0);
      if (!instanceRoot.getName().equals(modelDoc_.getRootElement().getName())) {
        LogManager.error("Instance root does not match model root");
        return false;
      }

      // this is firmed up.
      saveFile_ = aFile;
      currentInstanceFile_ = aFile.getPath();
      instanceDoc_ = doc;
      startSearchingHere_.clear();
      buildNodeCount();
      createSearchStartPoints();

      // get the configuration version from the xml file
      Element modelRoot = modelDoc_.getRootElement();
      // The instance version is read from the first element carrying nodeID 0.
      Element instance = findNode(NodeConstants.CPE_NODE);
      // is the version value set in the database
      String tmp = modelRoot.getAttributeValue("version");
      if (tmp != null) {
        try {
          modelVersion_ = Integer.parseInt(tmp);
        } catch (NumberFormatException ne) {
          LogManager.error("CpeConfigModel::loadInstance Failed to set model version number", ne);
        }
      } else {
        // assume the default version.
        modelVersion_ = 256;
        LogManager.info("CpeConfigModel::loadInstance Model does not contain version number, assuming 256");
      }
      tmp = instance.getAttributeValue("version");
      if (tmp != null) {
        try {
          instanceVersion_ = Integer.parseInt(tmp);
        } catch (NumberFormatException ne) {
          LogManager.error("CpeConfigModel::loadInstance Failed to set instance verion number", ne);
        }
      } else {
        // assume the default version.
        instanceVersion_ = 256;
        LogManager.info("CpeConfigModel::loadInstance Instance does not contain version number, assuming 256");

      }
      // No conversion happens in this method; convertInstance does that work.
      if (instanceVersion_ < modelVersion_)
        LogManager.info("CpeConfigModel::loadInstance() Would have converted instance here");
    } catch (Exception e) {
      LogManager.error("CpeConfigModel::loadInstance(): An exception occured while loading an instance", e);
      // Any parse or lookup failure, not only a missing file, surfaces as FileNotFoundException.
      throw new FileNotFoundException("Failed to load instance file");
    }
    return true;
  }

  // Converts an instance of an older model version to the current model.
  public void convertInstance() {
    String modelfilename = "";
    CpeConfigModel altModel = new CpeConfigModel();
    altModel.setCpeEquipment(cpeEquipmentHandle_);
    // get the model custom file with the correct version of software
    modelfilename = getModelFilenameFromPoperty("basic_ol_model");
    String modelbase = modelfilename.substring(0, modelfilename.length() - 4);
    modelfilename = modelbase + "_" + instanceVersion_ + ".xml";
    // read it into the alternate model
    altModel.loadModel(new File(modelfilename));
    // load the old instance into it.
    try {
      altModel.loadInstance(currentInstanceFile_);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return;
    }
    // The old instance is read with its own model. The current instance is then regenerated from
    // defaults and the old leaf values are copied over it.
    Element altInstance = altModel.findNode(NodeConstants.CPE_NODE);
    // generate a new instance
    generateDomInstance();
    // copy the old to the new according to the rules here.
    copyValues(altModel, altInstance);
  }

  private void copyValues(CpeConfigModel altModel, Element altInstance) {
    // iterate through the altInstance and fill in the values for the
    // current instance.
    if (altInstance.hasChildren()) {
      List children = altInstance.getChildren();
      Element currentNode;
      for (Iterator iter = children.iterator(); iter.hasNext();) {
        currentNode = (Element) iter.next();
        copyValues(altModel, currentNode);
      }
    } else {
      String value = altInstance.getText();
      String nodeid = altInstance.getAttributeValue("nodeID");
      if (nodeid != null) {
        int id = Integer.parseInt(nodeid);
        // find node on model equivalent
        Element altModelNode = altModel.findNodeOnModel(id);

        // get the default value
        String defaultVal = altModelNode.getAttributeValue("default");
        if (!value.equals(defaultVal)) {
          // find the location in the current database.
          ArrayList indiceList = new ArrayList();
          // Index values are gathered from the leaf upward, then reversed into outermost-first
          // order: a leaf under index 5 within index 2 yields [5, 2], stored as [2, 5].
          Element parent = altInstance;
          while (parent != null) {
            String tmp = parent.getAttributeValue(CpeConfigModel.XML_INDEX);
            if (tmp != null) {
              int i = Integer.parseInt(tmp);
              indiceList.add(new Integer(i));
            }
            parent = parent.getParent();
          }
          int[] indices = new int[indiceList.size()];
          Iterator iter = indiceList.iterator();
          int i = indices.length - 1;
          while (iter.hasNext()) {
            indices[i--] = ((Integer) iter.next()).intValue();
          }
          Element instanceNode = findNode(id, indices);
          // set the text.
          instanceNode.setText(value);
        }
      }
    }
  }

  // load an instance file saved using the save function.
  public boolean loadInstance(String filename)
      throws FileNotFoundException {
    return loadInstance(new File(filename));
  }

  public void loadInstanceFromProperty(String filenameProperty)
      throws FileNotFoundException {
    String aFilename = null;
    try {
      aFilename = cfgMgr_.load(MODEL_FILE_KEY).getProperty(filenameProperty);
      if (aFilename == null) {
        throw new Exception(toString() +
            "CpeConfigModel::loadInstanceFromProperty; " +
            "; the filename was null.");
      }
    } catch (Throwable ex) {
      LogManager.fatal(toString(), ex);
    }
    if (aFilename != null)
      loadInstance(new File(aFilename));
  }


  public CpeConfigModel() {
    getAllStatusListeners_ = new Vector();
  }

  private void initialise() {
    // Sized to the same 0..627 node ID range as changeListeners_.
    indexFinder_ = new int[628][];
    booleanNodes_ = new int[628];
    startSearchingHere_.clear();
    nodeCounts_ = new int[628];
  }

  /**
   * Every call logs an error with a stack trace. The stored instance is still returned, and it is
   * null until setInstance is called.
   */
  public static final CpeConfigModel getInstance() {
    LogManager
        .error("error in cpeConfigModel", (new Exception("CpeConfigModel.getInstance called. Invalid")));
    return instance_;
  }

  public static void setInstance(CpeConfigModel ccm) {
    instance_ = ccm;
  }

  /**
   * Returns a new array one element longer and never modifies orig. So siblings visited later in
   * traverseElement still see only their parent's indices. add([2], 5) gives [2, 5] and add(null,
   * 5) gives [5].
   */
  private static int[] add(int[] orig, int indice) throws ArrayIndexOutOfBoundsException {
    int newArray[];
    if (orig == null) {
      newArray = new int[1];
      newArray[0] = indice;
    } else {
      int n = orig.length;
      newArray = new int[orig.length + 1];
      System.arraycopy(orig, 0, newArray, 0, orig.length);
      newArray[n] = indice;
    }
    return newArray;
  }

  private void createSearchStartPoints() {
    Element root = instanceDoc_.getRootElement();
    startSearchingHere_.clear();
    try {
      searchStartPointsRecursion(root);
    } catch (Exception e) {
      LogManager.fatal("CpeConfigModel::createSearchStartPoints()", e);
    }
  }

  /**
   * A leaf without its own nodeID, such as an indexed copy, is filed under its parent's nodeID. If
   * the parent has none either, the instance is malformed and an exception is thrown.
   */
  private void searchStartPointsRecursion(Element parent)
      throws Exception {
    if (parent.hasChildren()) {
      List children = parent.getChildren();

      Element currentNode;
      for (Iterator iter = children.iterator(); iter.hasNext();) {
        currentNode = (Element) iter.next();
        searchStartPointsRecursion(currentNode);
      }
    } else {
      // if this is a leaf node (no children) look for a few things.
      String nodeId = parent.getAttributeValue("nodeID");
      if (nodeId == null) {
        parent = parent.getParent();
        nodeId = parent.getAttributeValue("nodeID");
        if (nodeId == null) {
          throw new Exception(NO_NODE_ID_FOR_LEAF_OR_PARENT + " "
              + parent.toString());
        }
      }
      findSearchStartPoint(nodeId, parent);
    }
  }

  // This function accepts an element and some indice's (that it is under)
  // and builds a serries of commands. These commands can then be run
  // by a station (sender) to the CPE or to the Gui Model (to update
  // the visuals) or both...
  public void traverseElement(Element parent, int[] indices, boolean includeVM, CommandBuilder builder)
      throws ArrayIndexOutOfBoundsException, NumberFormatException {
    // continue recursion. If the parent has children, go deeper.
    if (parent.hasChildren()) {
      String index = parent.getAttributeValue(XML_INDEX);
      if (index != null && !index.equalsIgnoreCase(""))
        indices = add(indices, Integer.parseInt(index));
      List children = parent.getChildren();
      Element currentNode;
      String nodeId = parent.getAttributeValue("nodeID");
      boolean isReadOnly;
      for (Iterator iter = children.iterator(); iter.hasNext();) {
        currentNode = (Element) iter.next();
        isReadOnly = isReadOnly(currentNode);
        // If we have a message center node and includeVM is set to false then skip
        boolean skip = false;
        // The check uses the parent's nodeID, so every child subtree of node 285 is dropped when
        // includeVM is false. Read-only children are skipped together with everything under them.
        if (nodeId != null && !nodeId.equals("")) {
          skip = Integer.parseInt(nodeId) == NodeConstants.VOICE_BOX_SETTINGS_NODE;
        }
        if (!isReadOnly && !(skip && !includeVM)) {
          // Traverse children
          traverseElement(currentNode, indices, includeVM, builder);
        }
      }
    } else {
      // if this is a leaf node (no children) look for a few things.
      String nodeId = parent.getAttributeValue("nodeID");
      String index = parent.getAttributeValue(XML_INDEX);
      boolean isReadOnly = isReadOnly(parent);
      // An indexed leaf copy has no nodeID of its own and takes its wrapper's.
      if (nodeId == null || nodeId.equalsIgnoreCase(""))
        nodeId = parent.getParent().getAttributeValue("nodeID");
      // Build a command string.
      if (nodeId != null && !nodeId.equals("") && !isReadOnly) {
        int node = Integer.parseInt(nodeId);

        if (index != null && !index.equalsIgnoreCase(""))
          indices = add(indices, Integer.parseInt(index));
        String value = parent.getText();
        // Boolean nodes are sent as 1 or 0. "true" and "false" are converted; anything else is
        // logged but still sent.
        if (isBoolean(node)) {
          if (value.equals("true"))
            value = "1";
          else if (value.equals("false"))
            value = "0";
          else {
            // final check.
            if (!value.equals("0")
                && !value.equals("1")) {
              LogManager.error("A boolean variable contained a value that was not in an acceptible boolean format: " + value);
            }
          }
        }
        Element modelNode;
        modelNode = findNodeOnModel(node);
        // Check the requires tag to see if we need to make this one.
        if (modelNode != null) {
          String requires = modelNode.getAttributeValue(CpeConfigModel.XML_REQUIRES);
          if (requires != null && requires.trim().length() > 0) {
            // If the requires tag exists on an xml node
            for (int k = 0; k < indices.length; k++) {
              // If an index is the second line
              if (indices[k] == 33 && (CpeEquipment.LONG_LINE_PRESENT))
                return; // exit without generation (return)
            }
          }
          // Check combo boxes for "true" or "false"
          if ((modelNode.getAttribute("combo")) != null) {
            // change true or false to boolean vals
            if (value.equals("true"))
              value = "1";
            else if (value.equals("false"))
              value = "0";
          }
        }
        ConfigUiCommand aCommand = new ConfigUiCommand('S', node, indices, null, value);
        // notify any listening ports after a conversion of extension name values.
        if (node == NodeConstants.EXTENSION_NAME_NODE)
          // set the label to the new value (don't worry about returned value).
          ExtensionsTableModel.convertName(value, indices[0]);
        // make sure we don't generate a call plan if this is the call plan column
        boolean processNode = true;
        // node 4 with a blank node 5 is the temp call plan place holder.
        // If we are trying to generate it, bomb out
        if (node == NodeConstants.SPEED_DIAL_NAME_NODE) {
          Element calledNumberNode = findNode(NodeConstants.SPEED_DIAL_NUMBER_NODE, indices);
          String val = calledNumberNode.getText();
          if ((val.equals("")) == true) {
            processNode = false;
          }
        }
        // don't process these nodes if no vm is fitted
        if ((node == NodeConstants.VOICE_MESSAGING_NODE) || (node == NodeConstants.PHANTOM_VOICE_BOX_ENABLED_NODE) || (node == NodeConstants.PHANTOM_VOICE_BOX_PASSWORD_NODE)) {
          if (!cpeEquipmentHandle_.isVoiceModuleEquipped())
            processNode = false;
        }
        if ((node == NodeConstants.DATE_NODE) || (node == NodeConstants.TIME_NODE)) {
          processNode = false;
        }
        // If we generated a id 43 (call forward cancel)
        // also send the indicator status node
        ConfigUiCommand indStatusChange = null;
        // A node 43 command is followed by a node 9 command for the same indices, and a node 180
        // command by a node 194 command, each carrying that node's current text. The pair is sent
        // only when the primary is.
        if (node == NodeConstants.VOICE_MESSAGING_NODE) {
          // make a NEW command on the heap and send this out to the CPE
          int[] newIndices = aCommand.getIndices();
          String str = findNode(NodeConstants.DIVERT_ON_NO_ANSWER_NODE, newIndices).getText();
          indStatusChange = new ConfigUiCommand('S', NodeConstants.DIVERT_ON_NO_ANSWER_NODE, newIndices, str, str);
        }
        if (node == NodeConstants.GROUP_VOICE_BOX_NODE) {
          int[] newIndices = aCommand.getIndices();
          String str = findNode(NodeConstants.GROUP_DIVERT_ON_NO_ANSWER_NODE, newIndices).getText();
          indStatusChange = new ConfigUiCommand('S', NodeConstants.GROUP_DIVERT_ON_NO_ANSWER_NODE, newIndices, str, str);
        }
        if (processNode) {
          builder.notifyListenersCommand(aCommand);
          if (indStatusChange != null)
            // important for redirects that change light status
            builder.notifyListenersCommand(indStatusChange);
        }
      }
    }
  }

  /**
   * Looks up the model element by this element's nodeID. An element without one, or a failed
   * lookup, counts as writable.
   */
  private boolean isReadOnly(Element parent) {
    String nodeId = parent.getAttributeValue("nodeID");
    boolean isReadOnly = false;
    if (nodeId != null) {
      try {
        Element appropriate_node = findNodeOnModel(Integer.parseInt(nodeId));
        if (appropriate_node.getAttribute(XML_READ_ONLY) != null)
          isReadOnly = true;
      } catch (Exception e) {
        LogManager.error("CpeConfigModel::isReadOnly() Failed to look up node on model", e);
      }
    }
    return isReadOnly;
  }

  public ConfigUiCommand[] buildCommands()
      throws ArrayIndexOutOfBoundsException, java.lang.NullPointerException,
      java.lang.NumberFormatException {
    return buildCommands(instanceDoc_.getRootElement(), new int[0], false);
  }

  /**
   * Runs a CommandBuilder and blocks until it reports completion or failure. A failure empties the
   * list, so an empty array comes back; an interrupt returns whatever had arrived so far.
   */
  public ConfigUiCommand[] buildCommands(Element node, int[] indices, boolean includeVM)
      throws ArrayIndexOutOfBoundsException, java.lang.NullPointerException,
      java.lang.NumberFormatException {
    if (instanceDoc_ == null) {
      throw new NullPointerException(NULL_INSTANCE_DOCUMENT);
    }
    final ArrayList commandList = new ArrayList();
    final CommandBuilder builder = getBuilder(node, indices, includeVM);
    CommandBuiltListener commandBuiltListener =
        new CommandBuiltListener() {
          public void notify(ConfigUiCommand[] aCommand) {
            for (int i = 0; i < aCommand.length; i++)
              commandList.add(aCommand[i]);
          }

          public void notifyComplete() {
            builder.unregisterListener(this);
            // Creator can handle this thread
            synchronized (this) {
              this.notify();
            }
          }

          public void notifyFailed() {
            // stop waiting.
            builder.unregisterListener(this);
            // dont want to send bad buffer
            commandList.clear();
            synchronized (this) {
              this.notify();
            }
          }
        };
    // Start builder
    builder.registerListener(commandBuiltListener);
    // builder.start() runs while this thread holds the listener's monitor. If completion is
    // reported from another thread, its notify needs the same monitor, so it cannot run until
    // wait() releases it. That way a fast builder cannot signal before the wait begins.
    synchronized (commandBuiltListener) {
      try {
        builder.start();
        commandBuiltListener.wait();
      } catch (InterruptedException e) {
        LogManager.error("Interrupted while waiting for commands complete notification", e);
      }
    }
    return ConfigUiCommand.cast(commandList.toArray());
  }

  /**
   * The order matters. initialise clears the lookup tables, buildInstance creates the tree and
   * buildNodeCount counts it. buildModelData then refills the index, boolean and validator data
   * from the model, and createSearchStartPoints needs the counts. The XML values used while
   * generating the model are then stored on the instance root, so matchDomInstance can later tell
   * whether they changed.
   */
  public void generateDomInstance() {
    if (modelDoc_ != null) {
      Element modelRoot = modelDoc_.getRootElement();
      Element instance = null;
      instance = new Element(INSTANCE);
      // initialising can only be done when re-using model doc. Otherwise
      // its already initialised
      initialise();
      buildInstance(modelRoot, instance);
      // set the instance document
      instanceDoc_ = new Document(instance);
      // set up the search stuff just in case we want to use it in some other task.
      buildNodeCount();
      buildModelData(modelRoot);
      createSearchStartPoints();
      // write the usedModelXmlValues_ to the instance doc.
      Element fileRoot = instanceDoc_.getRootElement();
      usedInstanceXmlValues_ = new Hashtable(usedModelXmlValues_);
      writeUsedInstanceXmlValues(fileRoot);
    } else {
      throw new RuntimeException(MODEL_NOT_LOADED);
    }
  }

  public void loadModelFromProperty(String modelFileProperty) {
    String filename = getModelFilenameFromPoperty(modelFileProperty);
    loadModel(new File(filename));
  }

  /**
   * Returns null after logging when the property is missing.
   */
  public String getModelFilenameFromPoperty(String modelFileProperty) {
    String aFilename = null;
    try {
      aFilename = cfgMgr_.load(MODEL_FILE_KEY).getProperty(modelFileProperty);
      if (aFilename == null) {
        throw new Exception(toString() + ".loadModel; " +
            "; the filename was null.");
      }
    } catch (Throwable ex) {
      LogManager.fatal(toString(), ex);
    }
    return aFilename;
  }

  /**
   * Keyed by node ID, so for a repeated ID a later validator in the list replaces earlier ones.
   */
  public HashMap getValidators() {
    HashMap validators = new HashMap(validatorList_.size());
    Validator current = null;
    Integer nodeNum;
    for (Iterator iter = validatorList_.iterator(); iter.hasNext();) {
      current = (Validator) iter.next();
      nodeNum = new Integer(current.getNodeId());
      validators.put(nodeNum, current);
    }
    return validators;
  }

  /**
   * initialise runs before parsing, so the tables are empty even if the parse fails. modelDoc_ is
   * replaced only after a successful parse, and errors are logged rather than thrown.
   */
  public void loadModel(File aFile) {
    Document doc;
    initialise();
    SAXBuilder builder = new SAXBuilder();
    // do not resolve external entities
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    // load the document
    try {
      doc = builder.build(aFile);
      modelDoc_ = doc;
      currentModelFile_ = aFile.getPath();
      // initialise the xml values that have been used.
      usedModelXmlValues_ = new Hashtable();
      // set the Ovida build no (special variable)
      CpeEquipment.OVIDA_BUILD = getOvidaBuildNo();
      usedModelXmlValues_.put(KEY_OVIDA_BUILD, CpeEquipment.OVIDA_BUILD);
      // Dynamic attributes are generated before buildModelData, so generated attributes such as
      // index are in place when the index tables are built.
      generateDynamicXml(modelDoc_.getRootElement());
      // just go ahead and make stuff used by the class happen.
      // for example indexFinder_. We will not add the instance
      // here just also make it the default instance
      // build the model data
      buildModelData(modelDoc_.getRootElement());

      // get the configuration version from the xml file
      Element modelRoot = modelDoc_.getRootElement();
      // is the version value set in the database
      String tmp = modelRoot.getAttributeValue("version");
      if (tmp != null) {
        try {
          modelVersion_ = Integer.parseInt(tmp);
        } catch (NumberFormatException ne) {
          LogManager.error("CpeConfigModel::loadmodel Failed to set model verion number", ne);
        }
      } else {
        // assume the default version.
        modelVersion_ = 256;
        LogManager.info("CpeConfigModel::loadmodel Model does not contain version number, assuming 256");
      }
    } catch (JDOMException ex) {
      LogManager.error(toString() + '.' +
          "loadModel; ", ex);
    } catch (Throwable ex) {
      LogManager.fatal(toString() + '.' +
          "loadModel; " +
          "file: " + (aFile == null ? "null" : aFile.toString()), ex);
    }
  }

  /**
   * Stored as Hashtable.toString(), e.g. "{A=1, B=2}", which the read methods parse back.
   */
  private void writeUsedModelXmlValues(Element root) {
    // add an attribute to the root called xmlValuesUsed
    root.setAttribute(new Attribute(XML_VALUES_USED, usedModelXmlValues_.toString()));
  }

  private void writeUsedInstanceXmlValues(Element root) {
    // add an attribute to the root called xmlValuesUsed
    root.setAttribute(new Attribute(XML_VALUES_USED, usedInstanceXmlValues_.toString()));
  }

  // This function reads the used xml atributes into a hashtable.
  private void readUsedModelXmlValues(Element root) {
    // initialise the hashtable
    usedModelXmlValues_ = new Hashtable();
    // get the values into the hashtable
    String value = root.getAttributeValue(XML_VALUES_USED);
    if (value != null) {
      // strip off brackets
      String noBrackets = value.substring(1, value.length() - 1);
      // tokenise to get the seperate key value pairs.
      StringTokenizer tokenizer = new StringTokenizer(noBrackets, ",");
      // token and seperate the keys and values.
      String token;
      int equalPos;
      String key, valueBit;
      while (tokenizer.hasMoreTokens()) {
        token = tokenizer.nextToken();
        equalPos = token.indexOf("=");
        key = token.substring(0, equalPos).trim();
        valueBit = token.substring((equalPos + 1), token.length()).trim();
        usedModelXmlValues_.put(key, valueBit);
      }
    }
  }

  // This function reads the used xml atributes into a hashtable.
  public void readUsedInstanceXmlValues() {
    Element root = instanceDoc_.getRootElement();
    // initialise the hashtable
    usedInstanceXmlValues_ = new Hashtable();
    // get the values into the hashtable
    String value = root.getAttributeValue(XML_VALUES_USED);
    if (value != null) {
      // strip off brackets
      String noBrackets = value.substring(1, value.length() - 1);
      // tokenise to get the seperate key value pairs.
      StringTokenizer tokenizer = new StringTokenizer(noBrackets, ",");
      // token and seperate the keys and values.
      String token;
      int equalPos;
      String key, valueBit;
      while (tokenizer.hasMoreTokens()) {
        token = tokenizer.nextToken();
        equalPos = token.indexOf("=");
        key = token.substring(0, equalPos).trim();
        valueBit = token.substring((equalPos + 1), token.length()).trim();
        usedInstanceXmlValues_.put(key, valueBit);
      }
    }
  }

  // compare the used model xml values to the current xml values.
  // IMPORTANT ASSUMPTION: The used model xml values are a complete list of all
  // the xml used in generating the current instance
  private boolean compareUsedModelXmlValuesToCurrent() {
    boolean same = false;

    // make sure the hashtable is not empty.
    if (usedModelXmlValues_ != null) {
      if (usedModelXmlValues_.size() > 0) {
        // key is xml tag
        // value the value used to start the instance with.
        Enumeration keys = usedModelXmlValues_.keys();
        String key, value;
        while (keys.hasMoreElements()) {
          key = (String) keys.nextElement();
          value = (String) usedModelXmlValues_.get(key);
          if (value.equalsIgnoreCase(cpeEquipmentHandle_.getField(key))) {
            // they're the same. don't do anything.
          } else {
            return false;
          }
        }
        return true;
      }
    }
    return same;
  }

  // used attributes already there.
  // assume all unused attributes of a model setup will not be generated
  // and a enumeration test will prove the same
  private boolean compareUsedInstanceXmlValuesToCurrent() {
    boolean same = false;
    // make sure the hashtable is not empty.
    if (usedInstanceXmlValues_ != null) {
      if (usedInstanceXmlValues_.size() > 0) {
        // key is xml tag
        // value the value used to start the instance with.
        Enumeration keys = usedInstanceXmlValues_.keys();
        String key, value;
        while (keys.hasMoreElements()) {
          key = (String) keys.nextElement();
          value = (String) usedInstanceXmlValues_.get(key);
          if (value.equalsIgnoreCase(cpeEquipmentHandle_.getField(key))) {
            // they're the same. don't do anything.
          } else {
            return false; // non equal values never mind about special key.
          }
        }
        // test special key
        if (!usedInstanceXmlValues_.containsKey(KEY_OVIDA_BUILD))
          return false;

        // no expired values found return true
        return true;
      }
    }
    // if we get to here some part of the comparison failed
    return same;
  }

  /**
   * Records, for a model leaf, the node IDs of itself and of every ancestor that carries an index
   * attribute, outermost first. Walking up from leaf 12 inside indexed 7 inside indexed 3 collects
   * [7, 3], which is stored as indexFinder_[12] = [3, 7]. At most ten indexed levels fit, and
   * every indexed element on the way must carry a nodeID.
   */
  private void createFindIndex(Element node) {
    int indexingNodeIDS[] = new int[10];
    String nodeId;
    int nodeID;
    int count = 0;
    for (Element current = node; current != null; current = current.getParent()) {
      nodeId = current.getAttributeValue(XML_NODE_ID);
      if (current.getAttribute(XML_INDEX) != null) {
        indexingNodeIDS[count++] = Integer.parseInt(nodeId);
      }
    }
    if (count > 0) {
      nodeId = node.getAttributeValue(XML_NODE_ID);
      if (nodeId != null) {
        nodeID = Integer.parseInt(nodeId);
        indexFinder_[nodeID] = new int[count];
        for (int i = 0, k = count - 1; k >= 0; k--, i++) {
          indexFinder_[nodeID][i] = indexingNodeIDS[k];
        }
      }
    }
  }

  /**
   * The presence of the boolean attribute alone marks the node; its value is not read.
   */
  private void createBooleanIndex(Element node) {
    int nodeID;

    if (node.getAttributeValue(XML_BOOLEAN) != null) {
      nodeID = Integer.parseInt(node.getAttributeValue(XML_NODE_ID));
      booleanNodes_[nodeID] = 1;
    }
  }

  public boolean isBoolean(int nodeID) {
    if (booleanNodes_[nodeID] == 1)
      return true;
    return false;
  }

  /**
   * Sums the sizes of the index ranges: "1:5,10:12" gives 5 + 3 = 8. An odd number of bounds
   * throws.
   */
  public int countIndices(int m_instanceNodeID) throws Exception {
    int i, k, total;
    total = 0;
    Element instanceNode = findNodeOnModel(m_instanceNodeID);
    Attribute indexAttr = instanceNode.getAttribute(CpeConfigModel.XML_INDEX);
    int[] values = getRange(indexAttr);
    if ((values.length % 2) == 0) {
      for (i = 0; i < values.length; i += 2) {
        k = values[i];
        total += (values[i + 1] - k) + 1;
      }
    } else
      throw new Exception(
          "The result length was not an even number.");
    return total;
  }

  /**
   * The number of indexed levels above a node, which is how many indices findNode expects. Unknown
   * nodes and lookup errors give 0.
   */
  public int getIndexCount(int nodeID) {
    int count = 0;
    try {
      if (indexFinder_.length >= nodeID) {
        if (indexFinder_[nodeID] != null)
          count = indexFinder_[nodeID].length;
      } else {
        LogManager.error("CpeConfigModel::getIndexCount() node id: " + nodeID + " was outside the index range");
      }
    } catch (Exception e) {
      LogManager.error("CpeConfigModel::getIndexCount() failed get indices for Node ID " + nodeID, e);
    }
    return count;
  }

  /**
   * Copies one model element into the instance under attachTo. An indexed model element becomes a
   * wrapper that keeps the nodeID but gets no text. The wrapper holds one child per index, named
   * after the model element plus '_' and the index, and each child carries an index attribute.
   * Each child gets its default text and, for a non-leaf, a full copy of the model children. A
   * model element "ext" with index "1:3" gives ext holding ext_1, ext_2 and ext_3.
   */
  private void buildInstance(Element modelNode, Element attachTo) {
    Element newChild = null;
    Element indexedNode = null;
    // Create the new instance node.
    Element instanceNode = new Element(modelNode.getName());

    // Get some attributes that we might be interested in.
    String nodeId = modelNode.getAttributeValue(XML_NODE_ID);
    String defaultVal = modelNode.getAttributeValue(XML_DEFAULT);
    String rangeDefault = modelNode.getAttributeValue("rangeDefault");
    String version = modelNode.getAttributeValue("version");
    // If the model has a default value then add some text.
    if (defaultVal == null) {
      // Leaves without a default get no text. The listed node IDs are exempt from the error log.
      if ((modelNode.getChildren().size() <= 0) && (nodeId != null))
        // a leaf without a default value is an error unless it is
        // one of a few select nodes
      {
        // ignore certain nodes
        int node = Integer.parseInt(nodeId);
        if (!((node == NodeConstants.RING_BACK_EXTENSION_NODE) ||
            (node == NodeConstants.RING_BACK_LINE_NODE) ||
            (node == NodeConstants.VB_MESSAGE_DURATION_NODE) ||
            (node == NodeConstants.VB_MESSAGE_COPIES_NODE) ||
            (node == NodeConstants.VB_NUM_MESSAGES_NODE) ||
            (node == NodeConstants.V_B_NUM_NEW_MESSAGES_NODE) ||
            (node == NodeConstants.VM_MESSAGES_NODE))
        )
          LogManager.error("buildInstance::" + "No defaultVal for node: " + modelNode.getName());
      }
    } else { // its not null

      // If the model define a rangeDefault value ( which
      // makes no sense if level is not an indexed element ) 
      // then it is processed.
      // First, we have to check the index attribute in the model node.
      // if there is no index then we can check the rangeDefault.
      if ((rangeDefault != null) && (modelNode.getAttribute(CpeConfigModel.XML_INDEX) == null)) {
        String index = null;
        Element currentNode = attachTo;
        // find the index of the parent
        while (index == null) {
          index = currentNode.getAttributeValue(XML_INDEX);
          currentNode = currentNode.getParent();
        }
        int i = Integer.parseInt(index);
        String rangeVal = getDefaultForIndex(rangeDefault, i);
        // use the rangeDefault value for this index if there is one,
        // otherwise the default value
        if (rangeVal != null)
          instanceNode.setText(rangeVal);
        else
          instanceNode.setText(defaultVal);
      } else {
        // If we have no rangeDefault, but the attribute index
        // is not null then we have to check out if 
        // this node is indexed and hence has to be skipped
        // And can be used with no default value.
        if (modelNode.getAttribute("index") == null)
          instanceNode.setText(defaultVal);
      }
    }
    // generate some stuff for this node.
    if (nodeId != null)
      instanceNode.setAttribute(new Attribute(XML_NODE_ID, nodeId));
    if (version != null) {
      instanceNode.setAttribute(new Attribute(XML_VERSION, version));
    }
    // Attach this node to the parent
    attachTo.addContent(instanceNode);

    Attribute indexingAttribute;
    if ((indexingAttribute = modelNode.getAttribute(XML_INDEX)) != null) {
      int indexRange[] = getRange(indexingAttribute);
      // Indexed start boundry index end boundry
      for (int k = 0; k < indexRange.length; k += 2) {
        // Indexed start boundry index end boundry
        for (int i = indexRange[k]; i <= indexRange[k + 1]; i++) {
          indexedNode = new Element(
              new StringBuffer(modelNode.getName())
                  .append('_').append(i).toString());
          // Set the index Atrribute
          indexedNode.setAttribute(XML_INDEX, Integer.toString(i));
          // Set its value (if any) from the rangeDefaults attribute
          if (rangeDefault != null) {
            String instanceVal = getDefaultForIndex(rangeDefault, i);
            // use the range value for this index if there is one,
            // otherwise the default value
            if (instanceVal != null)
              indexedNode.setText(instanceVal);
            else if (defaultVal != null)
              indexedNode.setText(defaultVal);
          } else {
            if (defaultVal != null)
              indexedNode.setText(defaultVal);
          }
          // Add this indexed node to the parent.
          instanceNode.addContent(indexedNode);
          // If the child node has any more children (i.e. its not a leaf node) 
          // we need to recurse.
          if (modelNode.hasChildren()) {
            List children = modelNode.getChildren();
            ListIterator iter = children.listIterator();
            Element current;
            while (iter.hasNext()) {
              current = (Element) iter.next();
              // At this point each node is indexed.
              buildInstance(current, indexedNode);
            }
          }
        }
      }
    } else {
      // If the child node has any more children (i.e. its not a leaf)  we need to recurse.
      if (modelNode.hasChildren()) {
        List children = modelNode.getChildren();
        ListIterator iter = children.listIterator();
        Element currentNode;
        while (iter.hasNext()) {
          currentNode = (Element) iter.next();
          buildInstance(currentNode, instanceNode);
        }
      }
    }
  }

  // return the range values of attribute index.
  public int[] getRange(int nodeID) {
    Element model = findModelFirstAttribute(XML_NODE_ID, Integer.toString(nodeID));
    Attribute indexAttr = model.getAttribute(CpeConfigModel.XML_INDEX);
    return getRange(indexAttr);
  }

  /**
   * Splits on ',' and ':' into start/end pairs. "NUM_LINES" stands for 5 and any other non-numeric
   * token becomes 0, so "1:NUM_LINES,8:9" gives [1, 5, 8, 9].
   */
  protected int[] getRange(Attribute index) {
    String value = index.getValue();
    // index may be composed of several ranges applied to a single parameter
    StringTokenizer tokenizer = new StringTokenizer(value, ",:", false);
    int tokenCount = tokenizer.countTokens();
    // allocate storage array for values
    int values[] = new int[tokenCount];
    // for all tokens
    for (int i = 0; i < tokenCount; i++) {
      // extract token
      String token = tokenizer.nextToken();
      try {
        // try to parse token as an integer
        values[i] = Integer.parseInt(token);
        // if not an integer a test for lookup index is performed
      } catch (NumberFormatException nfe) {
        // If this index value is "NUM_LINES" set it to 5
        if (token.equals("NUM_LINES"))
          values[i] = 5;
      }
    }
    // finished
    return values;
  }

  public void saveAs(String fileName) {
    XMLOutputter outputter = new XMLOutputter("  ", true);
    outputter.setNewlines(true);
    outputter.setTextNormalize(true);
    try {
      saveFile_ = new File(fileName);
    } catch (NullPointerException e) {
      LogManager.error(e, e);
    }
    try {
      save();
    } catch (NoDefaultSaveFileException e) {
      LogManager.fatal(e);
    }
  }

  protected Element findModelFirstAttribute(String aName, String aValue) {
    return findFirstAttribute(modelDoc_.getRootElement(), aName, aValue);
  }

  /**
   * Node ID searches return the cached start point as-is when present. Other attributes, and IDs
   * not cached, search the whole instance.
   */
  protected Element findInstanceFirstAttribute(String aName, String aValue) {
    Element foundNode = null;
    if (aName.equals(XML_NODE_ID)) {
      foundNode = (Element) startSearchingHere_.get(aValue);
      if (foundNode == null) {
        foundNode = findFirstAttribute(instanceDoc_.getRootElement(), aName, aValue);
      }
    } else
      foundNode = findFirstAttribute(instanceDoc_.getRootElement(), aName, aValue);
    return foundNode;
  }

  /**
   * Finds the first node in the DOM Object tree which has the attribute
   * (aName) which has the value aValue.
   *
   * Recurses through the tree until startingNode has no more children.
   **/
  protected Element findFirstAttribute(Element startingNode,
                                       String aName, String aValue) {
    String foundValue;
    Element toBeReturned = null;
    ListIterator iter;
    if (startingNode != null) {
      List children = startingNode.getChildren();
      Element currentNode;
      iter = children.listIterator();
      while (iter.hasNext()) {
        currentNode = (Element) iter.next();
        foundValue = currentNode.getAttributeValue(aName);
        if (aValue.equals(foundValue)) {
          toBeReturned = currentNode;
          break;
        }
      }
      // If the first level was a no go we now need to search
      // deeper.
      Element resultNode;
      if (toBeReturned == null) {
        iter = children.listIterator();
        while (iter.hasNext()) {
          currentNode = (Element) iter.next();
          if (currentNode.hasChildren()) {
            resultNode = findFirstAttribute(currentNode, aName, aValue);
            if (resultNode != null) {
              toBeReturned = resultNode;
              break;
            }
          }
        }
      }
      return toBeReturned;
    } else {
      LogManager.error("FindFirstAttribute got a null element");
    }
    return toBeReturned;
  }

  /**
   * True when the model element for the ID has an index attribute; unknown IDs give false.
   */
  private boolean isIndex(int nodeID) {
    Element temp;
    boolean indexedVar;

    temp = findModelFirstAttribute(XML_NODE_ID, Integer.toString(nodeID));

    if (temp != null) {
      if (temp.getAttribute(XML_INDEX) != null)
        indexedVar = true;
      else
        indexedVar = false;
    } else
      indexedVar = false;

    return indexedVar;
  }

  private boolean isIndex(Element temp) {
    String nodeIDFromNode;
    boolean indexVar;

    nodeIDFromNode = temp.getAttributeValue(XML_NODE_ID);

    if (nodeIDFromNode != null)
      indexVar = isIndex(Integer.parseInt(nodeIDFromNode));
    else
      indexVar = false;

    return indexVar;
  }

  public Element findNodeOnModel(int nodeID) {
    // The search starts below the root, so the root's own id (0) is matched here.
    Element root = modelDoc_.getRootElement();
    return Integer.toString(nodeID).equals(root.getAttributeValue(XML_NODE_ID)) ? root : findNode(nodeID, null, modelDoc_);
  }

  public Element findNode(int nodeId) {
    return findNode(nodeId, new int[0]);
  }

  /**
   * Resolves an instance element from a node ID plus one index value per indexed level, outermost
   * first. The count must equal indexFinder_[nodeId].length, or null is returned. With
   * indexFinder_[12] = [3, 7] and indices [2, 5], the walk starts at the element for node 3, takes
   * its child with index "2", finds node 7 below that, takes index "5", then looks for node 12
   * underneath. A null or empty array returns the first node 12 anywhere in the instance instead.
   */
  public Element findNode(int nodeId, int[] indices) {
    Element root;
    Element current = null;
    Element result;
    String indexed;
    int counter;
    int indexPos;
    int indCount;

    counter = 0;
    indexPos = 0;
    indCount = 0;

    // If the node has no indices
    if (indices == null || indices.length == 0) {
      return findFirstAttribute(instanceDoc_.getRootElement(), XML_NODE_ID, Integer.toString(nodeId));
    }
    // If there are specified indices
    indCount = getIndexCount(nodeId);
    // If the number of specified indices for the wrong node passed to function
    if (indCount != indices.length) {
      LogManager.error("CpeConfigModel: Find Node received wrong number of indices for the given node");
      return null;
    }
    // The cached start point must be the wrapper of the outermost indexed level. The check against
    // indexFinder_[nodeId][0] holds only while buildNodeCount and createSearchStartPoints have run
    // on the current instance.
    root = findInstanceFirstAttribute(XML_NODE_ID, Integer.toString(nodeId));
    if (root != null)
      if (!root.getAttributeValue(XML_NODE_ID).equals(Integer.toString(indexFinder_[nodeId][counter++])))
        LogManager.fatal("findInstanceFirstAttribute returned wrong start node");

    current = root;
    while (counter <= indCount) {
      result = findFirstAttribute(current, XML_INDEX, Integer.toString(indices[indexPos]));
      // If the index attribute is missing or does not have the correct value
      if (result == null || !(indexed = result.getAttributeValue(XML_INDEX)).equals(Integer.toString(indices[indexPos]))) {
        LogManager.error("CpeConfigModel: Find node found the wrong index: " + indices[indexPos] + " For node: " + nodeId + ".");
        current = null;
        break;
      }
      current = result;
      // If we are at the last index value
      if (counter >= indCount) {
        counter++;
        continue;
      }
      // If we are not at the last index value
      result = findFirstAttribute(current, XML_NODE_ID, Integer.toString(indexFinder_[nodeId][counter]));
      if (result == null) {
        LogManager.error("CpeConfigModel: Find node failed to find next index node for NodeID " + nodeId);
        current = null;
        break;
      }
      current = result;
      indexPos++;
      counter++;
    }
    // If we have found the correct index look for the relevent instance tag below
    if (current != null) {
      // If nothing below the indexed element carries nodeId, the indexed element itself is
      // returned, as for an indexed leaf.
      if (current.hasChildren()) {
        Element tempCurrent;
        tempCurrent = findFirstAttribute(current, XML_NODE_ID, Integer.toString(nodeId));
        if (tempCurrent != null)
          current = tempCurrent;
      }
    }
    return current;
  }

  /**
   * A zero count for the ID skips the search, so unknown nodes only log.
   */
  public void setNodeText(int nodeID, int[] indices, String value) {
    Element temp = null;
    int count = nodeCounts_[nodeID];

    // only search if you know it exists.
    if (count > 0)
      temp = findNode(nodeID, indices);

    if (temp != null) {
      String res = null;
      // This may help some guys with strange characters.
      try {
        // The text is encoded and decoded with the platform default charset; characters it cannot
        // encode come back as replacement characters.
        res = new String(value.getBytes());
      } catch (Exception e) {
        LogManager.error("CpeConfigModel::setNodeText() Encoding not supported", e);
      }
      temp.setText(res);
    } else
      LogManager.error("Set Node Text found a null value for node ID: " + nodeID);
  }

  public void setNodeText(int nodeID, String value) {
    Element temp = null;
    temp = findNode(nodeID, null);
    if (temp != null) {
      String res = null;
      // This may help some guys with strange characters.
      try {
        res = new String(value.getBytes());
      } catch (Exception e) {
        LogManager.error("CpeConfigModel::setNodeText() Encoding not supported", e);
      }
      temp.setText(res);
    }
  }

  /**
   * Output is declared ISO-8859-1. currentInstanceFile_ follows saveFile_ only after the writer
   * closes without error.
   */
  public void save()
      throws NoDefaultSaveFileException {
    if (saveFile_ != null) {
      XMLOutputter outputter = new XMLOutputter("  ", true);
      outputter.setNewlines(true);
      outputter.setTextNormalize(true);

      Writer writer = null;
      try {
        writer = new OutputStreamWriter(new FileOutputStream(saveFile_), "ISO-8859-1");
      } catch (IOException e) {
        LogManager.error(e, e);
        throw new NoDefaultSaveFileException("could not open save file in CpeConfigFile");
      }
      try {
        outputter.setEncoding("ISO-8859-1");
        outputter.output(instanceDoc_, writer);
        // If we have not bombed out yet then update the
        // instance filename to be the save file. This is so that comparison
        // of two xml files works for databases saved over the comms port.
        writer.close();
        currentInstanceFile_ = saveFile_.getPath();
      } catch (IOException e) {
        LogManager.error(e, e);
      } finally {
        try {
          writer.close();
        } catch (IOException e) {
          LogManager.error(e, e);
        }
      }
    } else
      throw new NoDefaultSaveFileException("trying to save in CpeConfigFile");
  }

  public String getText(int nodeId, int[] indices, Document doc) {
    throw new RuntimeException("Not implemented");
  }

  /**
   * Finds a node in the given document object tree by its ID and indices.
   * @param nodeId The ID of the node you wish to find.
   * @param indices The indices of the node you wish to find.
   * @param doc The context document object with which to search.
   * @return The Element object associated with the given nodeId and indices
   * in the context of the given document.
   */
  protected Element findNode(int nodeId, int[] indices, Document doc) {
    Element node;

    node = findFirstAttribute(doc.getRootElement(), XML_NODE_ID, Integer.toString(nodeId));

    if (indices != null) {
      for (int i = 0; (i < indices.length) &&
          (node != null); i++)
        node = findFirstAttribute(node, XML_NODE_ID, Integer.toString(indices[i]));
    }
    return node;
  }

  public Element cloneNode(int nodeID) {
    Element temp = null;
    temp = findNode(nodeID, null);
    if (temp != null)
      return (Element) temp.clone();
    else {
      LogManager.error("CpeConfigModel::cloneNode() got a null node for node ID:" + nodeID);
      return null;
    }
  }

  public Element cloneNode(int nodeID, int[] indices) {
    Element temp = null;
    temp = findNode(nodeID, indices);
    return (Element) temp.clone();
  }

  // Asynchronously update this CPE with a new command (cmd). This command
  // does not block on the processing of the command.
  public void asynchUpdate(UiCommand cmd) {
    try {
      critical_.lock();
      incrementOutstandingMessages();
      commands_.add(cmd);
      critical_.unlock();
    } catch (Exception e) {
      LogManager.fatal("unrecoverable error updating Configuration Model", e);
    }
  }

  /**
   * Single consumer: it takes one command per pass and releases the lock before update, so
   * producers are not held up while a command is processed. While a get-all is running, once the
   * EDG reply has arrived and the queue is empty, the get-all listeners are told it is complete.
   */
  public void run() {
    for (; ; ) {
      try {
        critical_.lock(
            new Condition() {
              public boolean evaluate() {
                return outstandingMessages_ > 0;
              }
            });
        UiCommand cfg = (UiCommand) commands_.removeFirst();
        decrementOutstandingMessages();
        critical_.unlock();
        try {
          update(cfg);
          if (getAllInProgress_ && edgReceived_ && commands_.size() == 0) {
            // send a message to gui
            notifyGetAllStatusListeners();
          }
        } catch (Exception e) {
          LogManager.fatal("Unrecoverable error processing updates to config model", e);
        }
      } catch (com.cylabex.ovida.comms.IllegalStateException e) {
        LogManager.fatal("Illegal state detected in Comms device", e);
      } catch (InterruptedException e) {
        LogManager.fatal("Threading exception occurred", e);
      }
    }
  }

  /**
   * Only one worker thread is ever created; a second call is logged.
   */
  public void start() {
    if (thread_ == null) {
      thread_ = new Thread(this, "Cpe Config thread");
      thread_.start();
    } else {
      LogManager.fatal("Attempted to start CpeConfigModel Thread more than once.");
    }
  }

  public void shutdown() {
    try {
      critical_.lock();
      // Force thread to wake up and die.
      critical_.unlock();
      thread_.join();
    } catch (Exception e) {
      LogManager.fatal("Error shutting down " + this.toString(), e);
    }
  }

  public void incrementOutstandingMessages() {
    try {
      Assertions.assertGreaterThanEqualTo(outstandingMessages_, 0);
      outstandingMessages_++;
      Assertions.assertGreaterThan(outstandingMessages_, 0);
    } catch (IllegalStateException e) {
      LogManager.error("Incrementing outstanding messages:", e);
    }
  }

  /**
   * If the assertion throws, the counter is left unchanged.
   */
  public void decrementOutstandingMessages() {
    try {
      Assertions.assertGreaterThan(outstandingMessages_, 0);
      outstandingMessages_--;
    } catch (IllegalStateException e) {
      LogManager.error("Decrementing outstanding messages:", e);
    }
  }

  // This function looks at incoming commands from the edg and updates
  // the cpe's configuration with them. we're not updating the gui here
  // so listeners to this class might want to find out about interesting stuff.
  private void updateCpe(ConfigUiCommand cmd) {
    if (cmd.getCommandType() == 'S') {
      // Update the CPE 
      cmd.execute(this);
      // NOW inform the listeners of an update.
      int nodeID = cmd.getNodeId();
      if (changeListeners_[nodeID] != null) {
        Iterator iter = changeListeners_[nodeID].iterator();
        ModelInterface current = null;
        while (iter.hasNext()) {
          current = (ModelInterface) iter.next();
          try {
            current.update(cmd);            
          } catch (Throwable e) {
            LogManager.error("CpeConfigModel::updateCpe() Error updating the model interface", e);
          }
        }
      }
    }
  }

  // This function looks at incoming commands from the edg and updates
  // the routers's configuration with them. We're not updating the gui here
  // so listeners to this class might want to find out about interesting stuff.
  private void updateRouter(RouterUiCommand cmd) {
    cmd.execute(this);
  }

  // This is the function that gets called from the asynchronous
  // receiver if it receives an EDG DRA command.
  // It should be noted that CPE and router updates have a two stage
  // process, namely execution followed by notification. This allows visual components
  // (which are considered listeners) to get the notification at different times to
  // the execution. For example during generation listeners should not receive
  // notifications. However, if the same call is made during operation items
  // should be executed AND listeners notified.
  public void update(UiCommand cmd) {
    // Listeners for all changes are told before the command runs and node listeners after it, so
    // only the latter see the updated model.
    if (cmd instanceof ConfigUiCommand) {
      // cast it back.
      ConfigUiCommand ccu = (ConfigUiCommand) cmd;
      notifyAllChangeListeners(ccu);
      updateCpe(ccu);
    } else if (cmd instanceof RouterUiCommand) {
      updateRouter((RouterUiCommand) cmd);
    }
  }

  // This is the function that gets called from the asynchronous
  // receiver (receiveRythm) if it receives an EDG DRA command. We
  // just process it directly in this thread immediately by looping
  // through the array of commands
  public void update(UiCommand cmds[]) {
    for (int i = 0; i < cmds.length; i++) {
      update(cmds[i]);
    }
  }

  // looks at the xml stuff and adds a validator to the vector if valid
  private void addValidator(Element xmlNode) {
    String tempVal;
    int nodeID = -1;
    // if the validator has been defined elsewhere then nodeID will be null
    String nodeNum = xmlNode.getAttributeValue(XML_NODE_ID);
    String length;
    String quantifier, characters, pattern;
    if (nodeNum == null) {
      Element parent = xmlNode.getParent();
      if (parent == null)
        LogManager.error("CpeConfigModel::addValidator() Node ID is null");
      else if (parent.getAttribute(XML_NODE_ID) == null)
        LogManager.error("CpeConfigModel::addValidator() Node ID is null");
      return;
    }
    try {
      nodeID = Integer.valueOf(nodeNum).intValue();
    } catch (NumberFormatException nfEX) {
      LogManager.error(
          toString() + '.' +
              "addValidator; " +
              "nodeId: " + nodeNum,
          nfEX);
    }

    // check the simple case. pattern
    tempVal = xmlNode.getAttributeValue(XML_PATTERN);
    if (tempVal != null) {
      try {
        validatorList_.add(new Validator(nodeID, tempVal));
      } catch (MalformedPatternException pe) {
        LogManager.error(toString(), pe);
        ErrorManager.sendError(ErrorManager.FILE_NOT_CONFIGURED_CORRECTLY_ERROR);
      }
    }
    // try the more complex one. charset
    else {
      tempVal = xmlNode.getAttributeValue(XML_CHARACTER_SET);
      length = xmlNode.getAttributeValue(XML_LENGTH);

      if ((tempVal != null) && (length != null)) {
        quantifier = createQuantifier(length);
        characters = createCharacterClass(tempVal);
        pattern = characters + quantifier;

        try {
          validatorList_.add(new Validator(nodeID, pattern));
        } catch (MalformedPatternException mpe) {
          LogManager.error(toString(), mpe);
          ErrorManager.sendError(ErrorManager.FILE_NOT_CONFIGURED_CORRECTLY_ERROR);
        }
      }
    }
  }

  // transforms the character set token into the real set.
  private String createCharacterClass(String token) {
    String classToReturn = "createCharacterClass: We shouldn't see one of these";

    if (token.equals(DSA_TOKEN)) {
      classToReturn = DSA_CHAR_SET;
    } else if (token.equals(DIGIT_TOKEN)) {
      classToReturn = DIGIT_CHAR_SET;
    } else if (token.equals(GENERAL_TOKEN)) {
      classToReturn = GENERAL_CHAR_SET;
    } else if (token.equals(EMAIL_TOKEN)) {
      classToReturn = EMAIL_ADDR_CHAR_SET;
    } else if (token.equals(DATE_TOKEN)) {
      classToReturn = DATE_CHAR_SET;
    } else if (token.equals(PHONE_NUM_MASK_TOKEN)) {
      classToReturn = PHONE_NUM_MASK_SET;
    } else {
      LogManager.error(
          "Unrecognised charSet in CPEConfigModel: " +
              "addValidator: " + token);
    }
    return classToReturn;
  }

  // returns an exact quantifier for the given quantity
  private String createQuantifier(String quantity) {
    // Whatever length holds goes between the braces, so "4" means exactly four and "1,3" means one
    // to three.
    return "{" + quantity + "}"; // just use exactly it.
  }

  public String getModelFile() {
    return currentModelFile_;
  }

  // Call this after loading the model and the instance to see what the instance
  // looks like.
  public void logSearchHelpers() {
    StringBuffer sb = new StringBuffer();
    sb.append(getInstanceFile());
    sb.append("<p>");
    sb.append("indexFinder:<p>");


    // Log the indexFinder
    for (int i = 0; i < indexFinder_.length; i++) {
      if (indexFinder_[i] != null) {
        sb.append('[');
        sb.append(i);
        sb.append(']');
        sb.append("->");
        for (int k = 0; k < indexFinder_[i].length; k++) {
          sb.append(indexFinder_[i][k]);
          sb.append(" ");
        }
        sb.append("<p>");
      }
    }
    sb.append("NodeCounts: ").append("<p>");
    // Log the Node counts
    for (int i = 0; i < nodeCounts_.length; i++) {
      sb.append("{" + i + "}: ").append(nodeCounts_[i]).append("<p>");
    }
    sb.append(nodeCounts_.toString());
    // Log the startSearchHere
    sb.append("startSearchHere_<p>");
    Element temp;
    for (Iterator i = startSearchingHere_.entrySet().iterator(); i.hasNext();) {
      Map.Entry MapEntry = (Map.Entry) i.next();
      temp = (Element) MapEntry.getValue();

      sb.append(MapEntry.getKey()).append(": ").append(temp.getAttributeValue(XML_NODE_ID)).append("<p>");
    }
    LogManager.debug("CPE Config Model Search Helpers: " + sb.toString());

  }

  public Document getModelDocument() {
    return modelDoc_;
  }

  public String getInstanceFile() {
    return currentInstanceFile_;
  }

  private void addNewFirstNodeOccurance(String nodeId, Object temp) {
    // we only want to put the first occurance in here.
    if (!startSearchingHere_.containsKey(nodeId)) {
      startSearchingHere_.put(nodeId, temp);
    }
  }

  /**
   * Caches, per leaf node ID, where an instance search should begin. That is the element itself
   * when its ID occurs exactly once; otherwise it is the nearest ancestor whose ID occurs exactly
   * once, passing over elements without a nodeID such as the indexed copies. Only the first leaf
   * seen for an ID sets the entry. This reads nodeCounts_, so buildNodeCount must run first.
   */
  private void findSearchStartPoint(String nodeId, Element temp) {
    // Try and avoid putting stuff in here if we dont
    // need to.
    if (!startSearchingHere_.containsKey(nodeId)) {
      String keyNodeId = nodeId;
      int nodeNumOfNode = Integer.parseInt(nodeId);

      // Are we the only node with this ID in the system ? If we are then 
      // This is the best start point to search from.
      if (nodeCounts_[nodeNumOfNode] == 1) {
        addNewFirstNodeOccurance(nodeId, temp);
      }
      // Otherwise walk up to the nearest ancestor whose node ID is unique.
      else {
        Element workingElement = temp;
        while ((nodeCounts_[nodeNumOfNode]) != 1 &&
            (workingElement.getParent() != null)) {
          workingElement = workingElement.getParent();
          nodeId = workingElement.getAttributeValue(XML_NODE_ID);
          while (nodeId == null) {
            if (workingElement != null) {
              workingElement = workingElement.getParent();
              nodeId = workingElement.getAttributeValue(XML_NODE_ID);
            } else
              break;
          }
          nodeNumOfNode = Integer.parseInt(nodeId);
        }
        addNewFirstNodeOccurance(keyNodeId, workingElement);
      }
    }
  }

  // These method will register or un register children on the model.

  // Recursively unregister ModelInterface mi for nodeId and its children from the model
  public void unregisterChangeListenerChildren(ModelInterface mi, int nodeId) {
    // Note - this may play havoc if the listener is also listening to changes
    // on this and other objects
    // The cleanest option is not to have this method inside the CpeConfigModel class
    // but to use an explicit recursive method for each listener
    // See Routing Message Settings for an example
    Element tmp = findNodeOnModel(nodeId);
    if ((tmp != null) && (tmp.hasChildren())) {
      String nodeIdStr;
      List list = tmp.getChildren();
      int childNode;
      // Now do all my children - should be safe to unregister even if I'm not listening
      for (Iterator i = list.iterator(); i.hasNext();) {
        tmp = (Element) i.next();
        nodeIdStr = tmp.getAttributeValue("nodeID");
        childNode = Integer.parseInt(nodeIdStr);
        if (tmp.hasChildren()) {
          // recursively unregister my children
          unregisterChangeListenerChildren(mi, childNode);
        }
        unregisterChangeListener(mi, new int[]{childNode});
      }
    } else {
      // are a childless node - unregister us
      unregisterChangeListener(mi, new int[]{nodeId});
    }
  }

  /**
   * Registers every descendant of the model node, inner ones included, but not nodeId itself
   * unless it is a leaf. Every child must carry a nodeID.
   */
  public void registerChangeListenerChildren(ModelInterface mi, int nodeId) {
    // Register all my children
    Element tmp = findNodeOnModel(nodeId);
    if ((tmp != null) && (tmp.hasChildren())) {
      String nodeIdStr;
      List list = tmp.getChildren();
      int childNode;
      for (Iterator i = list.iterator(); i.hasNext();) {
        tmp = (Element) i.next();
        nodeIdStr = tmp.getAttributeValue("nodeID");
        childNode = Integer.parseInt(nodeIdStr);
        if (tmp.hasChildren()) {
          // recursively register my children
          registerChangeListenerChildren(mi, childNode);
        }
        registerChangeListener(mi, new int[]{childNode});
      }
    } else {
      // we are a childless node - register us
      registerChangeListener(mi, new int[]{nodeId});
    }
  }

  public void buildModelData(Element root) {
    Element workingElement = root;
    Element temp;
    if (workingElement.hasChildren()) {
      ListIterator iter;
      List children = workingElement.getChildren();

      // Get the children
      temp = workingElement;
      for (iter = children.listIterator(); iter.hasNext();) {
        temp = (Element) (iter.next());
        // Recurse
        buildModelData(temp);
      }
    } else {
      // if this is a leaf node (no children) look for a few things.
      createFindIndex(workingElement);
      createBooleanIndex(workingElement);
      addValidator(workingElement);
    }
  }

  /**
   * nodeCounts_ is a per-ID tally of instance elements. Only a count of exactly 1 makes an element
   * a search start point, and 0 makes setNodeText skip its search.
   */
  public void buildNodeCount() {
    nodeCounts_ = new int[628];
    buildNodeCount(instanceDoc_.getRootElement());
  }

  private void buildNodeCount(Element root) {
    Element workingElement = root;
    Element temp;
    if (workingElement.hasChildren()) {
      ListIterator iter;
      List children = workingElement.getChildren();

      // Get the children
      temp = workingElement;
      for (iter = children.listIterator(); iter.hasNext();) {
        temp = (Element) (iter.next());
        buildNodeCount(temp);
        if (temp.getAttributeValue(XML_NODE_ID) != null)
          incrementNodeCount(temp);
      }
    } else
      incrementNodeCount(workingElement);
  }

  private void incrementNodeCount(Element temp) {
    if (temp.getAttributeValue(XML_NODE_ID) != null) {
      int incThis = Integer.parseInt(temp.getAttributeValue(XML_NODE_ID));
      nodeCounts_[incThis]++;
    }
  }

  public String toString() {
    String temp = "(";
    temp += getClass().getName() + ") ";
    temp += "commands: " + Utilities.objectArrayToString(commands_.toArray()) + ", ";
    temp += "model file: " + Utilities.convertNull(currentModelFile_);
    temp += ", model doc: " + Utilities.convertNull(modelDoc_);
    temp += ", instance file: " + Utilities.convertNull(currentInstanceFile_);
    temp += ", instance doc: " + Utilities.convertNull(instanceDoc_);
    return temp;
  }

  // takes a string of "first last default" triples separated by spaces or commas,
  // eg. "0 20 1000, 30 30 2000",
  // and an index and returns the default value for the range containing it.
  public String getDefaultForIndex(String rangeDefaults, int index) {
    StringTokenizer tok = new StringTokenizer(rangeDefaults, " ,");

    String ranges;
    String def;
    String returnString = null;
    int lastIndex = 0; // end of range
    int firstIndex = 0; // beginning of range
    while (tok.hasMoreTokens()) {
      ranges = tok.nextToken();
      firstIndex = Integer.parseInt(ranges);
      ranges = tok.nextToken();
      lastIndex = Integer.parseInt(ranges);
      def = tok.nextToken();
      if ((index >= firstIndex)
          && (index <= lastIndex)) {
        returnString = def;
        break;
      }
    }
    return returnString;
  }

  /**
   * Starting a get-all clears any earlier EDG flag, so completion needs a fresh edgReceived call.
   */
  public void getAllStarted() {
    getAllInProgress_ = true;
    edgReceived_ = false;
  }

  public void getAllStopped() {
    getAllInProgress_ = false;
  }

  public void edgReceived() {
    edgReceived_ = true;
  }

  public void registerGetAllStatusListener(GetAllStatusListener aL) {
    getAllStatusListeners_.add(aL);
  }

  public void unRegisteretAllStatusListener(GetAllStatusListener aL) {
    getAllStatusListeners_.remove(aL);
  }

  /**
   * Listeners are iterated over a copy so they can unregister from inside getAllComplete.
   */
  public void notifyGetAllStatusListeners() {
    Vector tmp = new Vector(getAllStatusListeners_);
    Iterator iter = tmp.iterator();
    while (iter.hasNext()) {
      GetAllStatusListener gASL = (GetAllStatusListener) iter.next();
      gASL.getAllComplete();
    }
  }

  public void registerAllChangeListener(ModelInterface mi) {
    // listen to all changes.
    allChangeListeners_.add(mi);
  }

  public void unRegisterAllChangeListener(ModelInterface mi) {
    allChangeListeners_.remove(mi);
  }

  public void notifyAllChangeListeners(ConfigUiCommand cmd) {
    Iterator iter = allChangeListeners_.iterator();
    ModelInterface MI;
    while (iter.hasNext()) {
      MI = (ModelInterface) iter.next();
      try {
        MI.update(cmd);
      } catch (Throwable e) {
        LogManager.error("CpeConfigModel::notifyAllChangeListeners() Problem updating listeners", e);
      }
    }
  }

  /**
   * Both models share one CpeEquipment and the same model file, so their command lists line up and
   * are compared position by position.
   */
  public static String[] compareDatabases(String instance1, String instance2) {
    CpeConfigModel model1 = new CpeConfigModel();
    CpeConfigModel model2 = new CpeConfigModel();

    CpeEquipment cpeEquipment = new CpeEquipment();
    model1.setCpeEquipment(cpeEquipment);
    model2.setCpeEquipment(cpeEquipment);

    model1.loadModelFromProperty("basic_ol_model");
    model2.loadModelFromProperty("basic_ol_model");
    try {
      model1.loadInstance(instance1);
    } catch (FileNotFoundException e) {
      LogManager.error("CpeConfigModel::compareDatabases() failed to load database 1");
      return new String[]{"Failed to load database 1"};
    }
    try {
      model2.loadInstance(instance2);
    } catch (FileNotFoundException e) {
      LogManager.error("CpeConfigModel::compareDatabases() failed to load database 2");
      return new String[]{"Failed to load database 2"};
    }
    ArrayList list = diffCommands(model1.buildCommands(), model2.buildCommands(),
        instance1, instance2);

    return Utilities.castToStringArray(list.toArray());
  }

  /**
   * Children are processed before the element itself. An attributeValue is split on '$'. A piece
   * starting with a letter is replaced by the CpeEquipment field of that name and recorded in
   * usedModelXmlValues_; other pieces are copied as they are. "1:$K$" with K giving "8" yields
   * "1:8".
   */
  public void generateDynamicXml(Element newElement) {
    String newAttrName;
    String miscVal;
    String attrPrefix;
    String attrSuffix;
    String attrRange;
    String attrSeperator;

    if (newElement.hasChildren()) {
      List children = newElement.getChildren();
      Element currentNode;
      for (Iterator i = children.iterator(); i.hasNext();) {
        currentNode = (Element) i.next();
        generateDynamicXml(currentNode);
      }
    }
    newAttrName = newElement.getAttributeValue(CpeConfigModel.XML_GENERATE_ATTRIBUTE);

    if (newAttrName != null) {
      if (newElement.getAttribute(CpeConfigModel.XML_ATTRIBUTE_VALUE) != null) {
        StringTokenizer tokenizer;
        String token;
        // make a new attribute .. with a value.. 
        miscVal = newElement.getAttributeValue(CpeConfigModel.XML_ATTRIBUTE_VALUE);
        StringBuffer buf = new StringBuffer();

        // grab the new attribute value.
        tokenizer = new StringTokenizer(miscVal, "$");
        String returnValue;

        while (tokenizer.hasMoreTokens()) {
          // get the token.
          token = tokenizer.nextToken();
          if (token != null) {
            returnValue = null;
            if (Character.isLetter(token.charAt(0))) {
              // look up in the global table.
              returnValue = cpeEquipmentHandle_.getField(token);
            }
            // build up the attribute value.
            if (returnValue != null) {
              buf.append(returnValue);
              // add the value used to the used hashtable.
              usedModelXmlValues_.put(token, returnValue);
            } else
              buf.append(token);
          }
        }
        newElement.setAttribute(
            new Attribute(newAttrName, buf.toString()));
      } else if (newElement.getAttribute(CpeConfigModel.XML_ATTRIBUTE_RANGE) != null) {
        // Make a new attribute going through a range in the static class.
        // get all the parameters
        String tmpValue;
        String tmpArr[];
        StringBuffer buf = new StringBuffer();
        attrPrefix = newElement.getAttributeValue(CpeConfigModel.XML_ATTRIBUTE_PREFIX);
        attrSuffix = newElement.getAttributeValue(CpeConfigModel.XML_ATTRIBUTE_SUFFIX);
        attrRange = newElement.getAttributeValue(CpeConfigModel.XML_ATTRIBUTE_RANGE);
        attrSeperator = newElement.getAttributeValue(CpeConfigModel.XML_ATTRIBUTE_SEPERATOR);
        if (attrPrefix != null)
          buf.append(attrPrefix);
        try {
          Class c = CpeEquipment.class;
          Method m = c.getMethod(attrRange);
          // invoke the named range method
          tmpArr = (String[]) m.invoke(cpeEquipmentHandle_);
          buf.append(tmpArr[0]);
          for (int i = 1; i < tmpArr.length; i++) {
            tmpValue = tmpArr[i];
            buf.append(attrSeperator);
            buf.append(tmpValue);
          }
        } catch (Exception e) {
          LogManager.error("CpeConfigModel::generateDynamicXml() problem processing " + newAttrName, e);
        }
        if (attrSuffix != null)
          buf.append(attrSuffix);

        newElement.setAttribute(
            new Attribute(newAttrName, buf.toString()));
      }
    }
  }

  public CommandBuilder getBuilder() {
    return getBuilder(instanceDoc_.getRootElement(), new int[0], false);
  }

  public CommandBuilder getBuilder(Element node, int[] indices, boolean includeVM) {
    CommandBuilder builder = new CommandBuilder(this);
    builder.setRoot(node);
    builder.setIndices(indices);
    builder.setIncludeVM(includeVM);
    return builder;
  }

  public static String[] compareRouterDatabases(String instance1, String instance2) {
    CpeConfigModel model1 = new CpeConfigModel();
    CpeConfigModel model2 = new CpeConfigModel();

    CpeEquipment cpeEquipment = new CpeEquipment();
    model1.setCpeEquipment(cpeEquipment);
    model2.setCpeEquipment(cpeEquipment);

    model1.loadModelFromProperty("router_ol_model");
    model2.loadModelFromProperty("router_ol_model");
    try {
      model1.loadInstance(instance1);
    } catch (FileNotFoundException e) {
      LogManager.error("CpeConfigModel::compareDatabases() failed to load database 1");
      return new String[]{"Failed to load database 1"};
    }
    try {
      model2.loadInstance(instance2);
    } catch (FileNotFoundException e) {
      LogManager.error("CpeConfigModel::compareDatabases() failed to load database 2");
      return new String[]{"Failed to load database 2"};
    }
    RouterConfigSettings settings1 = new RouterConfigSettings(model1,
        OvidaActionContainer.ovidaUi.getUsersession(),
        OvidaActionContainer.ovidaUi);
    RouterConfigSettings settings2 = new RouterConfigSettings(model2,
        OvidaActionContainer.ovidaUi.getUsersession(),
        OvidaActionContainer.ovidaUi);

    ArrayList list = diffCommands(settings1.buildCommands(), settings2.buildCommands(),
        instance1, instance2);

    return Utilities.castToStringArray(list.toArray());
  }

  /**
   * Commands are matched by position and compared by their string form. Lists of different length
   * give a single message instead.
   */
  protected static ArrayList diffCommands(ConfigUiCommand[] database1, ConfigUiCommand[] database2,
                                          String instance1, String instance2) {
    // compare results according to database1.. We should be able to assume that the commands
    // produced from database2 are exactly the same as those of database 1 so iterate through them.
    ArrayList differences = new ArrayList();
    ConfigUiCommand command1, command2;
    if (database1.length == database2.length) {
      for (int i = 0; i < database1.length; i++) {
        command1 = database1[i];
        command2 = database2[i];
        // compare strings. If they're different then they're bloody different.
        if (!(command1.toString().equals(command2.toString())))
          differences.add(
              new StringBuffer().append(instance1).append(": ")
                  .append(command1.toString()).append(" ")
                  .append(instance2).append(": ")
                  .append(command2.toString()).toString());
      }
    } else {
      differences.add("Databases contain different numbers of nodes. Cannot compare");
    }
    return differences;
  }

  // A function to match the dom passed in to the model.
  private void matchInstance(Element modelNode, Element attachTo) {
    Element newChild = null;
    Element indexedNode = null;
    int[] indexRange;
    int[] originalRange = null;
    // Create the new instance node.
    Element instanceNode = new Element(modelNode.getName());
    // Get some attributes that we might be interested in.
    String nodeId = modelNode.getAttributeValue(XML_NODE_ID);
    String defaultVal = modelNode.getAttributeValue(XML_DEFAULT);
    String rangeDefault = modelNode.getAttributeValue(XML_RANGE_DEFAULT);
    String version = modelNode.getAttributeValue(XML_VERSION);
    // If the model has a default value then add some text.
    if (defaultVal == null) {
      if ((modelNode.getChildren().size() <= 0) && (nodeId != null))
      // a leaf without a default value is an error unless it is
      // one of a few select nodes
      {
        // ignore certain nodes
        int node = Integer.parseInt(nodeId);
        if (!((node == NodeConstants.RING_BACK_EXTENSION_NODE) ||
            (node == NodeConstants.RING_BACK_LINE_NODE) ||
            (node == NodeConstants.VB_MESSAGE_DURATION_NODE) ||
            (node == NodeConstants.VB_MESSAGE_COPIES_NODE) ||
            (node == NodeConstants.VB_NUM_MESSAGES_NODE) ||
            (node == NodeConstants.V_B_NUM_NEW_MESSAGES_NODE) ||
            (node == NodeConstants.VM_MESSAGES_NODE))
        )
          LogManager.error("matchInstance::" + "No defaultVal for node: " + modelNode.getName());
      }
    }
    // First, we have to check the index attribute in the model node.
    // if there is no index then we can check the rangeDefault.
    else { // they're not null
      if ((rangeDefault != null) && (modelNode.getAttribute(CpeConfigModel.XML_INDEX) == null)) {
        String index = null;
        Element currentNode = attachTo;
        // find the index of the parent
        while (index == null) {
          index = currentNode.getAttributeValue(XML_INDEX);
          currentNode = currentNode.getParent();
        }
        int i = Integer.parseInt(index);
        String rangeVal = getDefaultForIndex(rangeDefault, i);
        // use the rangeDefault value for this index if there is one,
        // otherwise the default value
        if (rangeVal != null)
          instanceNode.setText(rangeVal);
        else
          instanceNode.setText(defaultVal);
      } else {
        // If we have no rangeDefault, but the attribute index
        // is not null then we have to check out if 
        // this node is indexed and hence has to be skipped
        // And can be used with no default value.
        if (modelNode.getAttribute("index") == null)
          instanceNode.setText(defaultVal);
      }
    }
    // generate some stuff for this node.
    if (nodeId != null)
      instanceNode.setAttribute(new Attribute(XML_NODE_ID, nodeId));
    if (version != null) {
      instanceNode.setAttribute(new Attribute(XML_VERSION, version));
    }
    // check if node exists
    Element test = attachTo.getChild(instanceNode.getName());

    // weird test in here for unique stuff.
    // if the nodeID has been set then do a special test.
    String nodeIDTmp = modelNode.getAttributeValue(XML_NODE_ID);
    if (nodeIDTmp != null) {
      int node = Integer.parseInt(nodeIDTmp);

      // Node 227 is looked up anywhere in the instance rather than only under attachTo.
      if (node == NodeConstants.FLEXIBLE_NUMBERING_NODE) {
        // node 227 is now unique so its a separate node ... strange case but true.
        // get the node in the main tree
        test = findNode(node);
      }
    }
    // if it doesn't exisit.
    if (test == null) {
      // we arrive here if we have added a node to the model part way through development.
      // The instance has been created in its oiginal form. Might it be useful to have the node
      // generated in the tree ? No because there will be recursion amongst the indices which would generate
      // a whole lot of complexity. Therefore, skip till the next round of 'match database'
      // Attach this node to the parent
      // This is only possible of the node is NON indexed.
      // Adding one more silly case to deal with.. protected groups
      // we need to build them in the correct order
      addNodeToCorrectPosition(modelNode, attachTo, instanceNode);
    } else { // doesn't get executed if its an indexed node.
      // Kept elements keep their text, but the number tables and logical numbers in them are
      // rescaled from the values the instance was built with to the current ones.
      instanceNode = test;
      // Scale the table nodes that hold numbering to the current values.
      String str = instanceNode.getAttributeValue(XML_NODE_ID);
      if (str != null) {
        int nodeNum = Integer.parseInt(str);
        if (nodeNum == NodeConstants.FLEXIBLE_NUMBERING_NODE) {
          // call scale numbering at this node
          String text = instanceNode.getText();
          String resultText = FlexibleNumberingTableModel.scaleNumbering(text);
          instanceNode.setText(resultText);
        } else if (nodeNum == NodeConstants.MANAGER_SECRETARY_NODE) {
          // call manager secretary.
          String text = instanceNode.getText();
          String resultText = ManagerSecretaryTableModel.scaleManagerSecretary(text);
          instanceNode.setText(resultText);
        } else if (nodeNum == NodeConstants.PHYSICAL_PORT_NODE) {
          String text = instanceNode.getText();
          String resultText = PhysicalPortMappingTableModel.scalePortMapping(text);
          instanceNode.setText(resultText);
        } else if (nodeNum == NodeConstants.EXTN_PAIRING_NODE) {
          String text = instanceNode.getText();
          String resultText = ExtnPairingTableModel.scaleExtnPairing(text);
          instanceNode.setText(resultText);
        }
      }
      String genAttrString = modelNode.getAttributeValue(XML_GENERATE_ATTRIBUTE);
      // The text is treated as a logical number only when the generated attribute is named
      // "default" and comes from an attributeValue.
      if ((genAttrString != null) && (genAttrString.equalsIgnoreCase(XML_DEFAULT))) {
        // ok check if the generate attribute is a range token.
        if (modelNode.getAttributeValue(XML_ATTRIBUTE_VALUE) != null) {
          String text = instanceNode.getText();
          String resultText = scaleLogicalNumberToCurrentValue(text);
          instanceNode.setText(resultText);
        }
      }
      // Special case where one of the node values is an "extension choice"
      // value: scale every component of the string.
      String strExtnChoice = modelNode.getAttributeValue("extensionchoice");
      // Each '|' separated part must be numeric, since each one is rescaled.
      if (strExtnChoice != null) {
        // To split the string.
        String text = instanceNode.getText();
        String[] internalTextStrings = Utilities.stringToStringArray(text, "|");
        String tempStr;
        // Loop through the components.
        for (int i = 0; i < internalTextStrings.length; i++) {
          tempStr = internalTextStrings[i];
          tempStr = scaleLogicalNumberToCurrentValue(tempStr);
          internalTextStrings[i] = tempStr;
        }
        // build the string again
        String replacementStr = Utilities.stringArrayToString(internalTextStrings, "|");
        instanceNode.setText(replacementStr);
      }
    }
    // Get the indices of the model
    Attribute indexingAttribute;
    if ((indexingAttribute = modelNode.getAttribute(XML_INDEX)) != null) {
      // if indexed attribute exists
      indexRange = getRange(indexingAttribute);
      // Attribute is generated or not It is generated
      Attribute generatedAttribute = generateOriginalDatabaseAttribute(modelNode);
      // If there is a generated attribute
      //and its like index
      if ((generatedAttribute != null) && generatedAttribute.getName().equals(XML_INDEX)) {
        originalRange = getRange(generatedAttribute);
      }
      //Indexed start boundry index end boundry
      for (int k = 0; k < indexRange.length; k += 2) {
        // Indexed start boundry index end boundry
        int start = indexRange[k];
        int end = indexRange[k + 1];
        int originalStart = start;
        int originalEnd = end;
        // If this index is composite
        if (originalRange != null) {
          originalStart = originalRange[k];
          originalEnd = originalRange[k + 1];
        }
        for (int i = start; i <= end; i++) {
          // If the range is growing to accomodate an index just above the last one in the new range
          // we need to change indices of other nodes
          if ((i > originalEnd) && (originalStart == start)) {
            Element temp;
            String nodeIndex;
            int index;
            List children = instanceNode.getChildren();
            ListIterator iter = children.listIterator();
            while (iter.hasNext()) {
              // Get the next indexed node
              temp = (Element) iter.next();
              // get the index of this node
              nodeIndex = temp.getAttributeValue(XML_INDEX);
              if (nodeIndex != null) {
                // parse to an int
                index = Integer.parseInt(nodeIndex);
                // Only need to renumber nodes with indices
                // greater than current index
                if (index >= i) {
                  index++;
                  temp.setAttribute(XML_INDEX, Integer.toString(index));
                  temp.setName(new StringBuffer()
                      .append(modelNode.getName())
                      .append('_').append(Integer.toString(index)).toString());
                }
              }
            }
          }
          // Add indices that might be missing
          indexedNode = new Element(
              new StringBuffer(modelNode.getName())
                  .append('_').append(i).toString());
          // Set the index Atrribute
          indexedNode.setAttribute(XML_INDEX, Integer.toString(i));
          // see if we can find this node in the current filesetup.
          // look for a tag with this attribute.
          Element foundElement = instanceNode.getChild(indexedNode.getName());
          // This element does not exist. generate it.
          if (foundElement == null) {
            // Set its value (if any) from the rangeDefaults attribute
            if (rangeDefault != null) {
              String instanceVal = getDefaultForIndex(rangeDefault, i);
              // use the range value for this index if there is one,
              // otherwise the default value
              if (instanceVal != null)
                indexedNode.setText(instanceVal);
              else if (defaultVal != null)
                indexedNode.setText(defaultVal);
            } else {
              if (defaultVal != null)
                indexedNode.setText(defaultVal);
            }
            // Add this indexed node to the parent.
            addIndexToCorrectPosition(instanceNode, indexedNode);
          } else
            indexedNode = foundElement;
          // if the range has shrunk, delete the indices above the new end.
          if ((i == (end - 1)) && (end < originalEnd))
            removeIndexes(end, originalEnd, indexedNode.getParent(),
                modelNode);
          // If the child node has any more children (i.e. its not a leaf node) 
          // we need to recurse.
          if (modelNode.hasChildren()) {
            List children = modelNode.getChildren();
            ListIterator iter = children.listIterator();
            Element current;
            while (iter.hasNext()) {
              current = (Element) iter.next();
              // At this point each node is indexed.
              matchInstance(current, indexedNode);
            }
          }
        }  // end for
      } // end for
    } else {
      // If the child node has any more children (i.e. its not a leaf)  we need to recurse.
      if (modelNode.hasChildren()) {
        List children = modelNode.getChildren();
        ListIterator iter = children.listIterator();
        Element currentNode;
        while (iter.hasNext()) {
          currentNode = (Element) iter.next();
          matchInstance(currentNode, instanceNode);
        }
      }
    }
  }

  /**
   * Rebuilds attachToNode's children with newNode inserted in model order. It walks the instance
   * children alongside the model siblings, and the first name mismatch marks where newNode goes;
   * with no mismatch it is appended at the end. This assumes the instance children already follow
   * model order.
   */
  private void addNodeToCorrectPosition(Element modelNode, Element attachToNode, Element newNode) {
    // need to do a diff algorithm here because of silly ordering requirements.
    List attachToChildren = attachToNode.getChildren();
    List modelNodeList = modelNode.getParent().getChildren();
    ArrayList fixedNodes = new ArrayList();
    Iterator modelTree = modelNodeList.iterator();
    Element currentAttachToNode;
    boolean added = false;
    Element currentModelNode;
    for (Iterator attachTree = attachToChildren.iterator(); attachTree.hasNext();) {
      currentAttachToNode = (Element) attachTree.next();
      currentModelNode = null;
      // If there is a node in the tree
      if (modelTree.hasNext())
        // Grab the next model node (into the tree)
        currentModelNode = (Element) modelTree.next();
      else {
        // Probably safe to compare with itself (because only if the model has it)
        currentModelNode = currentAttachToNode;
      }
      // If we havn't added the new node yet then we should try to deal with it.
      if (!added) {
        // note where the new node should fit it and add it in.
        if (currentModelNode.getName().equals(currentAttachToNode.getName()))
          fixedNodes.add(currentAttachToNode);
          // The node does not equal the existing node in the instance document
        else {
          // so lets find out where this one comes in the ordering. Put it there.
          fixedNodes.add(newNode);
          fixedNodes.add(currentAttachToNode);
          if (modelTree.hasNext()) {
            currentModelNode = (Element) modelTree.next();
          }
          added = true;
        }
      } else {
        // already placed the new node so just add it in
        fixedNodes.add(currentAttachToNode);
      }
    }
    if (!added) fixedNodes.add(newNode);
    // If we use removeChildren without clearing the underlying data, we wreak it !
    // we create dud children.
    attachToNode.removeChildren();
    attachToChildren.clear();
    // Now add the nodes back in the new order.
    for (Iterator iterator = fixedNodes.iterator(); iterator.hasNext();
         ) {
      // Each element re-added here was detached above; an element still attached would be refused.
      Element e = (Element) iterator.next();
      try {
        attachToNode.addContent(e);
      } catch (Exception exp) {
        // dont think this can happen.
        LogManager.error("CpeConfigModel::addIndexToCorrectPosition() Add content failed ", exp);
      }
    }
  }

  // This will remove indices between the specified indices from the node and relabel the names
  // of the surrounding ones.
  private void removeIndexes(int bottom, int top, Element parentNode, Element modelNode) {
    // get the children and do a big loop.
    List children = parentNode.getChildren();

    ArrayList newOrder = new ArrayList();
    String indexString1, indexString2;
    int index1, index2;
    int differance = 0;

    for (Iterator iterator = children.iterator(); iterator.hasNext();) {
      Element node = (Element) iterator.next();

      indexString1 = node.getAttributeValue(XML_INDEX);
      index1 = Integer.parseInt(indexString1);
      if ((index1 <= bottom) || (index1 > top)) {
        // keep indices outside the removed range and renumber them.
        index2 = index1 - differance;
        indexString2 = Integer.toString(index2);
        node.setAttribute(XML_INDEX, indexString2);
        node.setName(new StringBuffer()
            .append(modelNode.getName())
            .append('_').append(Integer.toString(index2)).toString());
        newOrder.add(node);
      } else
        differance += 1;
    }
    // All children are detached first, because JDOM refuses to add an element that still has a
    // parent.
    parentNode.removeChildren();
    for (Iterator iterator = newOrder.iterator(); iterator.hasNext();) {
      Element toAdd = (Element) iterator.next();
      try {
        parentNode.addContent(toAdd);
      } catch (Exception e) {
        LogManager.error("CpeConfigModel::removeindexes() Exception while rebuilding elements", e);
        // dont think this can happen.
      }
    }
  }

  // this is the one that gets called back in the model gui. This would be after you've chosen
  // the model file and an instance (to be inserted into the model).
  public void matchDomInstance() {
    Document instanceDoc = null;
    if (modelDoc_ != null) {
      Element modelRoot = modelDoc_.getRootElement();
      Element instance = null;

      Document doc = instanceDoc_;
      // Setup the indexfinder
      Element rootNode = instanceDoc_.getRootElement();
      initialise();
      // read in the used model xml values.
      readUsedInstanceXmlValues();
      // compare the read in values to the current values.
      // IMPORTANT ASSUMPTION: The used model xml values are a complete list of all 
      // the xml used in generating the current instance. This method is infinitely better
      // if this assumption is correct. However, if this assumption is false we comparing in the
      // opposite (instance loading) case will fix up any previous errors.
      if (!compareUsedInstanceXmlValuesToCurrent()) {
        // values are different. Do the generation.
        matchInstance(modelRoot, rootNode);
        // write the usedModelXmlValues_ to the instance doc.
        Element fileRoot = instanceDoc_.getRootElement();
        usedInstanceXmlValues_ = new Hashtable(usedModelXmlValues_);
        writeUsedInstanceXmlValues(fileRoot);
      }
      // set the instance document
      instanceDoc_ = new Document(rootNode);
      // set up the search stuff just in case we want to use it in some other task
      // because the instance is known to have changed.
      buildNodeCount();
      buildModelData(modelRoot);
      createSearchStartPoints();
    } else {
      throw new RuntimeException(MODEL_NOT_LOADED);
    }
  }

  /**
   * Rebuilds a generated attribute as it was when the instance was made. attributeValue pieces
   * come from the values recorded in the instance, then from market defaults. The range form still
   * calls the current CpeEquipment method. Returns the attribute without setting it, or null when
   * the element generates none.
   */
  public Attribute generateOriginalDatabaseAttribute(Element newElement) {
    String newAttrName;
    String miscVal;
    String attrPrefix;
    String attrSuffix;
    String attrRange;
    String attrSeperator;
    Attribute temp = null;
    newAttrName = newElement.getAttributeValue(CpeConfigModel.XML_GENERATE_ATTRIBUTE);

    if (newAttrName != null) {
      if (newElement.getAttribute(CpeConfigModel.XML_ATTRIBUTE_VALUE) != null) {
        StringTokenizer tokenizer;
        String token;
        // make a new attribute .. with a value.. 
        miscVal = newElement.getAttributeValue(CpeConfigModel.XML_ATTRIBUTE_VALUE);
        StringBuffer buf = new StringBuffer();

        // grab the new attribute value.
        tokenizer = new StringTokenizer(miscVal, "$");
        String returnString;

        while (tokenizer.hasMoreTokens()) {
          String rangeString = null;
          // get the token.
          token = tokenizer.nextToken();

          // see what value was used last time.
          returnString = (String) usedInstanceXmlValues_.get(token);

          if (returnString == null) {
            // K so it wasn't used last time. Lets see if its a normal xml attribute.
            if (Character.isLetter(token.charAt(0))) {
              // look up in the market defaults table.
              returnString = cpeEquipmentHandle_.getFieldMarketDefault(token);

            }
          }
          // build up the attribute value.
          if (returnString != null) {
            buf.append(returnString);
          } else
            buf.append(token);
        }
        temp = new Attribute(newAttrName, buf.toString());
      } else if (newElement.getAttribute(CpeConfigModel.XML_ATTRIBUTE_RANGE) != null) {
        // Make a new attribute going through a range in the static class.
        // get all the parameters
        String tmpValue;
        String tmpArr[];
        StringBuffer buf = new StringBuffer();
        attrPrefix = newElement.getAttributeValue(CpeConfigModel.XML_ATTRIBUTE_PREFIX);
        attrSuffix = newElement.getAttributeValue(CpeConfigModel.XML_ATTRIBUTE_SUFFIX);
        attrRange = newElement.getAttributeValue(CpeConfigModel.XML_ATTRIBUTE_RANGE);
        attrSeperator = newElement.getAttributeValue(CpeConfigModel.XML_ATTRIBUTE_SEPERATOR);
        if (attrPrefix != null)
          buf.append(attrPrefix);
        try {
          Class c = CpeEquipment.class;
          Method m = c.getMethod(attrRange);
          // invoke the named range method
          tmpArr = (String[]) m.invoke(cpeEquipmentHandle_);
          buf.append(tmpArr[0]);
          for (int i = 1; i < tmpArr.length; i++) {
            tmpValue = tmpArr[i];
            buf.append(attrSeperator);
            buf.append(tmpValue);
          }
        } catch (Exception e) {
          LogManager.error("CpeConfigModel::generateDynamicXml() problem processing " + newAttrName, e);
        }
        if (attrSuffix != null)
          buf.append(attrSuffix);

        temp = new Attribute(newAttrName, buf.toString());
      }
    }
    return temp;
  }

  /**
   * Inserts node among index-ordered children by its index value. An existing child with the same
   * index is replaced, and a node above all others goes last. All children must carry an index
   * attribute.
   */
  public void addIndexToCorrectPosition(Element parentNode, Element node) {
    String nodePositionStr = node.getAttributeValue(XML_INDEX);
    int nodePosition = Integer.parseInt(nodePositionStr);
    List indexChildren = parentNode.getChildren();
    ArrayList newFixedNodes = new ArrayList(indexChildren.size() + 1);

    boolean added = false;
    Element currentIndexChild;
    int currentModelNodePosition;
    for (Iterator iterator = indexChildren.iterator(); iterator.hasNext();) {
      currentIndexChild = (Element) iterator.next();
      currentModelNodePosition = Integer.parseInt(currentIndexChild.getAttributeValue(XML_INDEX));

      if (currentModelNodePosition < nodePosition) {
        newFixedNodes.add(currentIndexChild);
      } else if (currentModelNodePosition == nodePosition) {
        // an existing child with the same index is dropped.
      } else if (currentModelNodePosition > nodePosition) {
        if (added) {
          // add the existing element
          newFixedNodes.add(currentIndexChild);
        } else {
          // add the model node
          newFixedNodes.add(node);
          // my work here is done ..
          // add the old stuff
          newFixedNodes.add(currentIndexChild);
          added = true;
        }
      }
    }
    if (!added) {
      // this is again to take care of the node being last in the arraylist
      newFixedNodes.add(node);
    }
    // All children are detached before the new order is added back, since attached elements cannot
    // be added again.
    parentNode.removeChildren();
    for (Iterator iterator = newFixedNodes.iterator(); iterator.hasNext();
         ) {
      Element e = (Element) iterator.next();
      try {
        parentNode.addContent(e);
      } catch (Exception exp) {
        // Catch the unlikely exception.
        // dont think this can happen.
        LogManager.error("CpeconfigModel::AddIndextoCorrectPosition() Exception occured while building new list", exp);
      }
    }
  }

  // Get the database value. If null then go the market default.
  public String getOriginalDatabaseValue(String key) {
    String returnValue = null;
    returnValue = (String) usedInstanceXmlValues_.get(key);
    if (returnValue == null) {
      returnValue = cpeEquipmentHandle_.getFieldMarketDefault(key);
    }
    return returnValue;
  }

  // The reason this method exists is because the plan that holds numbers
  // might have been generated with different extension numbers.
  // We have to scale them according to the current database preferences.
  // At the same time we are risking accidentally scaling regular numbers.
  // To combat this we check this range straight after since for the phones
  // the ranges are in the bottom 65 lines. For conference and park however
  // there might be a problem.
  public String scaleLogicalNumberToCurrentValue(String originalNumberStr) {
    String origFirstWiredExtension = getOriginalDatabaseValue("FIRST_LOGICAL_WIRED_EXTENSION");
    String origLastWiredExtension = getOriginalDatabaseValue("LAST_LOGICAL_WIRED_EXTENSION");
    String origFirstISDNLine = getOriginalDatabaseValue("FIRST_LOGICAL_ISDN_EXTENSION");
    String origLastISDNLine = getOriginalDatabaseValue("LAST_LOGICAL_ISDN_EXTENSION");
    String origFirstGroupNumber = getOriginalDatabaseValue("FIRST_RING_GROUP_NUMBER");

    String returnValue;
    int origFirst = Integer.parseInt(origFirstWiredExtension);
    int origLast = Integer.parseInt(origLastWiredExtension);
    int origISDNFirst = Integer.parseInt(origFirstISDNLine);
    int origISDNLast = Integer.parseInt(origLastISDNLine);
    int origFirstGroupNo = Integer.parseInt(origFirstGroupNumber);
    int userFirst = CpeEquipment.FIRST_LOGICAL_WIRED_EXTENSION;
    int userISDNFirst = CpeEquipment.FIRST_LOGICAL_ISDN_EXTENSION;
    int userFirstGroupNo = CpeEquipment.FIRST_RING_GROUP_NUMBER;

    int originalVal = Integer.parseInt(originalNumberStr);
    // Now let's do a test to see if the original number is within the bottom 65 lines.
    if ((originalVal >= origFirst) && (originalVal <= origLast)) {
      int offset = originalVal - origFirst;
      returnValue = Integer.toString(userFirst + offset);
    }
    // test if we're in the ISDN ranges.
    else if ((originalVal >= origISDNFirst) && (originalVal <= origISDNLast)) {
      int offset = originalVal - origISDNFirst;
      returnValue = Integer.toString(userISDNFirst + offset);
    }
    // test if we're in the ring group range.
    else if ((originalVal >= origFirstGroupNo) && (originalVal <= (origFirstGroupNo + CpeEquipment.RING_GROUP_COUNT))) {
      int offset = originalVal - origFirstGroupNo;
      returnValue = Integer.toString(userFirstGroupNo + offset);
    }
    // if the above tests failed. Ok then! just as I suspected, This is not set in the user's numbering range
    // i.e. it is a system number.
    else {
      returnValue = originalNumberStr;
    }
    return returnValue;
  }

  /**
   * The build number is the text after the first ": " in the bundle string, e.g. "Build: 123"
   * gives "123".
   */
  private String getOvidaBuildNo() {
    String versionString = Localiser.getBundle(Localiser.ABOUT_BUNDLE).getString("ovida_software_build");
    String buildNo = "";
    if (versionString == null) {
      LogManager.warning("CpeConfigModel::getOvidaBuildNo(): Could not obtain build number!");
      buildNo = "unknown";
    } else {
      buildNo = versionString.substring(versionString.indexOf(": ") + 2);
    }
    return buildNo;
  }

  /**
   * False when no values were read or the instance has no build key.
   */
  public boolean isInstanceBuildNoCurrent() {
    String currentBuildNo = getOvidaBuildNo();
    if (usedInstanceXmlValues_ != null) {
      String instanceBuildNo = (String) usedInstanceXmlValues_.get(KEY_OVIDA_BUILD);
      if (instanceBuildNo != null) {
        return currentBuildNo.equals(instanceBuildNo);
      } else {
        return false;
      }
    } else {
      return false;
    }
  }
}
