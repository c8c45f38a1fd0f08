/*
 * Any kind other than 0 acts as or, since only 0 is checked.
 */
package j$.util.function;

import java.util.function.Predicate;

/**
 * Two predicates joined: kind 0 is Predicate.and, kind 1 is Predicate.or. The second predicate
 * is only tested when the first does not settle the answer.
 */
public final class j implements Predicate {
    private final Predicate first;
    private final Predicate second;
    private final int kind;

    public j(Predicate first, Predicate second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public boolean test(Object value) {
        if (kind == 0) {
            // With first x>0 and second x<10, kind 0 gives false for -1 without calling second.
            // Kind 1 gives true for 5 without calling second.
            return first.test(value) && second.test(value);
        }
        return first.test(value) || second.test(value);
    }
}
