/*
 * Stand-in for afinal's net.tsz.afinal.FinalDb, which no registry serves: a small object store over
 * SQLite. Each bean class gets a table named after the class (dots as underscores) with one column
 * per instance field of a plain type (String, numbers, boolean), named as the field. A field named
 * "id" or "_id" of type int/long is the key: the table numbers it and save() writes the number back.
 * Where clauses are SQL fragments over those column names, as the callers write them.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

	private static final Map<String, FinalDb> opened = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final Set<Class<?>> created = new HashSet<Class<?>>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/** The store in the app's database file dbName, opened once per name. */
	public static synchronized FinalDb create(Context context, String dbName) {
		FinalDb finalDb = opened.get(dbName);
		if (finalDb == null || !finalDb.db.isOpen()) {
			finalDb = new FinalDb(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			opened.put(dbName, finalDb);
		}
		return finalDb;
	}

	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		ensureTable(clazz);
		ContentValues values = new ContentValues();
		Field key = keyField(clazz);
		for (Field f : columns(clazz)) {
			if (f == key && isUnset(entity, f)) {
				continue;
			}
			put(values, f.getName(), read(entity, f));
		}
		long rowId = db.insert(table(clazz), null, values);
		if (key != null && rowId != -1 && isUnset(entity, key)) {
			write(entity, key, rowId);
		}
	}

	/** Deletes the entity's row: by its key, or, for a class without one, every row equal to it. */
	public void delete(Object entity) {
		Class<?> clazz = entity.getClass();
		ensureTable(clazz);
		Field key = keyField(clazz);
		if (key != null) {
			db.delete(table(clazz), quote(key.getName()) + "=?", new String[] { String.valueOf(read(entity, key)) });
			return;
		}
		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<String>();
		for (Field f : columns(clazz)) {
			if (where.length() > 0) {
				where.append(" AND ");
			}
			Object value = read(entity, f);
			if (value == null) {
				where.append(quote(f.getName())).append(" IS NULL");
			} else {
				where.append(quote(f.getName())).append("=?");
				args.add(String.valueOf(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value));
			}
		}
		db.delete(table(clazz), where.length() == 0 ? null : where.toString(), args.toArray(new String[args.size()]));
	}

	public void deleteAll(Class<?> clazz) {
		ensureTable(clazz);
		db.delete(table(clazz), null, null);
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		ensureTable(clazz);
		db.delete(table(clazz), where, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	/** The rows that match where, in the order they were saved. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		ensureTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table(clazz), null, where, null, null, null, "rowid");
		try {
			List<Field> fields = columns(clazz);
			while (cursor.moveToNext()) {
				T entity = newInstance(clazz);
				for (Field f : fields) {
					int index = cursor.getColumnIndex(f.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						write(entity, f, cursor, index);
					}
				}
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private synchronized void ensureTable(Class<?> clazz) {
		if (created.contains(clazz)) {
			return;
		}
		Field key = keyField(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table(clazz))).append(" (");
		boolean first = true;
		for (Field f : columns(clazz)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
			if (f == key) {
				sql.append(" PRIMARY KEY AUTOINCREMENT");
			}
		}
		if (first) {
			sql.append("\"_row\" INTEGER");
		}
		sql.append(')');
		db.execSQL(sql.toString());
		created.add(clazz);
	}

	private static String table(Class<?> clazz) {
		return clazz.getName().replace('.', '_').replace('$', '_');
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || sqlType(f.getType()) == null) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static Field keyField(Class<?> clazz) {
		for (Field f : columns(clazz)) {
			Class<?> t = f.getType();
			if ((f.getName().equals("id") || f.getName().equals("_id"))
					&& (t == int.class || t == long.class || t == Integer.class || t == Long.class)) {
				return f;
			}
		}
		return null;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static boolean isUnset(Object entity, Field key) {
		Object value = read(entity, key);
		return value == null || ((Number) value).longValue() == 0;
	}

	private static Object read(Object entity, Field f) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void write(Object entity, Field key, long id) {
		try {
			if (key.getType() == int.class || key.getType() == Integer.class) {
				key.set(entity, (int) id);
			} else {
				key.set(entity, id);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void put(ContentValues values, String name, Object value) {
		if (value == null) {
			values.putNull(name);
		} else if (value instanceof Boolean) {
			values.put(name, (Boolean) value ? 1 : 0);
		} else if (value instanceof Character) {
			values.put(name, value.toString());
		} else if (value instanceof Number) {
			if (value instanceof Float || value instanceof Double) {
				values.put(name, ((Number) value).doubleValue());
			} else {
				values.put(name, ((Number) value).longValue());
			}
		} else {
			values.put(name, value.toString());
		}
	}

	private static void write(Object entity, Field f, Cursor cursor, int index) {
		Class<?> t = f.getType();
		try {
			if (t == String.class) {
				f.set(entity, cursor.getString(index));
			} else if (t == char.class || t == Character.class) {
				String s = cursor.getString(index);
				f.set(entity, s.isEmpty() ? '\0' : s.charAt(0));
			} else if (t == int.class || t == Integer.class) {
				f.set(entity, cursor.getInt(index));
			} else if (t == long.class || t == Long.class) {
				f.set(entity, cursor.getLong(index));
			} else if (t == short.class || t == Short.class) {
				f.set(entity, cursor.getShort(index));
			} else if (t == byte.class || t == Byte.class) {
				f.set(entity, (byte) cursor.getInt(index));
			} else if (t == boolean.class || t == Boolean.class) {
				f.set(entity, cursor.getInt(index) != 0);
			} else if (t == float.class || t == Float.class) {
				f.set(entity, cursor.getFloat(index));
			} else if (t == double.class || t == Double.class) {
				f.set(entity, cursor.getDouble(index));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			return ctor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("FinalDb needs a no-argument constructor in " + clazz.getName(), e);
		}
	}
}
