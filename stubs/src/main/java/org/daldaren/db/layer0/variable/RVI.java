/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db.layer0.variable;

import java.util.List;

/**
 * A path of named parts relative to a context variable.
 */
public class RVI {

    public final List<RVIPart> parts;

    public RVI(List<RVIPart> parts) {
        this.parts = parts;
    }

    public static class RVIPart {

        final Variables.Role role;
        final String name;

        public RVIPart(Variables.Role role, String name) {
            this.role = role;
            this.name = name;
        }

        public Variables.Role getRole() {
            return role;
        }
    }
}
