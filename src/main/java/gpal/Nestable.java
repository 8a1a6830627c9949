package gpal;

/**
 * Nestable entities shall be aware of
 * - their current re-nesting, and
 * - their current parent-net.
 *
 */
public interface Nestable {
    /**
     * Re-nest this (node) to a new <code>parentNet</code>.
     *
     * @param parentNet The <code>Net</code> to set as the current new parent.
     */
    public void nest (Net parentNet);
    /**
     * Returns the parent-net of this nested node.
     *
     * @return The (replication-)<code>Net</code> in which
     * this <code>Nestable</code> is currently nested.
     */
    public Net getParentNet();
    /**
     * Returns the top (root) parent-net of this nested node.
     *
     * @return The <code>Net</code> in which this nested node
     * is ultimately nested.
     */
    public Net getRootNet();
}
