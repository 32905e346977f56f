/** Stand-in for the host platform: not the platform's code, only what this module calls. */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * A condition "property cp value" (cp: =, in, >=, <=), with the filters and-ed or or-ed to it in
 * the order called, evaluated from left to right.
 */
public class QFilter {
    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> joined = new ArrayList<>();

    private final List<Boolean> isAnd = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        return join(true, filter);
    }

    public QFilter and(String property, String cp, Object value) {
        return join(true, new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        return join(false, filter);
    }

    private QFilter join(boolean and, QFilter filter) {
        isAnd.add(and);
        joined.add(filter);
        return this;
    }

    public Object getValue() {
        return value;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("(").append(property).append(' ').append(cp).append(' ').append(value);
        for (int i = 0; i < joined.size(); i++) {
            text.append(isAnd.get(i) ? " AND " : " OR ").append(joined.get(i));
        }
        return text.append(')').toString();
    }

    /** Whether the row meets the filter. */
    public boolean test(DynamicObject row) {
        boolean result = resolve(row, property).stream().anyMatch(this::holds);
        for (int i = 0; i < joined.size(); i++) {
            result = isAnd.get(i) ? result && joined.get(i).test(row) : result || joined.get(i).test(row);
        }
        return result;
    }

    /** The values a property stands for: a number as in SQL, or those along a dotted path, over every row of a collection. */
    private static List<Object> resolve(Object target, String path) {
        if (path.matches("-?\\d+(\\.\\d+)?")) {
            return Collections.singletonList(new BigDecimal(path));
        }
        List<Object> found = new ArrayList<>();
        if (target instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) target) {
                found.addAll(resolve(row, path));
            }
            return found;
        }
        int dot = path.indexOf('.');
        Object value = ((DynamicObject) target).get(dot < 0 ? path : path.substring(0, dot));
        if (dot < 0) {
            found.add(value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
        } else if (value != null) {
            found.addAll(resolve(value, path.substring(dot + 1)));
        }
        return found;
    }

    private boolean holds(Object actual) {
        if (actual == null) {
            return false;
        }
        switch (cp) {
            case "=":
                return same(actual, value);
            case "in":
                Collection<?> values = value instanceof Collection ? (Collection<?>) value : Collections.singletonList(value);
                return values.stream().anyMatch(v -> same(actual, v));
            case ">=":
                return compare(actual, value) >= 0;
            case "<=":
                return compare(actual, value) <= 0;
            default:
                // Only =, in, >= and <= are evaluated, and any other compare throws here, whereas
                // the platform's QFilter also accepts compares such as != and like.
                throw new IllegalArgumentException("unknown compare: " + cp);
        }
    }

    private static boolean same(Object actual, Object expected) {
        return actual instanceof Number && expected instanceof Number ? compare(actual, expected) == 0 : actual.equals(expected);
    }

    /** Numbers compare by value whatever their Java type. */
    @SuppressWarnings("unchecked")
    private static int compare(Object actual, Object expected) {
        if (actual instanceof Number && expected instanceof Number) {
            return new BigDecimal(actual.toString()).compareTo(new BigDecimal(expected.toString()));
        }
        return ((Comparable<Object>) actual).compareTo(expected);
    }
}
