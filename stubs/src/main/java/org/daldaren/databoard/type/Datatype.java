/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.databoard.type;

public class Datatype {

    final String name;

    public Datatype(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
