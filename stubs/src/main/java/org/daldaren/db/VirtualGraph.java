/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db;

/**
 * Names where a write request's statements belong; the stand-in keeps every statement in one graph.
 */
public final class VirtualGraph {

    final String name;

    public VirtualGraph(String name) {
        this.name = name;
    }
}
