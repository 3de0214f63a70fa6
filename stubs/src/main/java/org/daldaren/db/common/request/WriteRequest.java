/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db.common.request;

import org.daldaren.db.VirtualGraph;
import org.daldaren.db.WriteGraph;
import org.daldaren.db.exception.DatabaseException;

public abstract class WriteRequest {

    protected final VirtualGraph virtualGraph;

    public WriteRequest() {
        this(null);
    }

    public WriteRequest(VirtualGraph virtualGraph) {
        this.virtualGraph = virtualGraph;
    }

    public abstract void perform(WriteGraph graph) throws DatabaseException;
}
