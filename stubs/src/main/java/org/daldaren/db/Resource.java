/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db;

/**
 * A node of the in-memory graph; equal only to itself. A resource has at most one URI.
 */
public final class Resource {

    final long id;
    final String uri;

    Resource(long id, String uri) {
        this.id = id;
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri != null ? uri : "$" + id;
    }
}
