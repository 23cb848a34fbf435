/*
 * Stand-in for xUtils 2's DbUtils, which no registry serves: the members this app calls, on
 * Android's SQLite. Each class gets a table from its fields; an int field "id" is the row id;
 * booleans are stored as 1 and 0; values are bound as parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Unique;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
    private final SQLiteDatabase database;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(DaoConfig config) {
        SQLiteDatabase database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        // This stub only records the version; a changed version drops no tables and calls no
        // upgrade listener, whereas xUtils drops every table when the version changes and no
        // upgrade listener is set.
        database.setVersion(config.dbVersion);
        return new DbUtils(database);
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, "");
    }

    public void save(Object entity) throws DbException {
        try {
            ContentValues values = new ContentValues();
            for (Field field : columns(entity.getClass())) {
                if (!isId(field)) {
                    put(values, field, entity);
                }
            }
            database.insertOrThrow(table(entity.getClass()), null, values);
        } catch (IllegalAccessException | SQLException e) {
            throw new DbException(e);
        }
    }

    /** Writes the named columns of the row whose id is the entity's. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        try {
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : columns(entity.getClass())) {
                if (isId(field)) {
                    idField = field;
                }
                for (String name : updateColumnNames) {
                    if (name.equals(field.getName())) {
                        put(values, field, entity);
                    }
                }
            }
            database.update(table(entity.getClass()), values, "id = ?", new String[]{String.valueOf(idField.get(entity))});
        } catch (IllegalAccessException | SQLException e) {
            throw new DbException(e);
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        try {
            database.delete(table(entityType), "id = ?", new String[]{String.valueOf(idValue)});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            database.delete(table(entityType), null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException {
        Class<?> type = selector.getEntityType();
        List<T> result = new ArrayList<T>();
        try {
            String where = selector.getWhere() == null ? "" : " WHERE " + selector.getWhere();
            Cursor cursor = database.rawQuery("SELECT * FROM " + table(type) + where + limit, selector.getArgs());
            try {
                while (cursor.moveToNext()) {
                    Object entity = type.getDeclaredConstructor().newInstance();
                    for (Field field : columns(type)) {
                        int i = cursor.getColumnIndexOrThrow(field.getName());
                        Class<?> t = field.getType();
                        if (cursor.isNull(i)) {
                            continue;
                        } else if (t == int.class) {
                            field.setInt(entity, cursor.getInt(i));
                        } else if (t == long.class) {
                            field.setLong(entity, cursor.getLong(i));
                        } else if (t == boolean.class) {
                            field.setBoolean(entity, cursor.getInt(i) != 0);
                        } else {
                            // Any other field type gets the column's text, so only String fields
                            // read back this way; xUtils converts dates, floats, doubles, boxed
                            // numbers and more.
                            field.set(entity, cursor.getString(i));
                        }
                    }
                    result.add((T) entity);
                }
            } finally {
                cursor.close();
            }
        } catch (ReflectiveOperationException | SQLException e) {
            throw new DbException(e);
        }
        return result;
    }

    /** The class's table name, creating the table on first use. */
    private String table(Class<?> type) {
        // The table is named by the class's simple name, whereas xUtils uses the full class name
        // with dots as underscores unless @Table names it.
        String name = type.getSimpleName();
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
            String separator = "";
            for (Field field : columns(type)) {
                sql.append(separator).append(field.getName());
                if (isId(field)) {
                    sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                } else {
                    sql.append(field.getType() == String.class ? " TEXT" : " INTEGER");
                }
                if (field.isAnnotationPresent(Unique.class)) {
                    sql.append(" UNIQUE");
                }
                separator = ", ";
            }
            database.execSQL(sql.append(")").toString());
        }
        return name;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isId(Field field) {
        return field.getName().equals("id");
    }

    private static void put(ContentValues values, Field field, Object entity) throws IllegalAccessException {
        values.put(field.getName(), columnValue(field.get(entity)));
    }

    /** A value as a column holds it: booleans as 1 and 0. */
    public static String columnValue(Object value) {
        if (value instanceof Boolean) {
            value = (Boolean) value ? 1 : 0;
        }
        return value == null ? null : String.valueOf(value);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }
}
