/*
 * Base vertex of the form graph. It holds an availability flag that Graph checks when moving
 * forward, and a parent location Graph uses to step back, which is -1 when the node was not
 * reached through getNext. It also keeps a map from answer code to the nodes that answer affects.
 */
package com.selmedor.ethos.formsandroid.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Node {
    protected Map<String, List<Node>> neighbours;
    protected boolean mAvailable;

    private int parent_location = -1; //initial location

    public Node() {
        neighbours = new HashMap<>();
    }

    public Map<String, List<Node>> getNeighbours() {
        return neighbours;
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    public int getParentLocation() {
        return parent_location;
    }

    public void setParent_location(int parent_location) {
        this.parent_location = parent_location;
    }

    /**
     * Appends to the list for that code, creating the list on first use; duplicates are kept.
     */
    public void addNeighbour(String neighAns, Node node) {
        List<Node> nodes = neighbours.get(neighAns);

        if (nodes == null) {
            nodes = new ArrayList<Node>();
        }

        nodes.add(node);
        neighbours.put(neighAns, nodes);
    }

    public abstract void setAvailability(String question_code, String answer_code, boolean isSelected);


}
