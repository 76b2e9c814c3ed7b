/*
 * Stand-in for LitePal, which no registry here serves: a small working replacement written from
 * this module's calls, on android.database.sqlite. The app that loads the module brings the real one.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens one SQLite database on first use, from the settings in assets/litepal.xml, and lists each
 * model's stored fields, which DataSupport reads and writes by reflection.
 */
public class LitePal {

    private static Context context;
    private static SQLiteDatabase database;

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }

    /** Opens the database that assets/litepal.xml names, with a table for each mapped class. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database != null) {
            return database;
        }
        String name = null;
        int version = 1;
        final List<String> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("dbname")) {
                    name = parser.getAttributeValue(null, "value");
                } else if (parser.getName().equals("version")) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                } else if (parser.getName().equals("mapping")) {
                    classes.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        database = new SQLiteOpenHelper(context, name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                onUpgrade(db, 0, 0);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Upgrading here only creates tables that are missing, unlike LitePal, which also
                // alters existing tables to match changed models, so a field added to a mapped
                // class gets no column.
                for (String className : classes) {
                    StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
                    try {
                        Class<?> type = Class.forName(className);
                        sql.append(type.getSimpleName()).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                        for (Field field : columns(type)) {
                            sql.append(", ").append(field.getName())
                                    .append(field.getType() == String.class ? " TEXT" : " INTEGER");
                        }
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                    db.execSQL(sql.append(")").toString());
                }
            }
        }.getWritableDatabase();
        return database;
    }

    /** The fields of a model that are stored, as its table's columns beside id. */
    public static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
