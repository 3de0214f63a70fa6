/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db.common.request;

import org.daldaren.db.request.Read;

public abstract class UnaryRead<P, R> implements Read<R> {

    protected final P parameter;

    public UnaryRead(P parameter) {
        this.parameter = parameter;
    }
}
