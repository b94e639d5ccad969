/*
 * Node of the components graph that holds an identifier, a stroke count, an ideographic type and
 * two link sets: linked-from for parents and linked-to for children. addEdgeFrom and
 * removeEdgeFrom change both sides at once, while addEdgeTo and removeEdgeTo change only this
 * node's set. Nodes sort by stroke count, then identifier, and the recursive queries climb the
 * linked-from sets.
 */
package com.lantelio.japanese.model;

import java.util.HashSet;
import java.util.Set;

public class ComponentsGraphNode implements Comparable<ComponentsGraphNode> {
    private String mIdentifier;
    private int mIdeographicType, mStrokeCount;

    private Set<ComponentsGraphNode> mLinkedFrom;

    private Set<ComponentsGraphNode> mLinkedTo;

    public ComponentsGraphNode(String identifier) {
        mIdentifier = identifier;
        mLinkedFrom = new HashSet<>();
        mLinkedTo = new HashSet<>();
    }

    public void addEdgeFrom(ComponentsGraphNode node) {
        if (node.equals(this)) {
            return;
        }
        mLinkedFrom.add(node);
        node.addEdgeTo(this);
    }

    public void addEdgeTo(ComponentsGraphNode node) {
        if (node.equals(this)) {
            return;
        }
        mLinkedTo.add(node);
    }

    @Override
    public int compareTo(ComponentsGraphNode o) {
        if (mStrokeCount != o.getStrokeCount()) {
            return mStrokeCount - o.getStrokeCount();
        }
        return mIdentifier.compareTo(o.getIdentifier());
    }

    /**
     * Counts the upward paths to parentless nodes: a node with no parents is 1, and any other node
     * sums its parents' levels. If C has parents A and B, and B's only parent is A, then C is 1 +
     * 1 = 2.
     */
    public int getTreeLevel() {
        if (mLinkedFrom.size() == 0) {
            return 1;
        }
        int result = 0;
        for (ComponentsGraphNode node : mLinkedFrom) {
            result += node.getTreeLevel();
        }
        return result;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public Set<ComponentsGraphNode> getLinkedFrom() {
        return mLinkedFrom;
    }

    public Set<ComponentsGraphNode> getLinkedTo() {
        return mLinkedTo;
    }

    /**
     * Unions the parentless ancestors reached through every parent; a node with no parents is its
     * own single root.
     */
    public Set<ComponentsGraphNode> getRoots() {
        Set<ComponentsGraphNode> result = new HashSet<>();
        if (mLinkedFrom.size() == 0) {
            result.add(this);
        } else {
            for (ComponentsGraphNode node : mLinkedFrom) {
                result.addAll(node.getRoots());
            }
        }
        return result;
    }

    public int getStrokeCount() {
        return mStrokeCount;
    }

    public int getIdeographicType() {
        return mIdeographicType;
    }

    public void removeEdgeFrom(ComponentsGraphNode node) {
        if (node.equals(this)) {
            return;
        }
        mLinkedFrom.remove(node);
        node.removeEdgeTo(this);
    }

    public void removeEdgeTo(ComponentsGraphNode node) {
        if (node.equals(this)) {
            return;
        }
        mLinkedTo.remove(node);
    }

    public void setIdeographicType(int type) {
        mIdeographicType = type;
    }

    public void setStrokeCount(int strokeCount) {
        mStrokeCount = strokeCount;
    }
}
