/*
 * Represents a place that mirrors a master place: it takes the master's id so arcs bound to that
 * id connect to it, keeps its own position, and while a master is set reads capacity, queue,
 * watch, initial marking, token type and path from the master. The port constructor builds one
 * from a module port with fixed values and no master, so its own stored values are used.
 */
package gpal;

import gpal.modules.ModulePort;

import org.w3c.dom.Element;

public class SlavePlaceImpl extends PlaceImpl {
	protected Place master = null;
	
	public SlavePlaceImpl(Place master, int x, int y) {
		super(master.getName(), master.getTokentypeStr(),
				master.getCapacityStr(), master.getQueueStr(),
				master.getWatchStr(), master.getInitialMarkingStr());
		// Use the same id as the master
		// The Id is used to connect e.g. incoming and outgoing arcs with places
		setId(master.getId());
		setPos(x, y);
		this.master = master;
	}
	
	public SlavePlaceImpl(Place master, Element graphicsElement) {
		// Starts at 0,0 only as a placeholder, then takes the position from the graphics element.
		this(master, 0, 0);
		setPos(graphicsElement);
	}
	
	// Copy constructor
	public SlavePlaceImpl(SlavePlaceImpl original) {
		// The delegated call makes the original the master; the next line replaces it with the
		// original's master, so a copy points straight at the same master rather than at the
		// original.
		this(original, original.getX(), original.getY());
		this.master = original.getMaster();
	}
	
	public SlavePlaceImpl(ModulePort port) {
		// Capacity "1", queue "FIFO", watch "false" and an empty initial marking are fixed here;
		// no master is set.
		super(port.getName(), port.getTokentypeStr(), "1", "FIFO", "false", "");
		// Use the same id as the port
		// The Id is used to connect e.g. incoming and outgoing arcs with places
		setId(port.getId());
		setPos(port.getX(), port.getY());
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("SlavePlace[name: ").append(getName()).append("; id: ").
			append(getId()).append("; tokentype: ").append(getTokentype()).
			append("]");
		return buf.toString();
	}

	@Override
	public String getDisplayTitle() {
		// Uses the name stored at construction, which is not read again from the master.
		return "SlavePlace \"" + name + "\"";
	}
	
	public String getCapacityStr() {
		if(master!=null) {
			return master.getCapacityStr();
		}
		return super.getCapacityStr();
	}
	
	public String getQueueStr() {
		if(master!=null) {
			return master.getQueueStr();
		}
		return super.getQueueStr();
	}
	
	public String getWatchStr() {
		if(master!=null) {
			return master.getWatchStr();
		}
		return super.getWatchStr();
	}
	
	@Override
	public String getInitialMarkingStr() {
		if(master!=null) {
			return master.getInitialMarkingStr();
		}
		return super.getInitialMarkingStr();
	}
	
	public String getTokentypeStr() {
		if(master!=null) {
			return master.getTokentypeStr();
		}
		return super.getTokentypeStr();
	}
	
	public Place getMaster() {
		return master;
	}

	public Place getCopy() {
		return new SlavePlaceImpl(this);
	}
	
	public void setMaster(Place master) {
		this.master = master;
	}
	
	public String getPath() {
		// A slave place reports the master's path, so it is located at the master's level.
		if(master!=null) {
			return master.getPath();
		}
		return super.getPath();
	}

}
