/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db.common.request;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.db.request.Read;

public abstract class ReadRequest implements Read<Object> {

    public abstract void run(ReadGraph graph) throws DatabaseException;

    @Override
    public Object perform(ReadGraph graph) throws DatabaseException {
        run(graph);
        return null;
    }
}
