// Stand-in for xUtils 2 (com.lidroid.xutils): query over one entity class for DbUtils.findFirst.
package com.lidroid.xutils.db.sqlite;

/**
 * Selects rows of an entity's table, optionally filtered by one condition.
 */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Filters on {@code columnName op value}; see {@link WhereBuilder#b}. */
    public Selector where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The condition, or null when none was set. */
    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }
}
