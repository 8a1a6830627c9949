package gpal;

import gpal.errors.DuplicateNameError;
import gpal.errors.NetError;
import gpal.util.XmlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A tokentype made of named attributes, read from a &lt;recordTokentype&gt; element with one
 * &lt;attribute name dataType&gt; child per attribute. Attribute types are resolved by prepare().
 */
public class RecordTokentype extends NestedNamedEntity implements Tokentype {

	/**
	 * The type of the NULL constant, castable to every record tokentype.
	 */
	public static final RecordTokentype NULL = new NullRecordTokentype();

	/** Attributes in declaration order */
	protected List<Attribute> attributes = new ArrayList<Attribute>();

	public RecordTokentype(Element element) {
		super(element.getAttribute(ENTITY_ID), element.getAttribute(RECORDTOKENTYPE_NAME));
		setPos((Element) element.getElementsByTagName(GRAPHICS_TAGNAME).item(0));
		for (Element attrElem : XmlHelper.getSubElements(element, RECORDTOKENTYPE_ATTR_TAGNAME)) {
			attributes.add(new Attribute(this,
					attrElem.getAttribute(RECORDTOKENTYPE_ATTR_NAME),
					new DummyAttributeType(attrElem.getAttribute(RECORDTOKENTYPE_ATTR_DATATYPE))));
		}
	}

	/**
	 * Creates a record tokentype without id and attributes.
	 */
	protected RecordTokentype(String name) {
		super(null, name);
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("RecordTokentype[name: ").append(getName()).append("; attributes: ")
			.append(attributes).append("]");
		return buf.toString();
	}

	@Override
	public String getDisplayTitle() {
		return "Record Tokentype \"" + name + "\"";
	}

	public Iterator<Attribute> iterateAttributes() {
		return attributes.iterator();
	}

	/**
	 * Returns the attribute with the given name, or null.
	 */
	public Attribute findAttributeByName(String attrname) {
		for (Attribute attr : attributes) {
			if (attr.getName().equals(attrname))
				return attr;
		}
		return null;
	}

	/**
	 * Returns the record tokentypes that attributes of this one have as type, each once, in
	 * attribute order. Valid after prepare().
	 */
	public RecordTokentype[] getReferencedRecordTokentypes() {
		List<RecordTokentype> list = new ArrayList<RecordTokentype>();
		for (Attribute attr : attributes) {
			if (attr.getType() instanceof TokentypeAttributeType) {
				RecordTokentype rtt = ((TokentypeAttributeType) attr.getType()).getTokentype();
				if (!list.contains(rtt))
					list.add(rtt);
			}
		}
		return list.toArray(new RecordTokentype[list.size()]);
	}

	/**
	 * Returns true if this tokentype refers to target, directly or through other tokentypes.
	 */
	public boolean checkReferenceRecursive(RecordTokentype target) {
		return checkReferenceRecursive(target, new HashSet<RecordTokentype>());
	}

	private boolean checkReferenceRecursive(RecordTokentype target, Set<RecordTokentype> visited) {
		if (!visited.add(this))
			return false;
		for (RecordTokentype ref : getReferencedRecordTokentypes()) {
			if (ref == target || ref.checkReferenceRecursive(target, visited))
				return true;
		}
		return false;
	}

	/**
	 * Nests the attributes too.
	 */
	@Override
	public void nest(Net parentNet) {
		super.nest(parentNet);
		for (Attribute attr : attributes) {
			attr.nest(parentNet);
		}
	}

	/**
	 * Resolves the attribute types.
	 */
	@Override
	public void prepare() {
		super.prepare();
		for (Attribute attr : attributes) {
			attr.prepare();
		}
	}

	/**
	 * Checks the name, each attribute and that no two attributes share a name.
	 */
	@Override
	public List<NetError> check() {
		List<NetError> errors = super.check();
		HashMap<String, Attribute> hash = new HashMap<String, Attribute>();
		for (Attribute attr : attributes) {
			errors.addAll(attr.check());
			if (hash.get(attr.getName()) != null) {
				errors.add(new DuplicateNameError(this, attr, hash.get(attr.getName())));
			} else {
				hash.put(attr.getName(), attr);
			}
		}
		return errors;
	}

	public Element toXML(Document doc) {
		Element elem = doc.createElement(RECORDTOKENTYPE_TAGNAME);
		setEntityAttributes(elem);
		elem.setAttribute(RECORDTOKENTYPE_NAME, getName());
		elem.setAttribute(ENTITY_TYPE, ENTITY_TYPE_TEXT);
		elem.appendChild(getGraphicsElement(doc));
		for (Attribute attr : attributes) {
			Element attrElem = doc.createElement(RECORDTOKENTYPE_ATTR_TAGNAME);
			attrElem.setAttribute(RECORDTOKENTYPE_ATTR_NAME, attr.getName());
			attrElem.setAttribute(RECORDTOKENTYPE_ATTR_DATATYPE, attr.getType().getName());
			elem.appendChild(attrElem);
		}
		return elem;
	}

	//-----  DataType implementation  ---------------------------------------

	/**
	 * The C++ name is the tokentype name; the token class is "Token_" plus this.
	 */
	public String getCppTypename() {
		return getName();
	}

	/**
	 * Castable to the same record tokentype and to void.
	 */
	public boolean canCastTo(DataType other) {
		return equals(other) || other.equals(OpaqueType.VOID);
	}

	/**
	 * Equal to any type of the same name.
	 */
	public boolean equals(DataType other) {
		return other != null && getName().equals(other.getName());
	}

	/**
	 * A record member is built by its class's default constructor.
	 */
	public String getDefaultConstructor() {
		return "()";
	}

	/**
	 * A reference to a record token is stored as the token's integer id.
	 */
	public String getSqlType() {
		return "SQL_C_SLONG";
	}
}
