package gpal;

import gpal.errors.DuplicateNameError;
import gpal.errors.NetError;
import gpal.exceptions.XMLException;
import gpal.layout.AutoLayouter;
import gpal.modules.Module;
import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base net holding places, transitions, arcs, module instances and pins, definitions, measures and
 * comments. Every element added through the add methods sits in its typed list and also in
 * children, which check, prepare, findEntityById and inline walk in insertion order.
 */
public abstract class Net extends NestedNamedEntity implements Parameterized {

	protected List<Place> places = new ArrayList<Place>();
	protected List<Arc> arcs = new ArrayList<Arc>();
	protected List<Transition> transitions = new ArrayList<Transition>();
	protected List<ModuleInstance> moduleInstances = new ArrayList<ModuleInstance>();
	protected List<ModulePin> modulePins = new ArrayList<ModulePin>();
	protected List<Definition> definitions = new ArrayList<Definition>();
	protected List<Measure> measures = new ArrayList<Measure>();
	protected List<Comment> comments = new ArrayList<Comment>();
	protected List<Entity> children = new ArrayList<Entity>();

	/**
	 * Starts at 0. getNextId hands out 0, 1, 2, and so on.
	 */
	protected int idCounter = 0;

	/**
	 * Load this net from the given xml element.
	 */
	public Net(Element xml) {
		// The lists are created by the field initializers before loadXml fills them.
		this();
		loadXml(xml);
	}

	public Net() {
	}

	/**
	 * Load all net elements from an xml element
	 * @throws SCPNException
	 */
	protected void loadXml(Element root) {
		try {
			// The tag comparison is exact and case-sensitive.
			if(!root.getTagName().equals("net"))
				throw new XMLException("Missing <net> element in net file");
			NodeList nl = root.getChildNodes();
			// Only element children are loaded. Whitespace text and XML comment nodes are skipped.
			// An unknown element is reported on stdout and loading goes on.
			for(int idx=0; idx<nl.getLength(); idx++) {
				Node n = nl.item(idx);
				if(n.getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element e = (Element)n;
				if(!loadXmlElement(e))
					System.out.println("Unknown element <"+e.getNodeName()+">");
			}
		}
		catch(SCPNException ex) {
			throw(ex);
		}
	}

	/**
	 * Load a single child element of the net
	 * @return false if the element is unknown
	 */
	protected boolean loadXmlElement(Element e) {
		// An arc resolves its ends by id among the places, transitions, module pins and module
		// instances already loaded. It must therefore come after its endpoints in the file. The
		// result of addArc is ignored here, so an arc whose ends are not found is dropped without
		// a message.
		String nodeName = e.getNodeName();
		if(nodeName.equals("place"))
			addPlace(e);
		else if(nodeName.equals("timedTransition"))
			addTransition(new TimedTransition(e));
		else if(nodeName.equals("immediateTransition"))
			addTransition(new ImmediateTransition(e));
		else if(nodeName.equals("substitutionTransition"))
			addTransition(new SubstitutionTransition(this, e));
		else if(nodeName.equals("measure"))
			addMeasure(new Measure(e));
		else if(nodeName.equals("definition"))
			addDefinition(new Definition(e));
		else if(nodeName.equals("arc"))
			addArc(e);
		else if(nodeName.equals("moduleInstance"))
			addModuleInstance(new ModuleInstance(e));
		else if(nodeName.equals("comment"))
			addComment(new Comment(e));
		else if(nodeName.equals("modulePin"))
			addModulePin(new ModulePin(e));
		else if(nodeName.equals("label"))
			; // labels are ignored
		else
			return false;
		return true;
	}

	/**
	 * Search and return the place with the given {@link Place#id}
	 * @param id
	 * @return the place or null if not found
	 */
	public Place findPlaceById(String id) {
		// Linear scan in insertion order. The first match wins if ids repeat, and null means no
		// match.
		for(int idx=0; idx<places.size(); idx++) {
			Place p = places.get(idx);
			if(p.getId().equals(id))
				return p;
		}
		return null;
	}

	/**
	 * Search and return the place with the given name
	 * @param placename
	 * @return the place or null if not found
	 */
	public Place findPlaceByName(String placename) {
		for(int idx=0; idx<places.size(); idx++) {
			Place p = places.get(idx);
			if(p.getName().equals(placename))
				return p;
		}
		return null;
	}

	/**
	 * Search and return the transition with the given id
	 * @param id
	 * @return the transition or null if not found
	 */
	public Transition findTransitionById(String id) {
		for(int idx=0; idx<transitions.size(); idx++) {
			Transition t = transitions.get(idx);
			if(t.getId().equals(id))
				return t;
		}
		return null;
	}

	/**
	 * Search and return the transition with the given name
	 * @param transname Name to search
	 * @return The transition found or null if not found
	 */
	public Transition findTransitionByName(String transname) {
		for(int idx=0; idx<transitions.size(); idx++) {
			Transition t = transitions.get(idx);
			if(t.getName().equals(transname))
				return t;
		}
		return null;
	}
	
	/**
	 * Search a module pin within the current net
	 * @param id
	 * @return the module pin or null if not found
	 */
	public ModulePin findModulePinById(String id) {
		for(int idx=0; idx<modulePins.size(); idx++) {
			ModulePin mp = modulePins.get(idx);
			if(mp.getId().equals(id))
				return mp;
		}
		return null;
	}

	/**
	 * Search a module instance within the current net
	 * @param id
	 * @return the module instance or null if not found
	 */
	public ModuleInstance findModuleInstanceById(String id) {
		for(int idx=0; idx<moduleInstances.size(); idx++) {
			ModuleInstance mi = moduleInstances.get(idx);
			if(mi.getId().equals(id))
				return mi;
		}
		return null;
	}

	/**
	 * Search and return the moduleInstance with the given name
	 * @param modname
	 * @return the moduleInstance or null if not found
	 */
	public ModuleInstance findModuleInstanceByName(String modname) {
		for(int idx=0; idx<moduleInstances.size(); idx++) {
			ModuleInstance mi = moduleInstances.get(idx);
			if(mi.getName().equals(modname))
				return mi;
		}
		return null;
	}

	/**
	 * Search and return the definition with the given name
	 * @param defname
	 * @return the definition or null if not found
	 */
	public Definition findDefinitionByName(String defname) {
		for(int idx=0; idx<definitions.size(); idx++) {
			Definition def = definitions.get(idx);
			if(def.getName().equals(defname))
				return def;
		}
		return null;
	}

	/**
	 * Search and return the measure with the given name
	 * @param measurename Name to search
	 * @return the measure or null if not found
	 */
	public Measure findMeasureByName(String measurename) {
		for(int idx=0; idx<measures.size(); idx++) {
			Measure m = measures.get(idx);
			if(m.getName().equals(measurename))
				return m;
		}
		return null;
	}

	@Override
	public Entity findEntityById(String id) {
		// A net with a null id is never matched itself; the search goes straight to its children,
		// depth-first, in insertion order.
		if(getId()!=null) {
			if(getId().equals(id))
				return this;
		}
		for(int idx=0; idx<children.size(); idx++) {
			Entity e = children.get(idx);
			Entity child = e.findEntityById(id);
			if(child != null)
				return child;
		}
		return null;
	}

	/**
	 * Search a module with the given id in all base net modules
	 * @param id Module id to search
	 * @return the module or null if not found
	 */
	public abstract Module findModuleById(String id);

	/**
	 * Search a module with the given name in all base net modules
	 * @param name
	 * @return the module or null if not found
	 */
	public abstract Module findModuleByName(String name);

	/**
	 * Search a tokentype with the given name in all base net modules
	 * @param name tokentype name to search
	 * @return the datatype or null if not found
	 */
	public abstract RecordTokentype findTokentypeByName(String name);

	/**
	 * Search engine for datatype
	 * @param name Name of the datatype to find
	 * @return the datatype 
	 */
	public abstract DataType findDataTypeByName(String name);

	public Iterator<Entity> iterateChildren() {
		return children.iterator();
	}

	/**
	 * Return an ID, that is unique among all IDs produced by this instance.
	 * Used to generate IDs for the 'id' attribute
	 */
	public int getNextId() {
		// Post-increment, so the value returned is the one before counting up.
		return idCounter++;
	}

	@Override
	public List<NetError> check() {
		ArrayList<NetError> errors = new ArrayList<NetError>();
		// Capacity is 1.5 times the child count, so 10 children start at 15 buckets.
		HashMap<String,NamedEntity> hash = new HashMap<String,NamedEntity>((int)(children.size() * 1.5));
		HashMap<String,InputArc> hashArc = new HashMap<String,InputArc>((int)(arcs.size() * 1.5));
		ArrayList<Definition> defList = new ArrayList<Definition>();
		ArrayList<Module> modList = new ArrayList<Module>();
		
		// Each child's own errors are collected first. Among entities that need a unique name, the
		// first holder of a name is kept and every later one is reported against it. Only that
		// first holder goes on to the arc, definition and module checks below.
		for(int idx=0; idx<children.size(); idx++) {
			Entity e = children.get(idx);
			errors.addAll(e.check());
			if(e instanceof NamedEntity) {
				NamedEntity ne = (NamedEntity)e;
				if(ne.needsUniqueName()) {
					if(hash.get(ne.getName()) != null) {
						errors.add(new DuplicateNameError(this, ne, hash.get(ne.getName())));
					} else {
						hash.put(ne.getName(), ne);
						if(e instanceof InputArc) {
							InputArc ia = (InputArc)e;
							// Only the first input arc per inscription variable name is kept for
							// the clash checks below.
							if(hashArc.get(ia.getInputInscription().getVarname()) == null) { 
								hashArc.put(ia.getInputInscription().getVarname(), ia);
							}
						}
						if(e instanceof Definition) {
							Definition def = (Definition)e;
							defList.add(def);
						}
						if(e instanceof Module) {
							Module mod = (Module)e;
							modList.add(mod);
						}
					}
				}
			}
		}
		
		// A definition or module whose name equals an input arc variable name is reported against
		// that arc.
		for(int i = 0; i < defList.size(); i++){
			if (hashArc.get(defList.get(i).getName()) != null){
				errors.add(new DuplicateNameError(this, defList.get(i), hashArc.get(defList.get(i).getName())));
			}
		}
		for(int i = 0; i < modList.size(); i++){
			if (hashArc.get(modList.get(i).getName()) != null){
				errors.add(new DuplicateNameError(this, modList.get(i), hashArc.get(modList.get(i).getName())));
			}
		}		
		return errors;
	}

	/**
	 * Add the place instance to the list of places and the children list
	 * @param place the place to add
	 */
	public void addPlace(Place place) {
		places.add(place);
		children.add(place);
		place.nest(this);
	}

	/**
	 * Arcs connected to the place stay in arcs and children.
	 */
	public void removePlace(Place place) {
		places.remove(place);
		children.remove(place);
	}

	/**
	 * Add the transition instance to the list of transitions and the children list
	 * @param trans the transition to add
	 */
	public void addTransition(Transition trans) {
		transitions.add(trans);
		children.add(trans);
		trans.nest(this);
	}

	/**
	 * Adds the arc to the list of children
	 * @param arc the arc to add
	 */
	public void addArc(Arc arc) {
		// Unlike the other add methods, this one does not call nest on the arc.
		arcs.add(arc);
		children.add(arc);
	}


	/**
	 * Adds the module instance to the list of module instances
	 * @param modInst The module instance to add
	 */
	public void addModuleInstance(ModuleInstance modInst) {
		moduleInstances.add(modInst);
		children.add(modInst);
		modInst.nest(this);
	}
	
	public void removeModuleInstance(ModuleInstance modInst) {
		moduleInstances.remove(modInst);
		children.remove(modInst);
	}

	public void addModulePin(ModulePin modPin) {
		modulePins.add(modPin);
		children.add(modPin);
		modPin.nest(this);
	}
	
	public void removeModulePin(ModulePin pin) {
		modulePins.remove(pin);
		children.remove(pin);
	}

	public void addDefinition(Definition definition) {
		definitions.add(definition);
		children.add(definition);
		definition.nest(this);
	}

	/**
	 * Adds a comment to the net's children
	 * @param comment
	 */
	public void addComment(Comment comment) {
		comments.add(comment);
		children.add(comment);
		comment.nest(this);
	}

	/**
	 * Add a measure to the net's children
	 * @param measure - Measure to be added
	 */
	public void addMeasure(Measure measure) {
		measures.add(measure);
		children.add(measure);
		measure.nest(this);
	}

	@Override
	public void prepare() {
		// Children are prepared in insertion order.
		Iterator<Entity> it = this.iterateChildren();
		while(it.hasNext()) {
			Entity e = it.next();
			e.prepare();
		}
	}

	public Iterator<Place> iteratePlaces() {
		return places.iterator();
	}
	
	public Iterator<Transition> iterateTransitions() {
		return transitions.iterator();
	}
	
	public Iterator<Arc> iterateArcs() {
		return arcs.iterator();
	}
	
	public Arc[] getArcs(){
		return arcs.toArray(new Arc[arcs.size()]);
	}
	
	public Iterator<ModuleInstance> iterateModuleInstances() {
		return moduleInstances.iterator();
	}

	public Iterator<ModulePin> iterateModulePins() {
		return modulePins.iterator();
	}
	
	public Iterator<Definition> iterateDefinitions() {
		return definitions.iterator();
	}
	
	public Iterator<Measure> iterateMeasures() {
		return measures.iterator();
	}

	public Iterator<Comment> iterateComments() {
		return comments.iterator();
	}
	
	/**
	 * Return an iterator over all places and transitions
	 */
	public Iterator<Entity> iteratePlaceableEntities() {
		// A new list is built on each call, places first and then transitions. Later additions do
		// not show up in an iterator already returned.
		List<Entity> interestingElems = new ArrayList<Entity>(places.size() + transitions.size());
		interestingElems.addAll(places);
		interestingElems.addAll(transitions);
		return interestingElems.iterator();
	}
	
	public Entity[] getPlaceableEntities(){
		List<Entity> list = new ArrayList<Entity>(places.size() + transitions.size());
		list.addAll(places);
		list.addAll(transitions);
		return list.toArray(new Entity[list.size()]);
	}

	/**
	 * Return the xml file belonging to this net.
	 * @return xml file object or null
	 */
	public abstract File getXmlFile();

	/**
	 * Both ends are looked up across every element kind, and the first matching pair below wins.
	 * Only place/transition and place/pin pairs create an Arc, registered on both ends. A
	 * pin/instance pair creates no arc; it only binds the pin to the instance. Any other pair, for
	 * example place to place, returns false.
	 */
	protected boolean addArc(Element element) {
		String fromNode = element.getAttribute("fromNode");
		String toNode = element.getAttribute("toNode");
		Place fromPlace = findPlaceById(fromNode);
		Place toPlace = findPlaceById(toNode);
		Transition fromTransition = findTransitionById(fromNode);
		Transition toTransition = findTransitionById(toNode);
		ModulePin fromModulePin = findModulePinById(fromNode);
		ModulePin toModulePin = findModulePinById(toNode);
		ModuleInstance fromModuleInstance = findModuleInstanceById(fromNode);
		ModuleInstance toModuleInstance = findModuleInstanceById(toNode);

		if ( fromPlace != null && toTransition != null ) {
			InputArc ia = new InputArc(this, fromPlace, toTransition, element);
			addArc(ia);
			// capture references on both sides of the arc (redundant, but useful)
			fromPlace.addOutputArc(ia);
			toTransition.addInputArc(ia);
			return true;
		} else if ( fromTransition != null && toPlace != null ) {
			OutputArc oa = new OutputArc(this, fromTransition, toPlace, element);
			addArc(oa);
			// capture references on both sides of the arc (redundant, but useful)
			fromTransition.addOutputArc(oa);
			toPlace.addInputArc(oa);
			return true;
		} else if ( fromPlace != null && toModulePin != null ) {
			InputArc ia = new InputArc(this, fromPlace, toModulePin, element);
			addArc(ia);
			// capture references on both sides of the arc
			fromPlace.addOutputArc(ia);
			toModulePin.addInputArc(ia);
			return true;
		} else if ( fromModulePin != null && toPlace != null ) {
			OutputArc oa = new OutputArc(this, fromModulePin, toPlace, element);
			addArc(oa);
			// capture references on both sides of the arc
			fromModulePin.addOutputArc(oa);
			toPlace.addInputArc(oa);
			return true;
		} else if ( fromModulePin != null && toModuleInstance != null ) {
			fromModulePin.setModuleInstance(toModuleInstance);
			toModuleInstance.addInputPin(fromModulePin);
			return true;
		} else if ( fromModuleInstance != null && toModulePin != null ) {
			toModulePin.setModuleInstance(fromModuleInstance);
			fromModuleInstance.addOutputPin(toModulePin);
			return true;
		} else {
			return false;
		}
	}

	protected abstract void addPlace(Element element);

	/**
	 * Add the places, transitions and arcs of all child substitution
	 * transitions into this level. The left out master places (in/out) need 
	 * to be connected to the arcs.
	 * This method can then be run recursively. 
	 */
	public void inline() {
		// Transitions created from module instances below are added after this loop, so this call
		// does not inline them.
		Iterator<Transition> it = iterateTransitions();
		while(it.hasNext()) {
			Transition t = it.next();
			if(t instanceof SubstitutionTransition) {
				SubstitutionTransition st = (SubstitutionTransition)t;
				st.inline();
			}
		}
		// All substitution transitions are now inlined, move module instances
		Iterator<ModuleInstance> it1 = iterateModuleInstances();
		while(it1.hasNext()) {
			ModuleInstance modInst = it1.next();
			// An instance without a resolved module is skipped here. It is still removed, with its
			// pins, by removeAllModuleInstances.
			if(modInst.getModule() == null)
				continue;
			SubstitutionTransition subTrans = modInst.toSubstitutionTransition();
			// Slave places are looked up by pin name in the first replication only.
			Replication repl = subTrans.getFirstReplication();
			addTransition(subTrans);
			Iterator<ModulePin> inpIt = modInst.iterateInputPins();
			while(inpIt.hasNext()) {
				ModulePin pin = inpIt.next();
				InputArc arc = pin.getInputArc();
				// move the arc to the transition
				if (arc != null){
					SlavePlaceImpl slave = repl.getSlavePlaceByName(pin.getName());
					// The slave place takes the arc's outer place as its master, and the arc is
					// then re-attached from the pin to the new transition.
					slave.setMaster(arc.getPlace());
					arc.connectTo(subTrans);
					subTrans.addInputArc(arc);
				}
			}
			Iterator<ModulePin> outpIt = modInst.iterateOutputPins();
			while(outpIt.hasNext()) {
				ModulePin pin = outpIt.next();
				OutputArc arc = pin.getOutputArc();
				// move the arc to the transition
				if (arc != null){
					SlavePlaceImpl slave = repl.getSlavePlaceByName(pin.getName());
					slave.setMaster(arc.getPlace());
					arc.connectTo(subTrans);
					subTrans.addOutputArc(arc);
				}
			}
		}
		// Removal waits until the iteration over moduleInstances is finished. Removing inside the
		// loop would invalidate that iterator.
		removeAllModuleInstances();
		Iterator<Entity> it2 = iterateChildren();
		while(it2.hasNext()) {
			Entity e = it2.next();
			// The second prepare re-parses from the expression strings that refreshExpressions has
			// just rewritten.
			e.prepare();
			e.refreshExpressions();
			e.prepare();
		}
	}

	protected void removeAllModuleInstances() {
		// Walking from the end keeps the remaining indices valid while elements are removed.
		for(int idx=moduleInstances.size()-1; idx>=0; idx--) {
			removeModuleInstance(moduleInstances.get(idx));
		}
		for(int idx=modulePins.size()-1; idx>=0; idx--) {
			removeModulePin(modulePins.get(idx));
		}		
	}
	
	/**
	 * Assign new id's to all children and grandkids within a substitution transtition
	 * Otherwise multiple instances of substitution transitions would share the same
	 * id in the xml save file, causing confusion.
	 */
	public void fixEntityIds() {
		Iterator<Entity> it = iterateChildren();
		while(it.hasNext()) {
			Entity e = it.next();
			// The ids come from SCPNet.getNewId, not from this net's getNextId.
			e.setId(SCPNet.getNewId());
		}
		Iterator<Transition> it1 = iterateTransitions();
		while(it1.hasNext()) {
			Transition t = it1.next();
			if(t instanceof SubstitutionTransition) {
				SubstitutionTransition st = (SubstitutionTransition)t;
				st.fixEntityIds();
			}
		}
	}

	@Override
	public void updateXmlElement() {
		throw new UnsupportedOperationException();
	}

	public abstract boolean isRootNet();

	/**
	 * Invoke the auto-layout process.
	 */
	public void layout() {
		// This level is laid out first, then every replication of each substitution transition.
		AutoLayouter al = new AutoLayouter(this);
		al.run();
		
		// recurse into substitution transitions
		Iterator<Transition> it = iterateTransitions();
		while(it.hasNext()) {
			Transition t = it.next();
			if(t instanceof SubstitutionTransition) {
				SubstitutionTransition st = (SubstitutionTransition)t;
				Iterator<Replication> ir = st.iterateReplications();
				while(ir.hasNext()) {
					Replication r = ir.next();
					r.layout();
				}
			}
		}		
	}

}
