/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db.layer0.variable;

import org.daldaren.databoard.binding.Binding;
import org.daldaren.databoard.type.Datatype;
import org.daldaren.db.ReadGraph;
import org.daldaren.db.WriteGraph;
import org.daldaren.db.exception.DatabaseException;

public interface ValueAccessor {
    Object getValue(ReadGraph graph, Variable context) throws DatabaseException;
    Object getValue(ReadGraph graph, Variable context, Binding binding) throws DatabaseException;
    void setValue(WriteGraph graph, Variable context, Object value) throws DatabaseException;
    void setValue(WriteGraph graph, Variable context, Object value, Binding binding) throws DatabaseException;
    Datatype getDatatype(ReadGraph graph, Variable context) throws DatabaseException;
}
