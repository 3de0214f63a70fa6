/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.databoard.adapter;

public interface Adapter {
    Object adapt(Object value) throws AdaptException;
}
