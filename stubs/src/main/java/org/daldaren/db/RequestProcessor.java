/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db;

import org.daldaren.db.exception.DatabaseException;
import org.daldaren.db.request.Read;

public interface RequestProcessor {
    Session getSession();
    <T> T peekService(Class<T> clazz);
    <T> void registerService(Class<T> clazz, T service);
    <T> T syncRequest(Read<T> request) throws DatabaseException;
}
