package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * A node of the server's data tree that keeps the JSON it was read from. A partial update cannot
 * be told apart from a full one once it is typed (a missing field and a default look the same),
 * so AppData merges this raw tree, in which a key mapped to null means "removed".
 */
public abstract class TreeEntity {

    /**
     * Not mapped from JSON, so a "tree" key in server data is never read into it. It is set only
     * through setTree.
     */
    @JsonIgnore
    private ObjectNode tree;

    /**
     * The JSON this object was read from, or null when it was not read from JSON.
     */
    public ObjectNode getTree() {
        return tree;
    }

    /**
     * The given node itself is kept, so changes made to it, as in moveUpCompetitions, are visible
     * to everyone holding it.
     */
    public void setTree(ObjectNode tree) {
        this.tree = tree;
    }
}
