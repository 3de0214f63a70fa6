/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db.request;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.exception.DatabaseException;

public interface Read<T> {
    T perform(ReadGraph graph) throws DatabaseException;
}
