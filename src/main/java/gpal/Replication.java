/*
 * A sub-net that stands for one replica of a substitution transition and lives inside that
 * transition's parent net. Lookups of modules, token types, data types, the XML file and parameter
 * values are all passed on to the parent net. The net's contents can be loaded lazily from an XML
 * element on the first prepare call, written back as a net element, or deep-copied for another
 * substitution transition. A place whose id matches a place in the parent becomes a slave of that
 * place, and fixEntityIds gives it the parent place's id.
 */
package gpal;

import gpal.modules.Module;

import java.io.File;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Replication extends Net {
    
    protected SubstitutionTransition subTrans;
    private Element element;
    /**
     * Position of this replication among its transition's replicas, used in getPath; it stays 0
     * with the single-argument constructor unless getCopy sets it.
     */
    private int replIndex;
    
    /**
     * The element is only kept here and is parsed later in prepare; each instance gets a fresh id
     * from SCPNet.
     */
    public Replication(SubstitutionTransition subTrans, Element element, int replIndex) {
        this.element = element;
        this.subTrans = subTrans;
        this.replIndex = replIndex;
        setId(SCPNet.getNewId());
    }
    
    /**
     * Builds an empty shell with no XML to load, so prepare only runs the inherited preparation.
     */
    public Replication(SubstitutionTransition subTrans) {
        this.element = null;
        this.subTrans = subTrans;
        setId(SCPNet.getNewId());
    }
    
    @Override
    public Module findModuleById(String id) {
        // Lookups by id are not supported on a replication and always throw.
        throw new UnsupportedOperationException();
    }
    
    @Override
    public Module findModuleByName(String modname) {
        return subTrans.getParentNet().findModuleByName(modname);
    }
    
    @Override
    public RecordTokentype findTokentypeByName(String toktypename) {
        return subTrans.getParentNet().findTokentypeByName(toktypename);
    }
    
    @Override
    public DataType findDataTypeByName(String datatypename) {
        return subTrans.getParentNet().findDataTypeByName(datatypename);
    }
    
    @Override
    public File getXmlFile() {
        return subTrans.getParentNet().getXmlFile();
    }
    
    @Override
    public void prepare() {
        // The element is parsed only once; clearing it afterwards stops repeated prepare calls
        // from loading the places a second time.
        if (element!=null) {
            loadXml(element);
            element = null;
        }
        // Runs after loading so that the inherited preparation sees the places just read.
        super.prepare();
    }
    
    @Override
    public String getDisplayTitle() {
        return "Replication of \"" + subTrans.getName() + "\"";
    }
    
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Replication[").append(super.toString())
           .append("; substitutionTransition: ").append(subTrans.getName())
           .append("]");
        return buf.toString();
    }
    
    // places whose id exists in the parent net become slaves of that master place
    @Override
    protected void addPlace(Element elem) {
        // Only the first "graphics" child is passed to a slave place, so other children of a
        // matching element are not read here.
        String id = elem.getAttribute("id");
        Place masterPlace = subTrans.getParentNet().findPlaceById(id);
        if (masterPlace!=null) {
            addPlace(new SlavePlaceImpl(masterPlace,(Element)elem.getElementsByTagName("graphics").item(0)));
        } else {
            addPlace(new PlaceImpl(elem));
        }
    }

    /**
     * Appends one "net" element with this net's id and netclass SCPN, then the children grouped in
     * a fixed order: places, transitions, arcs, measures, definitions.
     */
    public void addToElement(Element elem) {
        Document doc = elem.getOwnerDocument();
        Element netElem = doc.createElement("net");
        elem.appendChild(netElem);
        netElem.setAttribute("id",getId());
        netElem.setAttribute("netclass", "SCPN");
        Iterator<Place> iter = iteratePlaces();
        while(iter.hasNext()) {
            Place place = iter.next();
            netElem.appendChild(place.toXML(doc));
        }
        Iterator<Transition> iter1 = iterateTransitions();
        while(iter1.hasNext()) {
            Transition trans = iter1.next();
            netElem.appendChild(trans.toXML(doc));
        }
        Iterator<Arc> iter2 = iterateArcs();
        while(iter2.hasNext()) {
            Arc arc = iter2.next();
            netElem.appendChild(arc.toXML(doc));
        }
        Iterator<Measure> iter3 = iterateMeasures();
        while(iter3.hasNext()) {
            Measure m = iter3.next();
            netElem.appendChild(m.toXML(doc));
        }
        Iterator<Definition> iter4 = iterateDefinitions();
        while(iter4.hasNext()) {
            Definition def = iter4.next();
            netElem.appendChild(def.toXML(doc));
        }
    }
    
    /**
     * Linear scan that considers only slave places and returns the first one whose name is equal,
     * or null when none matches.
     */
    public SlavePlaceImpl getSlavePlaceByName(String slavename) {
        SlavePlaceImpl slave;
        Iterator<Place> it = iteratePlaces();
        while(it.hasNext()) {
            Place place = it.next();
            if(place instanceof SlavePlaceImpl) {
                slave = (SlavePlaceImpl)place;
                if(slave.getName().equals(slavename))
                    return slave;
            }
        }
        return null;
    }
    
    /**
     * Places are copied and added to repl before transitions, arcs, measures and definitions are
     * copied against repl. A slave copy is rebound to the place with the same id in the new parent
     * net, and it keeps its old master when no such place exists.
     */
    public Replication getCopy(SubstitutionTransition newSubTrans) {
        Replication repl = getEmptyCloneShell(newSubTrans);
        // Has to be set here because the shell constructor does not take an index.
        repl.replIndex = this.replIndex;

        Iterator<Place> it = iteratePlaces();
        while (it.hasNext()) {
            Place p = it.next();
            Place copy = p.getCopy();
            repl.addPlace(copy);
            if (copy instanceof SlavePlaceImpl) {
                SlavePlaceImpl slave = (SlavePlaceImpl)copy;
                Place oldMaster = slave.getMaster();
                if(oldMaster!=null) {
                    Place master = newSubTrans.getParentNet().findPlaceById(oldMaster.getId());
                    if(master!=null) {
                        slave.setMaster(master);
                    }
                }
            }
        }
        
        Iterator<Transition> it1 = iterateTransitions();
        while (it1.hasNext()) {
            Transition t = it1.next();
            repl.addTransition(t.getCopy(repl));
        }
        
        Iterator<Arc> it2 = iterateArcs();
        while (it2.hasNext()) {
            Arc a = it2.next();
            repl.addArc(a.getCopy(repl));
        }

        Iterator<Measure> it3 = iterateMeasures();
        while (it3.hasNext()) {
            Measure m = it3.next();
            repl.addMeasure((Measure)m.getCopy(repl));
        }
        
        Iterator<Definition> it4 = iterateDefinitions();
        while (it4.hasNext()) {
            Definition def = it4.next();
            repl.addDefinition(def.getCopy(repl));
        }

        // repl is filled first, then the new transition is prepared; repl itself is not attached
        // to newSubTrans in this method.
        newSubTrans.prepare();
        return repl;
    }
    
    /**
     * Subclasses can override this to return their own type, so getCopy produces a copy of the
     * matching class.
     */
    protected Replication getEmptyCloneShell(SubstitutionTransition newSubTrans) {
        return new Replication(newSubTrans);
    }
    
    @Override
    public void fixEntityIds() {
        // Every child gets a fresh id first, and only then each slave's id is reset to its
        // master's. Reversing the order would overwrite the shared id with a new one.
        Iterator<Entity> it = iterateChildren();
        while (it.hasNext()) {
            Entity e = it.next();
            e.setId(SCPNet.getNewId());
        }
        Iterator<Place> it1 = iteratePlaces();
        while (it1.hasNext()) {
            Place p = it1.next();
            if (p instanceof SlavePlaceImpl) {
                SlavePlaceImpl slave = (SlavePlaceImpl)p;
                Place master = slave.getMaster();
                if (master!=null) {
                    slave.setId(master.getId());
                }
            }
        }
        Iterator<Transition> it2 = iterateTransitions();
        while (it2.hasNext()) {
            Transition t = it2.next();
            if (t instanceof SubstitutionTransition) {
                SubstitutionTransition st = (SubstitutionTransition)t;
                // Nested substitution transitions renumber their own contents recursively.
                st.fixEntityIds();
            }
        }
    }
    
    @Override
    public ParameterValueContainer getValues() {
        return subTrans.getParentNet().getValues();
    }
    
    @Override
    public ParameterValueContainer getParentValues() {
        // Goes through getParentNet, which returns the same parent net that getValues uses.
        return getParentNet().getParentValues();
    }

    public SubstitutionTransition getSubstitutionTransition() {
        return subTrans;
    }
    
    @Override
    public String getPath() {
        // For example, a transition path "A", replIndex 2 and name "r" give "A[2]r".
        return getSubstitutionTransition().getPath() + "[" + replIndex + "]" + getName();
    }
    
    @Override
    public Net getRootNet() {
        return getSubstitutionTransition().getRootNet();
    }
    
    @Override
    public boolean isRootNet() {
        return false;
    }
    
    @Override
    public Net getParentNet() {
        return subTrans.getParentNet();
    }
    
}
