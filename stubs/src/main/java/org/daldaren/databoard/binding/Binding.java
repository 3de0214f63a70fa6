/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.databoard.binding;

import org.daldaren.databoard.type.Datatype;

/**
 * Ties a Java class to its data type.
 */
public class Binding {

    final Datatype type;
    final Class<?> clazz;

    public Binding(Datatype type, Class<?> clazz) {
        this.type = type;
        this.clazz = clazz;
    }

    public Datatype type() {
        return type;
    }
}
