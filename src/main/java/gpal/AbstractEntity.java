package gpal;

import gpal.errors.NetError;
import gpal.parsers.expr.ExpressionOptions;
import gpal.util.XmlHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base class for net entities: an optional id plus an integer position and orientation that start
 * out unset.
 */
public abstract class AbstractEntity implements Entity, Names
{
    private String id;
    private int    x;
    private int    y;
    private int    orientation;

    /**
     * Names that isValidName rejects even when their characters are valid. The set is shared by
     * all entities and filled once, when the class loads.
     */
    protected static final HashSet<String> keyWords = new HashSet<String>(20);

    /**
     * List of reserved keywords
     */
  static
    {
        keyWords.add("true");
        keyWords.add("false");
        keyWords.add("fireCount");
        keyWords.add("copy");
        keyWords.add("new");
    }

    /**
     * All four flags are off. Transitions define their own option sets for guards and display
     * expressions.
     */
    protected static ExpressionOptions STANDARD_EXPRESSION_OPTIONS =
        new ExpressionOptions(false, false, false, false);

    {
        // initialize coordinates to "null"
        x = -1;
        // The value -1 is the "no position" marker that hasPos tests for. This block runs before
        // either constructor body, so every entity starts unpositioned.
        y = -1;
        orientation = 0;
    }

    public AbstractEntity(String id)
    {
        this.id = id;
    }

    /**
     * Leaves the id null, so findEntityById never matches until setId is called.
     */
    public AbstractEntity() throws SCPNException
    {
        id = null;
    }

    /**
     * Returnes the id of the entity. Each entity identiefies by a unique id or
     * by textual name.
     *
     * @return id of the entity.
     */
    public String getId()
    {
        return id;
    }

    /**
     * Changes the id of the entity.
     *
     * @param id string to set as new id.
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Default implementation of the method to return basic text information
     * about the entity. Override this in all subclasses to return suitable
     * text.
     *
     * @return information about the entity.
     */
    public String getDisplayTitle()
    {
        return id;
    }

    /**
     * Performs a semantic check on the entity. Errors and warnings are
     * collected in a list and represented by <code>NetError</code> objects.
     * This method is for overriding purposes and doesn't return any errors.
     *
     * @return list of all errors that occured in this entity.
     */
    public List<NetError> check()
    {
        return new ArrayList<NetError>();
    }

    /**
     * Prepares an entity before running the simulation. This function will be
     * invoked only once before the first run.
     */
    public void prepare()
    {
        /* method for overriding */
    }

    /**
     * This function will be called after a drawing was completed to make sure
     * that all declarations, guards and inscriptions are updated and integers
     * to be replaced don't get lost. A test drive for example will call this
     * function and then uses the guard expressions for the evaluation in
     * natural code.
     */
    public void refreshExpressions()
    {
        /* method for overriding */
    }

    /**
     * Checks the validity of an id. Names of entities special place were
     * validad against some reserved names and for valid letters once more.
     *
     * @param name string to check
     *
     * @return TRUE if string could be used as valid id, FALSE else.
     */
    public static boolean isValidName(String name)
    {
        if (name == null || name.length() == 0)
        {
            return false;
        }
        else
        {
            // Letters and '_' are allowed anywhere, and digits only after the first character. For
            // example, "a1" and "_x" pass, while "1a", "a-b" and non-ASCII letters fail.
            for (int i = 0; i < name.length(); i++)
            {
                char c = name.charAt(i);
                if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') &&
                    (c < '0' || c > '9' || i <= 0) && c != '_')
                {
                    return false;
                }
            }

            // The keyword test is case-sensitive, so "new" is rejected but "New" passes.
            return !keyWords.contains(name);
        }
    }

    /**
     * A general method to instert all specific information about the entity
     * into an XML document. This must be overridden in all subclasses to
     * support the different types.
     *
     * @param elem XML element representing this entity.
     */
    public void setEntityAttributes(Element elem)
    {
        elem.setAttribute("id", getId());
    }

    /**
     * Generates a graphics part of an XML element. This graphics part must not
     * have any children and only store the position information.
     *
     * @param doc parent XML document.
     *
     * @return element containing graphics information.
     */
    public Element getGraphicsElement(Document doc)
    {
        return XmlHelper.getGraphicsElement(doc, x, y, orientation);
    }

    /**
     * Searchs for entity with certain id. It simply compares id's of entities.
     *
     * @param idname identifier to search for
     *
     * @return Entity object (itself) or null, if the given id doesn't match
     *         this entity's id.
     */
    public Entity findEntityById(String idname) 
    {
        // A null id never matches, even when idname is null.
        if (getId() != null && getId().equals(idname))
        {
            return this;
        }

        return null;
    }

    /**
     * Returns x-position of an entity.
     */
    public int getX()
    {
        return x;
    }

    /**
     * Returns y-position of an entity.
     */
    public int getY()
    {
        return y;
    }

    /**
     * Sets x-position of an entity.
     */
    public void setX(int x)
    {
        this.x = x;
    }

    /**
     * Sets y-position of an entity.
     */
    public void setY(int y)
    {
        this.y = y;
    }

    /**
     * Sets position of an entity.
     *
     * @param x new x-position
     * @param y new y-position
     */
    public void setPos(int x, int y)
    {
        this.x     = x;
        this.y     = y;
    }

    /**
     * Sets the position from <graphics> element.
     * 
     * @param graphicsElement Element that contains the positions
     */
    public void setPos(Element graphicsElement)
    {
        if (graphicsElement != null)
        {
            try
            {
                // The attributes are parsed in order x, y, orientation, and the first failure
                // stops the rest. A missing attribute reads as "" and fails to parse. So an
                // element with x and y but no orientation updates x and y and keeps the old
                // orientation. A null element leaves the position unchanged.
                x     = Integer.parseInt(graphicsElement.getAttribute("x"));
                y     = Integer.parseInt(graphicsElement.getAttribute("y"));
                orientation =
                    Integer.parseInt(graphicsElement.getAttribute("orientation"));
            }
            catch (NumberFormatException e)
            {
                /* no number, no attr... */
            }
        }
    }

    /**
     * Checks if this entity has a position (x != -1 and y != -1).
     *
     * @return true if the entity has position
     */
    public boolean hasPos()
    {
        // An entity counts as unpositioned when either coordinate is -1.
        return x != -1 && y != -1;
    }
}
