/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db;

/**
 * (subject, predicate, object) with an object resource, or (subject, predicate, literal value).
 */
public final class Statement {

    final Resource subject;
    final Resource predicate;
    final Resource object;
    final Object value;

    Statement(Resource subject, Resource predicate, Resource object, Object value) {
        this.subject = subject;
        this.predicate = predicate;
        this.object = object;
        this.value = value;
    }

    public Resource getPredicate() {
        return predicate;
    }

    public Resource getObject() {
        return object;
    }
}
