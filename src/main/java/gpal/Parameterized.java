package gpal;

/**
 * An entity that carries values for parameters: a net or a module instance.
 *
 * @see Parameterizable
 */
public interface Parameterized extends Entity {

	/**
	 * Returns the parameter values that hold on this level.
	 */
	public ParameterValueContainer getValues();

	/**
	 * Returns the parameter values of the enclosing level.
	 */
	public ParameterValueContainer getParentValues();

	/**
	 * Writes the values back into the XML element this entity was read from.
	 */
	public void updateXmlElement();
}
