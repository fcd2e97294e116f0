// Stand-in for org.dotuseful.ui.tree.SortedTreeNode (the dotuseful library, which no registry serves): a tree
// node that keeps its children sorted (they are Comparable) and tells the AutomatedTreeModel of its tree of
// every child added or removed, so the tree shows it.
package org.dotuseful.ui.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class SortedTreeNode extends DefaultMutableTreeNode {

	/** Set on the root by the AutomatedTreeModel built on it. */
	AutomatedTreeModel model;

	public SortedTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
	}

	private AutomatedTreeModel model() {
		TreeNode root = getRoot();
		return root instanceof SortedTreeNode ? ((SortedTreeNode) root).model : null;
	}

	/**
	 * The index is ignored: the child goes where its order puts it, after any that compare equal.
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void insert(MutableTreeNode child, int index) {
		if (child.getParent() != null) {
			((MutableTreeNode) child.getParent()).remove(child);
		}
		int i = 0;
		while (i < getChildCount() && ((Comparable) child).compareTo(getChildAt(i)) >= 0) {
			i++;
		}
		super.insert(child, i);
		AutomatedTreeModel m = model();
		if (m != null) {
			m.nodesWereInserted(this, new int[] { i });
		}
	}

	@Override
	public void remove(int index) {
		TreeNode child = getChildAt(index);
		AutomatedTreeModel m = model();
		super.remove(index);
		if (m != null) {
			m.nodesWereRemoved(this, new int[] { index }, new Object[] { child });
		}
	}
}
