// Stand-in for xUtils 2 (com.lidroid.xutils): one-condition WHERE clause with a bound value.
package com.lidroid.xutils.db.sqlite;

/**
 * A single condition {@code column op ?}. The value is always bound as a parameter; a null
 * value with "=" or "!=" becomes IS NULL / IS NOT NULL.
 */
public class WhereBuilder {

    private final String clause;
    private final String[] args;

    private WhereBuilder(String clause, String[] args) {
        this.clause = clause;
        this.args = args;
    }

    /**
     * @param columnName column name as declared on the entity
     * @param op         comparison operator written by the caller, e.g. "="
     * @param value      compared value; booleans are stored as 1/0
     */
    public static WhereBuilder b(String columnName, String op, Object value) {
        String column = quote(columnName);
        if (value == null) {
            if ("=".equals(op)) {
                return new WhereBuilder(column + " IS NULL", new String[0]);
            }
            if ("!=".equals(op) || "<>".equals(op)) {
                return new WhereBuilder(column + " IS NOT NULL", new String[0]);
            }
        }
        return new WhereBuilder(column + " " + op + " ?", new String[] {toArg(value)});
    }

    /** The clause without "WHERE", with one "?" per argument. */
    public String getWhereClause() {
        return clause;
    }

    public String[] getWhereArgs() {
        return args.clone();
    }

    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return value == null ? null : String.valueOf(value);
    }
}
