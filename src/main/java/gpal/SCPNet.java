/*
 * Holds a top-level SCPN net loaded from XML: on top of the base net's elements it reads record
 * token types, library imports, modules and parameters. Lookups by name check this net first and
 * then each imported net in import order. Most constructors read the XML and then call prepare(),
 * which prepares every kind of element in a fixed order and shows the first failure in a dialog.
 * getXMLDocument writes a fresh document and updateXmlElement rewrites only the parameter children
 * of the loaded element. Methods named iterateAll or getAll flatten substitution-transition
 * replications, or imported nets, into one collection.
 */
package gpal;

import gpal.errors.NetError;
import gpal.errors.RecursiveRecordToketypeRefError;
import gpal.exceptions.ManualCodeException;
import gpal.exceptions.XMLException;
import gpal.modules.Module;
import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;
import gpal.util.XmlHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SCPNet extends Net implements Parameterizable {
	protected List<RecordTokentype> tokentypes = new ArrayList<RecordTokentype>();
	/**
	 * Name of the transition whose manual code failed in the last prepare(); reset to "" at the
	 * start of each prepare().
	 */
	protected String focusElement="";
	/**
	 * Scratch list that iterateAllBaseTypes clears and refills on every call.
	 */
	protected List<String> basetypes= new ArrayList<String>();
	protected List<Module> modules = new ArrayList<Module>();
	protected List<LibImport> libImports = new ArrayList<LibImport>();
	protected File xmlFile = null;
	protected ParameterContainer parameters;

	/**
	 * Counter shared by every net instance, used by getNewId and so by each getXMLDocument call.
	 */
	private static long nextId = 0;
	
	private ParameterValueContainer parameterValues;
	
	/**
	 * Root element the net was read from; updateXmlElement needs it, and only the file-loading and
	 * Element constructors set it.
	 */
	private Element element = null;
	
	/**
	 * Limits how many import hops the collectAll token type and module walks follow.
	 */
	public static final int MAX_RECURSION_DEPTH = 10;

	/**
	 * Parses the file and prepares the net at once; parse failures surface as SCPNException or
	 * XMLException.
	 */
	public SCPNet(File xmlFile) {
		this.xmlFile = xmlFile;
		parameters = new ParameterContainer(this);
		parameterValues = new ParameterValueContainer(this,this);
		loadXmlFile(xmlFile);
		prepare();
	}
	
	/**
	 * Keeps the given element so updateXmlElement can later rewrite it in place; xmlFile is stored
	 * but not read.
	 */
	public SCPNet(Element xml, File xmlFile) {
		this.xmlFile = xmlFile;
		element = xml;
		parameters = new ParameterContainer(this);
		parameterValues = new ParameterValueContainer(this,this);
		loadXml(xml);
		prepare();
	}
	
	/**
	 * With loadAtCreation false, nothing is parsed or prepared and element stays null until loaded
	 * elsewhere.
	 */
	public SCPNet(File xmlFile, boolean loadAtCreation) {
		this.xmlFile = xmlFile;
		parameters = new ParameterContainer(this);
		parameterValues = new ParameterValueContainer(this,this);
		if(loadAtCreation) {
			loadXmlFile(xmlFile);
			prepare();
		}
	}

	/**
	 * creates an empty SCPNet object (not bound to any XML file)
	 */
	public SCPNet() {
		// Fixed file name that no code here reads; element stays null, so updateXmlElement throws
		// on such a net.
		xmlFile = new File("dummyfilename.xml");
		parameters = new ParameterContainer(this);
		parameterValues = new ParameterValueContainer(this,this);
	}	

	private void loadXmlFile(File file) {
		try {
			Document doc = XmlHelper.documentBuilder().parse(file);
			element = doc.getDocumentElement();
			loadXml(element);
		} catch(SCPNException ex) {
			throw ex;
		} catch(SAXException ex) {
			throw new XMLException(ex);
		} catch(IOException ex) {
			throw new SCPNException("Error loading net file: " + ex.getMessage(), ex);
		}
	}
	
	/**
	 * Gives the base net first chance at each element; returns true when either it or one of the
	 * branches below handled the element, false for unknown names.
	 */
	protected boolean loadXmlElement(Element e) {
		if(!super.loadXmlElement(e)) {
			String nodeName = e.getNodeName();
			if(nodeName.equals("recordTokentype")) {
				RecordTokentype rtt = new RecordTokentype(e);
				addTokentype(rtt);
			} else if(nodeName.equals("libImport")) {
				LibImport li = new LibImport(e);
				addLibImport(li);
				// The import is prepared as soon as it is read, before the rest of the file's
				// elements.
				li.prepare();
			} else if(nodeName.equals("module")) {
				Module mod = new Module(e);
				addModule(mod);
			} else if(nodeName.equals("parameter")) {
				addParameter(new Parameter(this, e));
			} else {
				return false;
			}
		}
		// Return true if the above if or else-if was true
		return true;
	}
	
	// Search for a place with the specified id on the actual level of the hierarchy
	public Place findPlaceById(String id) {
		for(int idx = 0; idx<places.size(); idx++) {
			Place p = places.get(idx);
			if(p.getId().equals(id)) {
				return p;
			}
		}
		return null;
	}
	
	// Search for a transition with the specified id on the actual level of the hierarchy
	public Transition findTransitionById(String id) {
		for(int idx = 0; idx<transitions.size(); idx++) {
			Transition t = transitions.get(idx);
			if(t.getId().equals(id)) {
				return t;
			}
		}
		return null;
	}
	
	public Module findModuleById(String id) {
		for(int idx = 0; idx<modules.size(); idx++) {
			Module m = modules.get(idx);
			// Only modules nested in this net count, even if the list holds others.
			if(m.getParentNet()==this && m.getId().equals(id)) {
				return m;
			}
		}
		return null;
	}
	
	/**
	 * The local modules win over imported ones; among imports the first one in import order with a
	 * match wins, searched recursively through its own imports.
	 */
	public Module findModuleByName(String modname) {
		for(int idx = 0; idx<modules.size(); idx++) {
			Module mod = modules.get(idx);
			if(mod.getName().equals(modname)) {
				return mod;
			}
		}
		// Now, search in all libImports
		LibImport li;
		Module mod;
		Iterator<LibImport> it = iterateLibImports();
		while(it.hasNext()) {
			li = it.next();
			if(li.getImportedNet()!=null) {
				mod = li.getImportedNet().findModuleByName(modname);
				if(mod!=null) {
					return mod;
				}
			}
		}
		return null;
	}

	/**
	 * Same search order as findModuleByName: local types first, then each loaded import in order,
	 * recursively.
	 */
	public RecordTokentype findTokentypeByName(String toktypename) {
		for(int idx = 0; idx<tokentypes.size(); idx++) {
			RecordTokentype rt = tokentypes.get(idx);
			if(rt.getName().equals(toktypename)) {
				return rt;
			}
		}
		// Now, search in all libImports
		LibImport li;
		RecordTokentype rt;
		Iterator<LibImport> it = iterateLibImports();
		while(it.hasNext()) {
			li = it.next();
			if(li.getImportedNet()!=null) {
				rt = li.getImportedNet().findTokentypeByName(toktypename);
				if(rt!=null) {
					return rt;
				}
			}
		}
		return null;
	}
	
	public DataType findDataTypeByName(String datatypename) {
		// Base type names take precedence, so a record token type with the same name as a base
		// type is never returned here.
		DataType dt = CppBaseType.getBaseTypeByName(datatypename);
		if(dt!=null) {
			return dt;
		}
		return findTokentypeByName(datatypename);
	}
	
	public Iterator<Module> iterateModules() {
		return modules.iterator();
	}
	
	public Iterator<RecordTokentype> iterateTokentypes() {
		return tokentypes.iterator();
	}
	
	public Iterator<LibImport> iterateLibImports() {
		return libImports.iterator();
	}
	
	/**
	 * Adds parameter and value errors to the base checks, then reports each pair where a type's
	 * referenced type answers true to checkReferenceRecursive for the referencing type.
	 */
	public List<NetError> check() {
		List<NetError> errors = super.check();
		parameters.check(errors);
		parameterValues.check(errors);
		for(RecordTokentype rtt : tokentypes) {
			for(RecordTokentype ref : rtt.getReferencedRecordTokentypes()) {
				if(ref.checkReferenceRecursive(rtt)) {
					errors.add(new RecursiveRecordToketypeRefError(rtt, ref));
				}
			}
		}
		return errors;
	}
	
	@Override
	public String getDisplayTitle() {
		return "Top-level SCPN";
	}
	
	public void addModule(Module mod) {
		modules.add(mod);
		children.add(mod);
		// Registered both in modules and in the generic children list, then nested so the module
		// knows this net as its parent.
		mod.nest(this);
	}
	
	/**
	 * Removes from both lists that addModule fills.
	 */
	public void removeModule(Module mod) {
		modules.remove(mod);
		children.remove(mod);
	}
	
	public void addTokentype(RecordTokentype type) {
		tokentypes.add(type);
		children.add(type);
		type.nest(this);
	}
	
	public void addLibImport(LibImport imp) {
		libImports.add(imp);
		children.add(imp);
		imp.nest(this);
	}
	
	/**
	 * Prepares elements in this order: token types, parameters, arcs, places, transitions,
	 * imports, modules, module instances, pins, definitions, measures. One try covers all loops,
	 * so the first exception skips everything after it.
	 */
	public void prepare() {
		focusElement="";
		try {
			Iterator<RecordTokentype> it = iterateTokentypes();
			while(it.hasNext()) {
				it.next().prepare();
			}
			Iterator<Parameter> it1 = iterateParameters();
			while(it1.hasNext()) {
				it1.next().prepare();
			}
			Iterator<Arc> it2 = iterateArcs();
			while(it2.hasNext()) {
				it2.next().prepare();
			}
			Iterator<Place> it3 = iteratePlaces();
			while(it3.hasNext()) {
				it3.next().prepare();
			}
			Iterator<Transition> it4 = iterateTransitions();
			while(it4.hasNext()) {
				it4.next().prepare();
			}
			Iterator<LibImport> it5 = iterateLibImports();
			while(it5.hasNext()) {
				it5.next().prepare();
			}
			Iterator<Module> it6 = iterateModules();
			while(it6.hasNext()) {
				it6.next().prepare();
			}
			Iterator<ModuleInstance> it7 = iterateModuleInstances();
			while(it7.hasNext()) {
				it7.next().prepare();
			}
			Iterator<ModulePin> it8 = iterateModulePins();
			while(it8.hasNext()) {
				it8.next().prepare();
			}
			Iterator<Definition> it9 = iterateDefinitions();
			while(it9.hasNext()) {
				it9.next().prepare();
			}
			Iterator<Measure> it10 = iterateMeasures();
			while(it10.hasNext()) {
				it10.next().prepare();
			}
		} catch(SCPNException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "SCPN Error", JOptionPane.ERROR_MESSAGE);
		} catch(ManualCodeException e) {
			// The exception message is taken as the transition name, kept for getFocusElement and
			// put into the dialog text.
			focusElement=e.getMessage();
			String str="There are either no methods defined within the manual code of transition '"+e.getMessage()+"' or the code contains syntax errors";
			JOptionPane.showMessageDialog(null,str,"SCPN Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public File getXmlFile() {
		return xmlFile;
	}

	/**
	 * Builds a new DOM document in the TimeNET XML format describing this net.
	 */
	public Document getXMLDocument() {
		Document doc = XmlHelper.documentBuilder().newDocument();
		Element net = doc.createElement("net");
		net.setAttribute("xsi:schemaLocation",
				"http://timenet.tu-ilmenau.de/schema/SCPN etc/schemas/SCPN.xsd");
		net.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		net.setAttribute("xmlns", "http://timenet.tu-ilmenau.de/schema/SCPN");
		net.setAttribute("netclass", "SCPN");
		// Every call draws a new id from the shared counter, so two exports of the same net get
		// different ids, e.g. "0" then "1".
		net.setAttribute("id", getNewId());
		// Append the places
		Iterator<Place> iter = iteratePlaces();
		while (iter.hasNext()) {
			Place place = iter.next();
			net.appendChild(place.toXML(doc));
		}
		// Append the timed transitions
		Iterator<Transition> iter1 = iterateTransitions();
		while(iter1.hasNext()) {
			Transition trans = iter1.next();
			if(trans instanceof TimedTransition) {
				net.appendChild(trans.toXML(doc));
			}
		}
		// Append the immediate transitions
		Iterator<Transition> iter2 = iterateTransitions();
		while(iter2.hasNext()) {
			Transition trans = iter2.next();
			if(trans instanceof ImmediateTransition) {
				net.appendChild(trans.toXML(doc));
			}
		}
		//Append the substitution transitions
		Iterator<Transition> iter3 = iterateTransitions();
		while(iter3.hasNext()) {
			Transition trans = iter3.next();
			if(trans instanceof SubstitutionTransition) {
				net.appendChild(trans.toXML(doc));
			}
		}
		// Append the arcs
		Iterator<Arc> iter4 = iterateArcs();
		while (iter4.hasNext()) {
			Arc arc = iter4.next();
			net.appendChild(arc.toXML(doc));
		}
		
		// Append the measures
		Iterator<Measure> iter5 = iterateMeasures();
		while(iter5.hasNext()) {
			Measure m = iter5.next();
			net.appendChild(m.toXML(doc));
		}
		// Append the definitions (for Groovy code)
		Iterator<Definition> iter6 = iterateDefinitions();
		while(iter6.hasNext()) {
			Definition def = iter6.next();
			net.appendChild(def.toXML(doc));
		}
		// Append the comments
		Iterator<Comment> iter7 = iterateComments();
		while(iter7.hasNext()) {
			Comment c = iter7.next();
			net.appendChild(c.toXML(doc));
		}
		// Append the tokentypes and all referenced tokentypes
		Iterator<RecordTokentype> iter8 = iterateAllRecordTokentypes();
		while(iter8.hasNext()) {
			RecordTokentype type = iter8.next();
			net.appendChild(type.toXML(doc));
		}
		doc.appendChild(net);
		return doc;
	}
	
	
	/**
	 * Handles arcs the base net rejects that join a place and a module of this net. E.g. fromNode
	 * "p1" as a place and toNode "m1" as a module makes p1 an input port of m1 and removes p1 from
	 * this net; the reverse direction makes an output port. Any other pair returns false.
	 */
	protected boolean addArc(Element elem) {
		if(super.addArc(elem)) {
			return true;
		}
		
		String fromNode = elem.getAttribute("fromNode");
		String toNode = elem.getAttribute("toNode");
		Place fromPlace = findPlaceById(fromNode);
		Place toPlace = findPlaceById(toNode);
		Module fromModule = findModuleById(fromNode);
		Module toModule = findModuleById(toNode);
		if(fromPlace!=null && toModule!=null) {
			toModule.addInputPort(fromPlace);
			removePlace(fromPlace);
			return true;
		} else if(fromModule!=null && toPlace!=null) {
			fromModule.addOutputPort(toPlace);
			removePlace(toPlace);
			return true;
		}
		return false;
	}
	
	protected void addPlace(Element elem) {
		addPlace(new PlaceImpl(elem));
	}
	
	/**
	 * Inlines the net hierarchy, then removes all modules
	 * and fixes the entity ids.
	 */
	public void inline() {
		// Modules are removed only after the base inlining has used them, and entity ids are fixed
		// last, once all elements are in place.
		super.inline();
		removeAllModules();
		fixEntityIds();
	}

	public void removeAllModules() {
		// Walks backwards so removals do not shift the indices still to be visited.
		for(int idx = modules.size()-1; idx>=0; idx--) {
			removeModule(modules.get(idx));
		}
	}
	
	/**
	 * Post-increment returns the current value: the first call gives "0", the next "1".
	 */
	public static String getNewId() {
		return "" + (nextId++);
	}
	
	public void addParameter(Parameter param) {
		parameters.addParameter(param);
	}
	
	public void removeParameter(int n) {
		parameters.removeParameter(n);
	}
	
	public Iterator<Parameter> iterateParameters() {
		return parameters.iterateParameters();
	}
	
	public Parameter[] getParameters() {
		return parameters.getParameters();
	}
	
	public Parameter getParameter(String param) {
		return parameters.getParameter(param);
	}
	
	public ParameterValueContainer getValues() {
		return parameterValues;
	}
	
	/**
	 * As the root net it has no parent, so its own values are returned.
	 */
	public ParameterValueContainer getParentValues() {
		return getValues();
	}
	
	public void updateXmlElement() {
		// Only nets built from a file load or an Element have an element; the no-arg constructor
		// and deferred loading leave it null.
		if(element==null) {
			throw new IllegalStateException("SCPNet.updateXmlElement while element==null. Do not do that!");
		}
		// Clear all parameter elements
		NodeList nl = element.getChildNodes();
		for(int idx = nl.getLength()-1; idx>=0; idx--) {
			Node node = nl.item(idx);
			if(node.getNodeType()==Node.ELEMENT_NODE) {
				if(node.getNodeName().equals("parameter")) {
					element.removeChild(node);
				}
			}
		}
		
		Document doc = element.getOwnerDocument();
		
		// Now, insert all parameter elements
		Parameter param;
		Element paramElem;
		Iterator<Parameter> it = iterateParameters();
		while(it.hasNext()) {
			param = it.next();
			paramElem = doc.createElement("parameter");
			paramElem.setAttribute("name", param.getName());
			paramElem.setAttribute("dataType", param.getType().getName());
			paramElem.setAttribute("description", param.getDescription());
			paramElem.setAttribute("defaultValue", param.getDefaultValueStr());
			// New parameter elements are appended after all other children, not at their old
			// positions.
			element.appendChild(paramElem);
		}
	}
	
	public String getPath() {
		return "";
	}
	
	public Net getRootNet() {
		return this;
	}
	
	public boolean isRootNet() {
		return true;
	}
	
	/**
	 * Returns a new list; substitution transitions are replaced by the transitions of their
	 * replications, collected recursively, and are not listed themselves.
	 */
	public Iterator<Transition> iterateAllTransitions() {
		List<Transition> list = new ArrayList<Transition>(100);
		collectAllTransitions(this, list);
		return list.iterator();
	}
	
	private void collectAllTransitions(Net net, List<Transition> list) {
		Iterator<Transition> it = net.iterateTransitions();
		while(it.hasNext()) {
			Transition trans = it.next();
			if(trans instanceof SubstitutionTransition) {
				SubstitutionTransition subTrans = (SubstitutionTransition)trans;
				Iterator<Replication> innerIt = subTrans.iterateReplications();
				while(innerIt.hasNext()) {
					Replication repl = innerIt.next();
					collectAllTransitions(repl, list);
				}
			} else {
				list.add(trans);
			}
		}
	}
	
	// Here starts section about definitions and measures

	public Iterator<Definition> iterateAllDefinitions() {
		List<Definition> list = new ArrayList<Definition>(100);
		collectAllDefinitions(this, list);
		return list.iterator();
	}
	
	public Iterator<Measure> iterateAllMeasures() {
		List<Measure> list = new ArrayList<Measure>(100);
		collectAllMeasures(this, list);
		return list.iterator();
	}
	
	public Definition[] getAllDefinitions() {
		List<Definition> list = new ArrayList<Definition>(100);
		collectAllDefinitions(this, list);
		return list.toArray(new Definition[list.size()]);
	}
	
	public Measure[] getAllMeasures() {
		List<Measure> list = new ArrayList<Measure>(100);
		collectAllMeasures(this, list);
		return list.toArray(new Measure[list.size()]);
	}
	
	/**
	 * Adds the net's own definitions, then those of each substitution transition's replications,
	 * depth first.
	 */
	private void collectAllDefinitions(Net net, List<Definition> list) {
		Iterator<Definition> it = net.iterateDefinitions();
		while(it.hasNext()) {
			Definition def = it.next();
			list.add(def);
		}
		Iterator<Transition> it1 = net.iterateTransitions();
		while(it1.hasNext()) {
			Transition trans = it1.next();
			if(trans instanceof SubstitutionTransition) {
				SubstitutionTransition subTrans = (SubstitutionTransition)trans;
				Iterator<Replication> innerIt = subTrans.iterateReplications();
				while(innerIt.hasNext()) {
					Replication repl = innerIt.next();
					collectAllDefinitions(repl, list);
				}
			}
		}
	}
	
	/**
	 * Same walk as collectAllDefinitions, for measures.
	 */
	private void collectAllMeasures(Net net, List<Measure> list) {
		Iterator<Measure> it = net.iterateMeasures();
		while(it.hasNext()) {
			Measure m = it.next();
			list.add(m);
		}
		Iterator<Transition> it1 = net.iterateTransitions();
		while(it1.hasNext()) {
			Transition trans = it1.next();
			if(trans instanceof SubstitutionTransition) {
				SubstitutionTransition subTrans = (SubstitutionTransition)trans;
				Iterator<Replication> innerIt = subTrans.iterateReplications();
				while(innerIt.hasNext()) {
					Replication repl = innerIt.next();
					collectAllMeasures(repl, list);
				}
			}
		}
	}
	
	// Here ends section about definitions and measures
	
	public Iterator<Place> iterateAllPlaces() {
		List<Place> list = new ArrayList<Place>(100);
		collectAllPlaces(this, list);
		return list.iterator();
	}
	
	/**
	 * The set removes duplicates when the same type is reachable through several imports.
	 */
	public Iterator<RecordTokentype> iterateAllRecordTokentypes() {
		Set<RecordTokentype> set = new HashSet<RecordTokentype>(100);
		collectAllRecordTokentypes(set, MAX_RECURSION_DEPTH);
		return set.iterator();
	}
	
	/**
	 * This net is called with depth 10; each import hop lowers it by one, and a net reached at
	 * depth 0 adds nothing. So nets up to nine import hops away contribute their types.
	 */
	private void collectAllRecordTokentypes(Set<RecordTokentype> set, int depth) {
		if(depth>0) {
			Iterator<RecordTokentype> it = iterateTokentypes();
			while(it.hasNext()) {
				set.add(it.next());
			}
			Iterator<LibImport> it1 = iterateLibImports();
			LibImport li;
			while(it1.hasNext()) {
				li = it1.next();
				if(li.getImportedNet()!=null) {
					li.getImportedNet().collectAllRecordTokentypes(set, depth-1);
				}
			}
		}
	}
	
	public Iterator<Module> iterateAllModules() {
		Set<Module> set = new HashSet<Module>(100);
		collectAllModules(set, MAX_RECURSION_DEPTH);
		return set.iterator();
	}
	
	/**
	 * Same depth-limited walk over imports as collectAllRecordTokentypes, for modules.
	 */
	private void collectAllModules(Set<Module> set, int depth) {
		if(depth>0) {
			Iterator<Module> it = iterateModules();
			while(it.hasNext()) {
				set.add(it.next());
			}
			Iterator<LibImport> it1 = iterateLibImports();
			LibImport li;
			while(it1.hasNext()) {
				li = it1.next();
				if(li.getImportedNet()!=null) {
					li.getImportedNet().collectAllModules(set, depth-1);
				}
			}
		}
	}
	
	/**
	 * Adds the net's own places first, then recurses into each replication of its substitution
	 * transitions.
	 */
	private void collectAllPlaces(Net net, List<Place> list) {
		Iterator<Place> it = net.iteratePlaces();
		while(it.hasNext()) {
			Place p = it.next();
			list.add(p);
		}
		Iterator<Transition> it1 = net.iterateTransitions();
		while(it1.hasNext()) {
			Transition trans = it1.next();
			if(trans instanceof SubstitutionTransition) {
				SubstitutionTransition subTrans = (SubstitutionTransition)trans;
				Iterator<Replication> innerIt = subTrans.iterateReplications();
				while(innerIt.hasNext()) {
					Replication repl = innerIt.next();
					collectAllPlaces(repl, list);
				}
			}
		}
	}

	/**
	 * Collects each distinct base type name used by any place in the flattened net, in order of
	 * first use. The returned iterator runs over the shared field, which the next call clears.
	 */
	public Iterator<String> iterateAllBaseTypes() {
		basetypes.clear();
		Iterator<Place> it = iterateAllPlaces();
		while(it.hasNext()) {
			Place p = it.next();
			String typeName = p.getTokentype().getName();
			if(CppBaseType.isBaseType(typeName)) {
				if(!basetypes.contains(typeName)) {
					basetypes.add(typeName);
				}
			}
		}
		return basetypes.iterator();
	}
	
	public String getFocusElement() {
		return focusElement;
	}
}
