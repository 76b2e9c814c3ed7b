/*
 * Stand-in for LitePal's DataSupport, which no registry here serves: each model's row in the table
 * that org.litepal.LitePal created for its class, with the calls this module makes.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps each model to the table LitePal created for its class, by reflection.
 */
public class DataSupport {

    private long id;

    /** Inserts this object as a new row and keeps the row's id. */
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(getClass())) {
                Object value = field.get(this);
                if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    values.put(field.getName(), value == null ? null : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // This always inserts a new row, even for an object already saved, unlike LitePal, which
        // updates the saved row.
        id = LitePal.getDatabase().insert(getClass().getSimpleName(), null, values);
        return id != -1;
    }

    public int delete() {
        return LitePal.getDatabase().delete(getClass().getSimpleName(), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass) {
        return LitePal.getDatabase().delete(modelClass.getSimpleName(), null, null);
    }

    /** All rows of the class, oldest first. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return find(modelClass, null);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> rows = find(modelClass, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static <T> List<T> find(Class<T> modelClass, String limit) {
        List<T> rows = new ArrayList<>();
        List<Field> fields = LitePal.columns(modelClass);
        try (Cursor cursor = LitePal.getDatabase().query(modelClass.getSimpleName(), null, null, null, null, null, "id", limit)) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                ((DataSupport) row).id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field field : fields) {
                    int column = cursor.getColumnIndexOrThrow(field.getName());
                    // Only boolean and String fields are read back here, unlike LitePal, which
                    // also maps numbers and dates.
                    field.set(row, field.getType() == boolean.class ? (Object) (cursor.getInt(column) != 0) : cursor.getString(column));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
