package gpal.parsers.ast;

/**
 * One step <code>name.</code> or <code>name[index].</code> of the path of a
 * place, transition or definition reference.
 */
public class PathElement {

	/** Name of the substitution transition, module or module instance */
	protected String name;

	/** Replication index, null for an unindexed step */
	protected ConstantExpression index;


	public PathElement(String name, ConstantExpression index) {
		this.name = name;
		this.index = index;
	}


	public PathElement(String name) {
		this(name, null);
	}


	public String getName() {
		return name;
	}


	public boolean hasIndex() {
		return index != null;
	}


	/**
	 * Returns the replication index; only valid if {@link #hasIndex()}.
	 */
	public int getIndex() {
		return ((Number) index.getValue()).intValue();
	}


	/**
	 * Returns <code>name</code> or <code>name[index]</code>.
	 */
	@Override
	public String toString() {
		return hasIndex() ? name + "[" + index.toString() + "]" : name;
	}

} // PathElement
