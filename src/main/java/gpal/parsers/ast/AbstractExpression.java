package gpal.parsers.ast;

import gpal.DataType;
import gpal.Definition;
import gpal.NestedNamedEntity;
import gpal.errors.NetError;
import gpal.parsers.expr.ExpressionContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class of all nodes of a parsed expression tree.
 */
public abstract class AbstractExpression {

	//-----  Attributes  ----------------------------------------------------

	/** The parent node, null for a root */
	protected AbstractExpression parent;

	/** The container owning the tree, set on roots only */
	protected ExpressionContainer container;

	/** The child nodes in source order */
	protected List<AbstractExpression> children = new ArrayList<AbstractExpression>();


	//-----  Constructors  --------------------------------------------------

	/**
	 * Constructs a node below the given parent. The node is not added to it.
	 */
	public AbstractExpression(AbstractExpression parent) {
		this.parent = parent;
	}


	/**
	 * Constructs a root node owned by the given container (may be null).
	 */
	public AbstractExpression(ExpressionContainer container) {
		this.container = container;
	}


	//-----  Tree  ----------------------------------------------------------

	/**
	 * Appends a child and makes this node its parent. Null is ignored.
	 */
	public void add(AbstractExpression child) {
		if (child == null)
			return;
		children.add(child);
		child.parent = this;
	}


	public AbstractExpression getParent() {
		return parent;
	}


	/**
	 * Returns the own container, else the parent's, else null.
	 */
	public ExpressionContainer getContainer() {
		if (container != null)
			return container;
		return parent == null ? null : parent.getContainer();
	}


	/**
	 * Returns the entity of the container, to be marked by errors (may be null).
	 */
	protected NestedNamedEntity getEntity() {
		return getContainer() == null ? null : getContainer().getEntity();
	}


	public Iterator<AbstractExpression> iterateChildren() {
		return children.iterator();
	}


	public boolean hasChildren() {
		return !children.isEmpty();
	}


	//-----  Rendering  -----------------------------------------------------

	/**
	 * Returns re-parseable source text; by default the children's, concatenated.
	 */
	@Override
	public String toString() {
		return join("", false);
	}


	/**
	 * Returns the C++ text; by default the children's, concatenated.
	 */
	public String toCppString() {
		return join("", true);
	}


	/**
	 * Returns the children's source texts, or with <var>cpp</var> their C++
	 * texts, with <var>separator</var> before each text once the result is not empty.
	 */
	protected String join(String separator, boolean cpp) {
		StringBuilder buf = new StringBuilder();
		for (AbstractExpression c : children)
			buf.append(buf.length() > 0 ? separator : "").append(cpp ? c.toCppString() : c.toString());
		return buf.toString();
	}


	//-----  Checking  ------------------------------------------------------

	/**
	 * Checks this subtree, adds errors to <var>errors</var> and returns the
	 * type of this node, or null if unknown or after an error. By default
	 * the children are checked and the type of the last one is returned.
	 */
	public DataType check(List<NetError> errors) {
		DataType type = null;
		for (AbstractExpression c : children)
			type = c.check(errors);
		return type;
	}


	//-----  Collecting  ----------------------------------------------------

	/**
	 * Adds the place references of this subtree to <var>refs</var>.
	 */
	public void collectPlaceRefs(List<PlaceOrDefinitionRef> refs) {
		for (AbstractExpression c : children)
			c.collectPlaceRefs(refs);
	}


	/**
	 * Adds the transition references of this subtree to <var>refs</var>.
	 */
	public void collectTransitionRefs(List<PlaceOrDefinitionRef> refs) {
		for (AbstractExpression c : children)
			c.collectTransitionRefs(refs);
	}


	/**
	 * Adds the definitions referred to in this subtree to <var>defs</var>.
	 */
	public void collectRefDefinitions(List<Definition> defs) {
		for (AbstractExpression c : children)
			c.collectRefDefinitions(defs);
	}


	/**
	 * Adds the head token references of this subtree to <var>refs</var>.
	 */
	public void collectTokenRefs(List<TokenRef> refs) {
		for (AbstractExpression c : children)
			c.collectTokenRefs(refs);
	}

} // AbstractExpression
