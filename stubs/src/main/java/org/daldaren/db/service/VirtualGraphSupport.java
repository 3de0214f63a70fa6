/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db.service;

import org.daldaren.db.VirtualGraph;

public class VirtualGraphSupport {

    public VirtualGraph getMemoryPersistent(String name) {
        return new VirtualGraph(name);
    }

    public VirtualGraph getWorkspacePersistent(String name) {
        return new VirtualGraph(name);
    }
}
