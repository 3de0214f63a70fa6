/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.utils.datastructures;

import java.util.Objects;

public class Pair<A, B> {

    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> make(A first, B second) {
        return new Pair<A, B>(first, second);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Pair && Objects.equals(first, ((Pair<?, ?>) obj).first) && Objects.equals(second, ((Pair<?, ?>) obj).second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
