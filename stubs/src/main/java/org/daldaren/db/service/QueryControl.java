/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db.service;

import org.daldaren.db.ReadGraph;

public class QueryControl {

    /**
     * A graph that records no dependencies for the caller's listening read.
     */
    public ReadGraph getIndependentGraph(ReadGraph graph) {
        return new ReadGraph(graph.getSession());
    }
}
