/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.databoard.util;

import java.nio.charset.StandardCharsets;

public class URIStringUtils {

    /**
     * Percent-encodes every byte of the name except letters, digits and -_.~; null stays null.
     */
    public static String escape(String name) {
        if(name == null)
            return null;
        StringBuilder b = new StringBuilder();
        for(byte c : name.getBytes(StandardCharsets.UTF_8)) {
            if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~".indexOf(c) >= 0)
                b.append((char) c);
            else
                b.append(String.format("%%%02X", c & 0xff));
        }
        return b.toString();
    }
}
