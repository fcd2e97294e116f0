// Stand-in for org.dotuseful.ui.tree.AutomatedTreeModel (the dotuseful library, which no registry serves): a
// DefaultTreeModel that the SortedTreeNodes under its root notify of their own changes.
package org.dotuseful.ui.tree;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class AutomatedTreeModel extends DefaultTreeModel {

	public AutomatedTreeModel(TreeNode root, boolean asksAllowsChildren) {
		super(root, asksAllowsChildren);
		if (root instanceof SortedTreeNode) {
			((SortedTreeNode) root).model = this;
		}
	}
}
