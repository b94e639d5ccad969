/*
 * Builds and queries a graph of character components decoded from a packed byte array, where each
 * record names a node and the nodes it is linked from. initWithData reads the records in order and
 * creates each node the first time it is mentioned, through addNode, which keeps the node set and
 * the identifier map in step. The queries then walk the links stored on each node: downward
 * through linked-to sets to collect descendants that have strokes, or upward through linked-from
 * sets to find roots.
 */
package com.lantelio.japanese.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class ComponentsGraph {
    private Set<ComponentsGraphNode> mNodeSet;
    private Map<String, ComponentsGraphNode> mIdentifierMap;

    /**
     * Depth-first walk down the linked-to sets that returns this node and every descendant whose
     * stroke count is above zero. The TreeSet orders them by stroke count, then identifier, and
     * drops repeats reached along more than one path. A node with zero strokes is left out, but
     * its children are still visited.
     */
    private SortedSet<ComponentsGraphNode> addNodeAndChildren(ComponentsGraphNode node) {
        SortedSet<ComponentsGraphNode> result = new TreeSet<>();
        if (node.getStrokeCount() > 0) {
            result.add(node);
        }
        Set<ComponentsGraphNode> set = node.getLinkedTo();
        for (ComponentsGraphNode child : set) {
            result.addAll(addNodeAndChildren(child));
        }
        return result;
    }

    /**
     * Each record is a little-endian 2-byte char, one byte of stroke count, one byte of
     * ideographic type and one edge-count byte. That many 2-byte chars follow, naming the nodes
     * this one is linked from, so a record with 2 edges takes 5 + 2*2 = 9 bytes.
     */
    public static ComponentsGraph initWithData(byte[] data) {
        ComponentsGraph componentsGraph = new ComponentsGraph();
        ByteBuffer buffer = ByteBuffer.allocate(data.length);
        buffer.put(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).flip();
        // Counts the bytes consumed in step with the buffer reads, two per char and one per byte,
        // and stops the loop once the whole array has been read.
        int i = 0;
        while (i < data.length) {
            i++;
            i++;
            char charValue = buffer.getChar();
            // One specific code unit is replaced by another before lookup, here and for edge
            // entries, so both values resolve to the same node.
            if (charValue == (char) 26352) {
                charValue = (char) 26085;
            }
            String component = String.valueOf(charValue);
            ComponentsGraphNode node = componentsGraph.mIdentifierMap.get(component);
            // A node first seen as an edge of another record already exists, without strokes; its
            // own record finds it here and fills in the counts instead of making a duplicate.
            if (node == null) {
                node = new ComponentsGraphNode(component);
                componentsGraph.addNode(node);
            }
            byte strokeCount = buffer.get();
            i++;
            byte ideogram = buffer.get();
            i++;
            node.setStrokeCount(strokeCount);
            node.setIdeographicType(ideogram);
            // Read as a signed byte, so only counts from 0 to 127 produce edges.
            byte edgeCount = buffer.get();
            i++;
            for (int j = 0; j < edgeCount; j++) {
                i++;
                i++;
                char linkedFrom = buffer.getChar();
                if (linkedFrom == (char) 26352) {
                    linkedFrom = (char) 26085;
                }
                String linkedString = String.valueOf(linkedFrom);
                ComponentsGraphNode linkedNode = componentsGraph.mIdentifierMap.get(linkedString);
                if (linkedNode == null) {
                    linkedNode = new ComponentsGraphNode(linkedString);
                    componentsGraph.addNode(linkedNode);
                }
                // Records the listed node as a parent of this one and, through addEdgeFrom, this
                // node as that node's child; a record that lists itself adds no edge.
                node.addEdgeFrom(linkedNode);
            }
        }
        return componentsGraph;
    }

    public void addNode(ComponentsGraphNode node) {
        mNodeSet.add(node);
        // A node without an identifier goes into the set only, so fetchNode and the component
        // queries cannot find it.
        if (node.getIdentifier() != null) {
            mIdentifierMap.put(node.getIdentifier(), node);
        }
    }

    public ComponentsGraphNode fetchNode(String component) {
        return mIdentifierMap.get(component);
    }

    public Set<ComponentsGraphNode> fetchNodeSet(Set<String> components) {
        Set<ComponentsGraphNode> result = new HashSet<>();
        for (String component : components) {
            ComponentsGraphNode node = mIdentifierMap.get(component);
            if (node != null) {
                result.add(node);
            }
        }
        return result;
    }

    public SortedSet<String> fetchRootComponents() {
        SortedSet<String> result = new TreeSet<>();
        for (ComponentsGraphNode node : mNodeSet) {
            Set<ComponentsGraphNode> roots = node.getRoots();
            for (ComponentsGraphNode root : roots) {
                result.add(root.getIdentifier());
            }
        }
        return result;
    }

    public Set<ComponentsGraphNode> fetchRootNodes() {
        Set<ComponentsGraphNode> result = new HashSet<>();
        for (ComponentsGraphNode node : mNodeSet) {
            if (node.getLinkedFrom().size() == 0) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * An unknown component makes the whole result empty. The first component's set is taken
     * whole; each later set is intersected with it, so only nodes present in every set remain.
     */
    public SortedSet<ComponentsGraphNode> nodesForComponents(Set<String> components) {
        // An empty request returns an empty set rather than every node.
        if (components.size() == 0) {
            return new TreeSet<>();
        }
        SortedSet<ComponentsGraphNode> result = new TreeSet<>();
        boolean first = true;
        for (String component : components) {
            ComponentsGraphNode node = mIdentifierMap.get(component);
            if (node == null) {
                return new TreeSet<>();
            }
            SortedSet<ComponentsGraphNode> childSet = addNodeAndChildren(node);
            if (first) {
                result.addAll(childSet);
                first = false;
            } else {
                // Example: if A's set is {X(3 strokes), A(4)} and B's set is {B(2), X(3)}, the
                // result after B is {X}.
                result.retainAll(childSet);
            }
        }
        return result;
    }

    /**
     * Only the two indexes are updated; links stored in other nodes' sets stay as they are.
     */
    public void removeNode(ComponentsGraphNode node) {
        if (node.getIdentifier() != null) {
            mIdentifierMap.remove(node.getIdentifier());
        }
        mNodeSet.remove(node);
    }

    public ComponentsGraph() {
        mNodeSet = new HashSet<>();
        mIdentifierMap = new HashMap<>();
    }

}
