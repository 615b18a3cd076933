package com.fenrenix.tde.ui.views;

import com.fenrenix.tde.ui.actions.OS2200SearchView.Node;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels of the COBOL errors tree: each node's text as it is (the search view's label provider
 * decorates search matches and file paths, which these nodes are not).
 */
class MyLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((Node) element).getName();
	}
}
