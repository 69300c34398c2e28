// Stand-in for xUtils 2 (com.lidroid.xutils): reflective entity store over android.database.sqlite.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One database file holding entity tables. A table is built from the entity's fields (its
 * superclasses' included) the first time the class is used: the name comes from {@link Table}
 * or the class name, each column from {@link Column} or the field name; static, transient and
 * {@link Transient} fields, and fields of types other than String, int/Integer, long/Long,
 * boolean/Boolean, double/Double and float/Float, are not stored.
 */
public class DbUtils {

    /** Called by the open helper when the stored version is lower than the requested one. */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private final SQLiteOpenHelper helper;
    private final Set<String> createdTables = new HashSet<String>();

    private DbUtils(Context context, String dbName, int version, final DbUpgradeListener listener) {
        Context appContext = context.getApplicationContext();
        helper = new SQLiteOpenHelper(appContext != null ? appContext : context, dbName, null,
                version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use of each entity class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // This runs only when the stored version is lower than the requested one, and with
                // no listener nothing happens. xUtils 2 calls the listener on any version change
                // and, with no listener, drops every table.
                if (listener != null) {
                    listener.onUpgrade(DbUtils.this, oldVersion, newVersion);
                }
            }
        };
    }

    public static DbUtils create(Context context, String dbName, int dbVersion,
            DbUpgradeListener listener) {
        // Each call builds a new instance. xUtils 2 instead returns one shared instance for each
        // database name.
        return new DbUtils(context, dbName, dbVersion, listener);
    }

    /** Inserts the entity as a new row. An auto-increment id that is 0 or null is not written. */
    public synchronized void save(Object entity) throws DbException {
        TableInfo table = tableOf(entity.getClass());
        ContentValues values = new ContentValues();
        try {
            for (ColumnInfo column : table.columns) {
                Object value = column.field.get(entity);
                if (column == table.id && table.autoIncrement
                        && (value == null || ((Number) value).longValue() == 0)) {
                    continue;
                }
                put(values, column.quoted, value);
            }
            if (values.size() == 0) {
                database(table).insertOrThrow(table.quoted, table.id.quoted, null);
            } else {
                database(table).insertOrThrow(table.quoted, null, values);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Deletes the row with this entity's id; an entity whose id is null deletes nothing. */
    public synchronized void delete(Object entity) throws DbException {
        TableInfo table = tableOf(entity.getClass());
        if (table.id == null) {
            throw new DbException("no @Id field in " + entity.getClass().getName());
        }
        try {
            Object id = table.id.field.get(entity);
            if (id == null) {
                // A null id returns quietly here. xUtils 2 throws a DbException for an entity
                // whose id is null.
                return;
            }
            delete(entity.getClass(), WhereBuilder.b(table.id.name, "=", id));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** Deletes the rows of the entity's table that match the condition. */
    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder)
            throws DbException {
        TableInfo table = tableOf(entityType);
        try {
            database(table).delete(table.quoted, whereBuilder.getWhereClause(),
                    whereBuilder.getWhereArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        TableInfo table = tableOf(entityType);
        try {
            database(table).delete(table.quoted, null, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Every row in insertion order; an empty table gives an empty ArrayList. */
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        // If the entity's table does not exist yet, this creates it and returns an empty list.
        // xUtils 2 returns null when the table does not exist.
        return query(entityType, null, null, null);
    }

    /** The first row matching the selector, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        WhereBuilder where = selector.getWhereBuilder();
        List<?> rows = query(selector.getEntityType(),
                where == null ? null : where.getWhereClause(),
                where == null ? null : where.getWhereArgs(), "1");
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    public synchronized void close() {
        helper.close();
    }

    private <T> ArrayList<T> query(Class<T> entityType, String selection, String[] args,
            String limit) throws DbException {
        TableInfo table = tableOf(entityType);
        ArrayList<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database(table).query(table.quoted, null, selection, args, null, null,
                    null, limit);
            while (cursor.moveToNext()) {
                result.add(entityType.cast(read(table, cursor)));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private Object read(TableInfo table, Cursor cursor) throws DbException {
        Object entity;
        try {
            entity = table.constructor.newInstance();
            for (ColumnInfo column : table.columns) {
                int index = cursor.getColumnIndex(column.name);
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = column.field.getType();
                Object value;
                if (type == String.class) {
                    value = cursor.getString(index);
                } else if (type == int.class || type == Integer.class) {
                    value = cursor.getInt(index);
                } else if (type == long.class || type == Long.class) {
                    value = cursor.getLong(index);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (type == double.class || type == Double.class) {
                    value = cursor.getDouble(index);
                } else {
                    value = cursor.getFloat(index);
                }
                column.field.set(entity, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return entity;
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else {
            values.put(key, (Float) value);
        }
    }

    /** The writable database, with the entity's table created if this file lacks it. */
    private SQLiteDatabase database(TableInfo table) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!createdTables.contains(table.name)) {
            db.execSQL(table.createSql);
            createdTables.add(table.name);
        }
        return db;
    }

    private static TableInfo tableOf(Class<?> type) throws DbException {
        synchronized (TABLES) {
            TableInfo info = TABLES.get(type);
            if (info == null) {
                info = new TableInfo(type);
                TABLES.put(type, info);
            }
            return info;
        }
    }

    private static final class ColumnInfo {
        final Field field;
        final String name;
        final String quoted;

        ColumnInfo(Field field, String name) {
            this.field = field;
            this.name = name;
            this.quoted = "\"" + name.replace("\"", "\"\"") + "\"";
        }
    }

    private static final class TableInfo {
        final String name;
        final String quoted;
        final Constructor<?> constructor;
        final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        ColumnInfo id;
        boolean autoIncrement;
        final String createSql;

        TableInfo(Class<?> type) throws DbException {
            Table table = type.getAnnotation(Table.class);
            name = table != null ? table.name() : type.getName().replace('.', '_');
            quoted = "\"" + name.replace("\"", "\"\"") + "\"";
            try {
                constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new DbException(type.getName() + " has no no-arg constructor");
            }
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || field.isAnnotationPresent(Transient.class)
                            || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    Column column = field.getAnnotation(Column.class);
                    ColumnInfo info = new ColumnInfo(field,
                            column != null ? column.column() : field.getName());
                    if (field.isAnnotationPresent(Id.class) && id == null) {
                        id = info;
                        Class<?> t = field.getType();
                        autoIncrement = t == int.class || t == Integer.class
                                || t == long.class || t == Long.class;
                        columns.add(0, info);
                    } else {
                        columns.add(info);
                    }
                }
            }
            if (columns.isEmpty()) {
                throw new DbException(type.getName() + " has no storable field");
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(quoted).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                ColumnInfo column = columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(column.quoted).append(' ');
                if (column == id) {
                    sql.append(autoIncrement ? "INTEGER PRIMARY KEY AUTOINCREMENT"
                            : sqlType(column.field.getType()) + " PRIMARY KEY");
                } else {
                    sql.append(sqlType(column.field.getType()));
                }
            }
            createSql = sql.append(')').toString();
        }

        private static String sqlType(Class<?> t) {
            if (t == String.class) {
                return "TEXT";
            }
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == boolean.class || t == Boolean.class) {
                return "INTEGER";
            }
            if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
                return "REAL";
            }
            return null;
        }
    }
}
