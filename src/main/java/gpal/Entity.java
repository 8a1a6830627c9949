package gpal;

import gpal.errors.NetError;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents a property common for all net entities.
 */
public interface Entity {

	//-----  Getter und Setter for Properties  ------------------------------

	public String getId();

	/**
	 * IDs are read from the id attribute when loading, and copies keep the original's ID. Arcs
	 * write place and transition IDs as fromNode and toNode, and InputArc.getCopy finds its ends
	 * in the target net by ID. Changing an ID therefore breaks those links unless the references
	 * are updated too.
	 */
	public void setId(String id);


	/**
	 * Looks up an entity with a specified ID within this entity.
	 * @param  entityId  The ID to find a matching entity for
	 * @return           The entity that has the specified ID or
	 *                   <code>null</code> if no entity with that ID could
	 *                   be found
	 */
	public Entity findEntityById(String entityId);


	//-----  Inspection  ----------------------------------------------------

	/**
	 * Returns a UI suitable title for this entity. Subclasses should implement
	 * this method by returning a string that looks like
	 * <code>"<i>EntityType</i> \"<i>EntityName</i>\"</code>.
	 */
	public String getDisplayTitle();


	//-----  Operations  ----------------------------------------------------

	/**
	 * Returns a list of Errors found in this entity, if any.
	 * @return the list of discovered Errors
	 */
	public List<NetError> check();


	/**
	 * Prepares an Entity object for checking and inlining.
	 * <p>
	 * Preparation means to create expression and/or inscription objects
	 * from expression/inscription strings (raw data) and apply other
	 * transformations (for example apply default values to unset properties).
	 *
	 * @see  #refreshExpressions
	 */
	public void prepare();


	/**
	 * Convert the parsed expressions and inscriptions of an Entity to a string
	 * in the raw data (stored) format.
	 * <p>
	 * This may only be called on an Entity that has been "prepared" by a call
	 * to {@link #prepare prepare()}.
	 *
	 * @see  #prepare
	 */
	public void refreshExpressions();


	//-----  XML I/O  -------------------------------------------------------

	/**
	 * Appends the properties common for all entities to an XML &lt;entity&gt;
	 * element that should represent this {@link Entity}.
	 */
	public void setEntityAttributes(Element element);


	/**
	 * Creates a &lt;graphics&gt; element from this object.
	 * @param  doc  The XML document in which this graphics element will be
	 *              inserted
	 */
	public Element getGraphicsElement(Document doc);


	/**
	 * Returns the x position of this entity represented as an integer.
	 */
	public int getX();

	/**
	 * Returns the y position of this entity represented as an integer.
	 */
	public int getY();

	/**
	 * Sets the x position of this entity.
	 *
	 * @param x  The x position of this entity.
	 */
	public void setX(int x);

	/**
	 * Sets the y position of this entity.
	 *
	 * @param y  The y position of this entity.
	 */
	public void setY(int y);

	/**
	 * Sets the position of this entity.
	 *
	 * @param x  The x position of this entity.
	 * @param y  The y position of this entity.
	 *
	 * @see  #setX
	 * @see  #setY
	 */
	public void setPos(int x, int y);


	/**
	 * Sets the position of this entity to the x and y values obtained from
	 * a &lt;graphics&gt; element.
	 *
	 * @param e  The &lt;graphics&gt; element to read x and y position from.
	 *
	 * @see  #setX
	 * @see  #setY
	 */
	public void setPos(Element e);


	/**
	 * Returns whether the x and y position of this entity has been set
	 * explicitly, i.e. has been read from a &lt;graphics&gt; element or
	 * explicitly assigned via {@link #setX} and {@link #setY}).
	 */
	public boolean hasPos();

} // Entity
