/*
 * Stand-in for xUtils 2's Selector, which no registry serves: a query on one class's table with
 * one condition, its value kept apart from the SQL so that DbUtils binds it as a parameter.
 */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.DbUtils;

public class Selector {
    private final Class<?> entityType;
    private String where;
    private String[] args;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** The value is compared as DbUtils stores it. */
    public Selector where(String columnName, String op, Object value) {
        where = columnName + " " + op + " ?";
        args = new String[]{DbUtils.columnValue(value)};
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getWhere() {
        return where;
    }

    public String[] getArgs() {
        return args;
    }
}
