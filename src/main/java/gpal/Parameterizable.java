package gpal;

/**
 * An entity that defines parameters: the root net or a module.
 *
 * @see Parameterized
 */
public interface Parameterizable extends Entity {

	public String getName();

	/**
	 * Returns the parameter with the given name, or null.
	 */
	public Parameter getParameter(String name);
}
