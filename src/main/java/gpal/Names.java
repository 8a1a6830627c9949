package gpal;

/**
 * Tag and attribute names shared by XML reading and writing. Several values repeat ("name",
 * "watch", "net"), so an attribute's meaning depends on the element it sits on, and changing one
 * value changes every element that uses it.
 */
public interface Names { 	//contains all names

    // entity attributes
    String ENTITY_ID = "id";
    /**
     * Holds one of the three ENTITY_TYPE_ values below; measures are written with "text".
     */
    String ENTITY_TYPE = "type";
    String ENTITY_TYPE_NODE = "node";
    String ENTITY_TYPE_TEXT = "text";
    String ENTITY_TYPE_CONNECTOR = "connector";
    String ENTITY_CLASSNAME = "classname";
    String ENTITY_PATH = "path";
    
  //definitions of places
    String PLACE_TAGNAME = "place";
    String PLACE_CAPACITY = "capacity";
    String PLACE_TOKENTYPE = "tokentype";
    String PLACE_QUEUE = "queue";
    /**
     * Same value as TRANSITION_WATCH and MEASURE_WATCH.
     */
    String PLACE_WATCH = "watch";
    String PLACE_INITIALMARKING = "initialMarking";

    //definitions of labels
    String LABEL_TAGNAME = "label";
    String LABEL_TEXT = "text";

    // definition of graphics
    String GRAPHICS_TAGNAME = "graphics";

    // definitions of arcs
    String ARC_TAGNAME = "arc";
    String ARC_FROMNODE = "fromNode";
    String ARC_TONODE = "toNode";
    String ARC_INSCRIPTION = "inscription"; 

    // definitions of transitions
    String TRANSITION_GLOBALGUARD = "globalGuard";
    String TRANSITION_LOCALGUARD = "localGuard";
    String TRANSITION_TIMEGUARD = "timeGuard";
    String TRANSITION_WATCH="watch";
    String TRANSITION_TAKEFIRST = "takeFirst";
    String TRANSITION_SPECTYPE = "specType";
	/**
	 * Like the other TRANSITION_ names, these logfile names are transition attributes.
	 */
	String TRANSITION_SERVERTYPE = "serverType";
	String TRANSITION_LOGFILENAME = "logfileName";
	String TRANSITION_LOGFILEDESCRIPTION = "logfileDescription";
	String TRANSITION_LOGFILEEXPRESSION = "logfileExpression";
    String TRANSITION_DISPLAYEXPRESSION = "displayExpression";
    String TRANSITION_MANUALCODE = "manualCode";

    // definitions of immediate transitions
    String IMMEDIATETRANSITION_TAGNAME = "immediateTransition";
    String IMMEDIATETRANSITION_WEIGHT = "weight";
    String IMMEDIATETRANSITION_PRIORITY = "priority";

    // definitions of timed transitions
    String TIMEDTRANSITION_TAGNAME = "timedTransition";
    String TIMEDTRANSITION_DELAY = "delay";
    String TIMEDTRANSITION_TIMEFUNCTION = "timeFunction";

    // definitions of substitution transitions
    String SUBTRANS_TAGNAME = "substitutionTransition";
    String SUBTRANS_REPLICATION = "replication";

    // definitions of nets
    String NET_GRIDACTIVE = "gridActive";
    String NET_SHARPEDGES = "sharpEdges";
    String NET_NETCLASS = "netclass";  // marks net definition as being (SCPN)
    /**
     * Value of the netclass attribute that marks an SCPN net.
     */
    String NET_SCPN = "SCPN";

	
	// definitions of replicate-nets 
    String SUBTRANS_REPL_TAGNAME = "net";

    // definitions for parameterizable modules
	/**
	 * The tag used to identify a module in the read XML file.
	 */
    String MODULE_TAGNAME = "module";    
    /**
     * The XML tag name for the module name attribute.
     */
    String MODULE_NAME = "name";
    
    /**
     * The xml tag used to identify the module Implementation
     */
    String MODULEIMPLEMENTATION_TAGNAME = "net";
    
    /**
     * The xml tag name for a module instance.
     */
    String MODULEINSTANCE_TAGNAME = "moduleInstance";
    /**
     * The module instance 'module' attribute name.
     */
    String MODULEINSTANCE_MODULE = "module";
    /**
     * The name of the net implementation to be used for the module.
     */
    String MODULEINSTANCE_IMPLEMENTATION = "implementation";
	/**
	 * The XML tag used to identify a modulePin node. 
	 */
	String MODULEPIN_TAGNAME = "modulePin";
	
	/**
	 * '<parameter>'
	 * 
	 */
	String PARAMETER_TAGNAME = "parameter";
	
	/**
	 * '<parameter name="..." ...>
	 */
	String PARAMETER_NAME = "name";
	/**
	 * '<parameter dataType="...">
	 */
	String PARAMETER_DATATYPE = "dataType";
	/**
	 * '<parameter defaultValue="...">'
	 */
	String PARAMETER_DEFAULTVALUE = "defaultValue";
	/**
	 * '<parameter description="...">'
	 */
	String PARAMETER_DESCRIPTION = "description";
	
	/**
	 * The xml tag name for a record tokentype.
	 */
	String RECORDTOKENTYPE_TAGNAME = "recordTokentype";
	/**
	 * The record tokentype name attribute.
	 */
	String RECORDTOKENTYPE_NAME = "name";
	/**
	 * Name of the subtag used to declare a record attribute.
	 */
	String RECORDTOKENTYPE_ATTR_TAGNAME = "attribute";
	/**
	 * Attributes of each attribute subtag inside a record tokentype.
	 */
	String RECORDTOKENTYPE_ATTR_NAME = "name";
	String RECORDTOKENTYPE_ATTR_DATATYPE = "dataType";
	
	/**
	 * The xml tag name for a parameter value.
	 */
	String PARAMETERVALUE_TAGNAME = "parameterValue";
	/**
	 * The attribute name for the parameter name.
	 */
	String PARAMETERVALUE_NAME = "name";
	/**
	 * The attribute name for the parameter value.
	 */
	String PARAMETERVALUE_VALUE = "value";
	
	/**
	 * The typedef name attribute.
	 */
	String TYPEDEF_NAME = "name";
	
	/**
	 * '<definition>'
	 */
	String DEFINITION_TAGNAME = "definition";
	/**
	 * '<definition name="...">'
	 */
	String DEFINITION_NAME = "name";
	/**
	 * '<definition expression="...">'
	 */
	String DEFINITION_EXPRESSION = "expression";
	
	/**
	 * '<measure>'
	 */
	String MEASURE_TAGNAME = "measure";
	/**
	 * '<measure eval="...">
	 */
	String MEASURE_EVAL = "eval";
	/**
	 * '<measure watch="...">'
	 */
	String MEASURE_WATCH = "watch";

	/**
	 * '<measure result="...">'
	 */
	String MEASURE_RESULT = "result";

	/**
	 * The xml tag name for a comment element.
	 */
	String COMMENT_TAGNAME = "comment";
	/**
	 * The comment text.
	 */
	String COMMENT_TEXT = "commentText";

	/**
	 * A libImport element names its file in the filename attribute.
	 */
	String LIBIMPORT_TAGNAME = "libImport";
	String LIBIMPORT_FILENAME = "filename";
	
	/**
	 * Example: "x_1" fits, while "_x" and "1x" do not, since the first character must be a letter.
	 */
	String REGULAR_EXPRESSION_NAMES = "[a-zA-Z][_a-zA-Z0-9]*";	// 1st: letter, rest: alphanumeric or '_'.
	/**
	 * Example: "net-1.xml" and "net-1" fit, but "a.b.xml" does not, since a dot may appear only in
	 * one final .xml or .tmp.
	 */
	String REGULAR_EXPRESSION_FILENAMES = "[a-zA-Z0-9\\-\\_]+(\\.xml|\\.tmp)?"; // alphanumeric, '-' or '_', optionally ending in .xml or .tmp


}
