package gpal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents comments on a graphical net.
 */
public class Comment extends AbstractEntity implements Nestable {

	//-----  Attributes  ----------------------------------------------------

	/** The comment text for this comment */
	protected String commentText;

	/** The Net directly containing this comment */
	protected Net parentNet = null;


	//-----  Constructors  --------------------------------------------------

	/**
	 * Constructs a new Comment object from a &lt;comment&gt; element node in an
	 * XML document.
	 * @param  element  The &lt;comment&gt; element node from which a Comment
	 *                  object is to be constructed.
	 */
	public Comment(Element element) {
		// The id attribute is reused as is, so a comment read from XML keeps the identifier it was
		// saved with.
		super(element.getAttribute("id"));
		commentText = element.getAttribute("commentText");
		// Only the first graphics child is used. If there is none, item(0) yields null and that
		// null is passed to setPos.
		setPos((Element)element.getElementsByTagName("graphics").item(0));
	}


	/**
	 * Used internally to copy Comment's.
	 */
	protected Comment(Comment c) {
		// The copy keeps the original's id, text and position but has no parent net until nest is
		// called.
		super(c.getId());
		commentText = c.commentText;
		setPos(c.getX(), c.getY());
	}


	/**
	 * Creates a new Comment object
	 */
	public Comment(String commentText) {
		super(SCPNet.getNewId());
		this.commentText = commentText;
	}


	//-----  Nestable implementation  ---------------------------------------

	// @see gpal.Nestable#nest
	public void nest(Net net) {
		// The last net given replaces any earlier parent.
		parentNet = net;
	}

	// @see gpal.Nestable#getParentNet
	public Net getParentNet() {
		// Throws rather than returning null, so using an unnested comment fails here.
		if (parentNet == null)
			throw new IllegalStateException(
				""+this+".getParentNet() called for unnested Entity");
		return parentNet;
	}

	// @see gpal.NamedEntity#getRootNet
	public Net getRootNet() {
		return getParentNet().getRootNet();
	}


	//-----  Getters and setters for properties  ----------------------------

	// @see gpal.AbstractEntity#toXML
	public Element toXML(Document doc) {
		Element e = doc.createElement("comment");
		setEntityAttributes(e);
		e.setAttribute("type", "text");
		e.setAttribute("commentText", commentText);
		e.appendChild(getGraphicsElement(doc));
		return e;
	}

} // Comment
