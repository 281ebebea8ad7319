// Stand-in for xUtils 2's DbUtils: keeps entities in an SQLite table per class, one column per simple field, with bound parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbUtils {

    private static final String DB_NAME = "xUtils.db";

    private final Context context;
    private SQLiteDatabase database;

    private DbUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Each call returns a new instance with its own database handle. xUtils instead keeps one
     * DbUtils per database name and returns it again.
     */
    public static DbUtils create(Context context) {
        return new DbUtils(context);
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        List<T> list = query(entityType, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null);
    }

    public void save(Object entity) throws DbException {
        Table table = table(entity.getClass());
        try {
            ContentValues values = new ContentValues();
            for (Field field : table.columns) {
                put(values, field, field.get(entity));
            }
            // The id field is written like any other column, so a new entity must carry a unique
            // id. xUtils by default leaves an int or long id out and lets SQLite assign it.
            db().insertOrThrow(table.name, null, values);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Writes the named columns (all columns when none is named) of the row with the entity's id. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        Table table = table(entity.getClass());
        if (table.id == null) {
            throw new DbException("no id field in " + entity.getClass().getName());
        }
        List<String> names = updateColumnNames == null || updateColumnNames.length == 0
                ? null : Arrays.asList(updateColumnNames);
        try {
            ContentValues values = new ContentValues();
            for (Field field : table.columns) {
                if (field != table.id && (names == null || names.contains(field.getName()))) {
                    put(values, field, field.get(entity));
                }
            }
            if (values.size() == 0) {
                return;
            }
            Object id = table.id.get(entity);
            db().update(table.name, values, quote(table.id.getName()) + " = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        Table table = table(entityType);
        try {
            db().delete(table.name, null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> entityType, String limit) throws DbException {
        Table table = table(entityType);
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = db().query(table.name, null, null, null, null, null, "rowid", limit);
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : table.columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                result.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private SQLiteDatabase db() {
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return database;
    }

    /** Describes the entity's table and creates it if it is not there yet. */
    private Table table(Class<?> entityType) throws DbException {
        Table table = new Table();
        table.name = entityType.getName().replace('.', '_');
        Field named = null;
        for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // A field of any other type, such as Date or byte[], is not stored at all. xUtils
                // converts such types through its column converters.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                table.columns.add(field);
                if (field.isAnnotationPresent(Id.class)) {
                    table.id = field;
                } else if ("id".equals(field.getName()) && named == null) {
                    named = field;
                }
            }
        }
        if (table.id == null) {
            table.id = named;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
        for (int i = 0; i < table.columns.size(); i++) {
            Field field = table.columns.get(i);
            sql.append(i == 0 ? "" : ", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            if (field == table.id) {
                sql.append(" PRIMARY KEY");
            }
        }
        sql.append(')');
        try {
            db().execSQL(sql.toString());
        } catch (Exception e) {
            throw new DbException(e);
        }
        return table;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static void put(ContentValues values, Field field, Object value) {
        String key = field.getName();
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Number) {
            if (value instanceof Float || value instanceof Double) {
                values.put(key, ((Number) value).doubleValue());
            } else {
                values.put(key, ((Number) value).longValue());
            }
        } else {
            values.put(key, value.toString());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            return s.isEmpty() ? Character.valueOf('\0') : Character.valueOf(s.charAt(0));
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    private static class Table {
        String name;
        Field id;
        final List<Field> columns = new ArrayList<Field>();
    }
}
