package gpal;

import gpal.errors.NetError;
import gpal.util.XmlHelper;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An entity with a name. The name starts out as "", so a net without a name adds nothing to the
 * paths below it.
 */
public abstract class NamedEntity extends AbstractEntity {

	protected String name = "";

	public NamedEntity() {
	}

	public NamedEntity(String id, String name) {
		super(id);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the hierarchical path of this entity, e.g. "sub[0].p1".
	 */
	public abstract String getPath();

	/**
	 * Returns a C++ identifier derived from the path: "[" and "." become "_" and "]" is dropped,
	 * so "a[12].b" gives "a_12_b".
	 */
	public String getClassname() {
		return getPath().replace("]", "").replace('[', '_').replace('.', '_');
	}

	/**
	 * Returns true if no other entity of the same net may carry this name.
	 */
	public boolean needsUniqueName() {
		return true;
	}

	/**
	 * Returns a &lt;label&gt; element showing the name, with the id "<i>id</i>.0" and its
	 * graphics at (x, y).
	 */
	protected Element getLabelXML(Document doc, int x, int y) {
		Element labelElem = doc.createElement(LABEL_TAGNAME);
		labelElem.setAttribute(ENTITY_ID, getId() + ".0");
		labelElem.setAttribute(ENTITY_TYPE, ENTITY_TYPE_TEXT);
		labelElem.setAttribute(LABEL_TEXT, getName());
		labelElem.appendChild(XmlHelper.getGraphicsElement(doc, x, y));
		return labelElem;
	}

	/**
	 * Adds an error to the list if the name is not valid.
	 */
	protected abstract void checkName(List<NetError> errors);

	/**
	 * Checks the name.
	 */
	@Override
	public List<NetError> check() {
		List<NetError> errors = super.check();
		checkName(errors);
		return errors;
	}
}
