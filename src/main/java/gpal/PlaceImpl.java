package gpal;

import gpal.errors.NetError;
import gpal.errors.UndefinedTokentypeError;
import gpal.exceptions.XMLException;
import gpal.parsers.expr.Marking;
import gpal.parsers.expr.NumericExpression;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A place read from a &lt;place&gt; element. The attributes are kept as strings; prepare() resolves
 * the tokentype and parses capacity and initial marking. Everything reads the strings through
 * their getters, so a SlavePlaceImpl reads them from its master.
 */
public class PlaceImpl extends NestedNamedEntity implements Place {

	protected String tokentypeStr;
	protected String capacityStr;
	protected String queueStr;
	protected String watchStr;
	protected String initialMarkingStr;

	protected Tokentype tokentype = null;
	protected NumericExpression capacity = null;
	protected Marking initialMarking = null;

	/** Arcs from transitions into this place */
	private List<OutputArc> inputArcs = new ArrayList<OutputArc>();
	/** Arcs from this place to transitions */
	private List<InputArc> outputArcs = new ArrayList<InputArc>();

	/**
	 * Reads a &lt;place&gt; element. The name is the text of the first &lt;label&gt;; a missing
	 * label throws XMLException. The place's own &lt;graphics&gt; must come before the label's.
	 */
	public PlaceImpl(Element element) {
		setId(element.getAttribute(ENTITY_ID));
		tokentypeStr = element.getAttribute(PLACE_TOKENTYPE);
		capacityStr = element.getAttribute(PLACE_CAPACITY);
		queueStr = element.getAttribute(PLACE_QUEUE);
		watchStr = element.getAttribute(PLACE_WATCH);
		initialMarkingStr = element.getAttribute(PLACE_INITIALMARKING);

		Element labelElem = (Element) element.getElementsByTagName(LABEL_TAGNAME).item(0);
		if (labelElem == null) {
			throw new XMLException("Missing <label> for Place " + getId());
		}
		setName(labelElem.getAttribute(LABEL_TEXT));
		setLabelPos((Element) labelElem.getElementsByTagName(GRAPHICS_TAGNAME).item(0));
		setPos((Element) element.getElementsByTagName(GRAPHICS_TAGNAME).item(0));
	}

	/**
	 * Creates a place with a new id from the given attribute strings.
	 */
	public PlaceImpl(String name, String tokentypeStr, String capacityStr, String queueStr,
			String watchStr, String initialMarkingStr) {
		super(SCPNet.getNewId(), name);
		this.tokentypeStr = tokentypeStr;
		this.capacityStr = capacityStr;
		this.queueStr = queueStr;
		this.watchStr = watchStr;
		this.initialMarkingStr = initialMarkingStr;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Place[name: ").append(getName()).append("; id: ").append(getId())
			.append("; tokentype: ").append(getTokentypeStr()).append("]");
		return buf.toString();
	}

	@Override
	public String getDisplayTitle() {
		return "Place \"" + name + "\"";
	}

	public String getTokentypeStr() {
		return tokentypeStr;
	}

	public String getCapacityStr() {
		return capacityStr;
	}

	public String getQueueStr() {
		return queueStr;
	}

	public String getWatchStr() {
		return watchStr;
	}

	public String getInitialMarkingStr() {
		return initialMarkingStr;
	}

	public Tokentype getTokentype() {
		return tokentype;
	}

	public NumericExpression getCapacity() {
		return capacity;
	}

	public Marking getInitialMarking() {
		return initialMarking;
	}

	/**
	 * True unless the queue is "LIFO".
	 */
	public boolean isFifo() {
		return !"LIFO".equals(getQueueStr());
	}

	/**
	 * True only for the watch string "true".
	 */
	public boolean getWatch() {
		return "true".equals(getWatchStr());
	}

	public void addInputArc(OutputArc arc) {
		inputArcs.add(arc);
	}

	public void addOutputArc(InputArc arc) {
		outputArcs.add(arc);
	}

	public int countArcs() {
		return inputArcs.size() + outputArcs.size();
	}

	/**
	 * The copy keeps id, attribute strings, position and label position; it has no arcs and is
	 * not nested.
	 */
	public Place getCopy() {
		PlaceImpl copy = new PlaceImpl(getName(), getTokentypeStr(), getCapacityStr(),
				getQueueStr(), getWatchStr(), getInitialMarkingStr());
		copy.setId(getId());
		copy.setPos(getX(), getY());
		copy.setLabelPos(getLabelX(), getLabelY());
		return copy;
	}

	/**
	 * Resolves the tokentype, a C++ base type or a record tokentype found through the parent net,
	 * and parses capacity and initial marking.
	 */
	@Override
	public void prepare() {
		super.prepare();
		String typename = getTokentypeStr();
		if (CppBaseType.isBaseType(typename)) {
			tokentype = new BasicTokentype(CppBaseType.getBaseTypeByName(typename));
		} else {
			tokentype = getParentNet().findTokentypeByName(typename);
		}
		capacity = prepareNumericExpression(getCapacityStr(), PLACE_CAPACITY,
				STANDARD_EXPRESSION_OPTIONS);
		initialMarking = new Marking(this, getInitialMarkingStr());
		initialMarking.parse();
	}

	/**
	 * Must run after prepare(). The initial marking is checked only if the tokentype resolved.
	 */
	@Override
	public List<NetError> check() {
		List<NetError> errors = super.check();
		checkExpression(capacity, errors);
		if (tokentype == null) {
			errors.add(undefinedTokentypeError());
		} else {
			errors.addAll(initialMarking.check());
		}
		return errors;
	}

	/**
	 * Returns the error reported when the tokentype name does not resolve.
	 */
	protected NetError undefinedTokentypeError() {
		return new UndefinedTokentypeError(this, getTokentypeStr());
	}

	/**
	 * Replaces capacity and initial marking strings by the text of their parsed forms.
	 */
	@Override
	public void refreshExpressions() {
		super.refreshExpressions();
		capacityStr = capacity.toString();
		initialMarkingStr = initialMarking.toString();
	}

	/**
	 * Writes the &lt;place&gt; element with its graphics and label. Capacity and initial marking
	 * are written from their parsed forms, so prepare() must have run.
	 */
	public Element toXML(Document doc) {
		Element elem = doc.createElement(PLACE_TAGNAME);
		setEntityAttributes(elem);
		elem.setAttribute(ENTITY_TYPE, ENTITY_TYPE_NODE);
		elem.setAttribute(PLACE_TOKENTYPE, getTokentypeStr());
		elem.setAttribute(PLACE_CAPACITY, capacity.toString());
		elem.setAttribute(PLACE_QUEUE, getQueueStr());
		elem.setAttribute(PLACE_WATCH, getWatchStr());
		elem.setAttribute(PLACE_INITIALMARKING, initialMarking.toString());
		elem.appendChild(getGraphicsElement(doc));
		elem.appendChild(getLabelXML(doc, getLabelX(), getLabelY()));
		return elem;
	}
}
