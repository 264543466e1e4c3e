/*
 * Maps entity classes to SQLite tables by reflection: prepare builds and caches each class's
 * column list and creates its table once per KJDB instance, save and delete write rows through
 * that list, and query rebuilds objects through a no-argument constructor, reading the columns
 * back in rowid order.
 */
package org.kymjs.aframe.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.kymjs.aframe.database.annotate.Id;
import org.kymjs.aframe.database.annotate.Property;
import org.kymjs.aframe.database.annotate.Table;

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
 * Stand-in for the org.kymjs.aframe KJDB library: a small ORM over Android's SQLite.
 * <ul>
 * <li>Table: {@link Table#name()}, or the class's simple name.</li>
 * <li>Columns: every non-static, non-transient field (the class's and its superclasses') of type
 * String, int/Integer or long; named by {@link Id#column()} / {@link Property#column()}, or by the
 * field name when not annotated. Fields of other types are not stored.</li>
 * <li>Primary key: the String {@link Id} field.</li>
 * </ul>
 * Tables are created when first used. Rows come back in insertion order.
 */
public class KJDB {

	private static final int T_STRING = 0;
	private static final int T_INT = 1;
	private static final int T_LONG = 2;

	private final SQLiteDatabase db;
	private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();
	private final Set<String> createdTables = new HashSet<String>();

	private KJDB(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * 打开（没有则创建）应用私有目录下名为 dbName 的数据库
	 */
	public static KJDB create(Context context, String dbName) {
		SQLiteDatabase database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		return new KJDB(database);
	}

	/**
	 * 插入一行；主键已存在时插入失败，不覆盖旧行
	 */
	public synchronized void save(Object entity) {
		TableInfo info = prepare(entity.getClass());
		ContentValues values = new ContentValues();
		for (ColumnInfo c : info.columns) {
			put(values, c, c.get(entity));
		}
		db.insert(info.table, null, values);
	}

	/**
	 * 删除与该对象主键值相同的行
	 */
	public synchronized void delete(Object entity) {
		TableInfo info = prepare(entity.getClass());
		Object value = info.id.get(entity);
		if (value == null) {
			db.delete(info.table, "\"" + info.id.column + "\" IS NULL", null);
		} else {
			db.delete(info.table, "\"" + info.id.column + "\" = ?", new String[] { (String) value });
		}
	}

	public synchronized <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, null);
	}

	/**
	 * @param where
	 *            SQL 条件（不含 WHERE），如 "cacheUrl = 'x'"
	 */
	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return query(clazz, where);
	}

	private <T> List<T> query(Class<T> clazz, String where) {
		TableInfo info = prepare(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(info.table, null, where, null, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				T item = newInstance(clazz);
				for (ColumnInfo c : info.columns) {
					int index = cursor.getColumnIndex(c.column);
					if (index >= 0) {
						c.read(item, cursor, index);
					}
				}
				list.add(item);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("KJDB: " + clazz.getName() + " needs a no-argument constructor", e);
		}
	}

	private static void put(ContentValues values, ColumnInfo c, Object value) {
		if (value == null) {
			values.putNull(c.column);
			return;
		}
		switch (c.type) {
		case T_STRING:
			values.put(c.column, (String) value);
			break;
		case T_INT:
			values.put(c.column, (Integer) value);
			break;
		default:
			values.put(c.column, (Long) value);
			break;
		}
	}

	/** 取得类的表结构，并确保表已建好 */
	private TableInfo prepare(Class<?> clazz) {
		TableInfo info = tables.get(clazz);
		if (info == null) {
			info = new TableInfo(clazz);
			tables.put(clazz, info);
		}
		if (!createdTables.contains(info.table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(info.table).append("\" (");
			for (int i = 0; i < info.columns.size(); i++) {
				ColumnInfo c = info.columns.get(i);
				if (i > 0) {
					sql.append(", ");
				}
				sql.append('"').append(c.column).append("\" ").append(c.sqlType());
				if (c == info.id) {
					sql.append(" PRIMARY KEY");
				}
			}
			sql.append(')');
			db.execSQL(sql.toString());
			createdTables.add(info.table);
		}
		return info;
	}

	private static class TableInfo {
		final String table;
		final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		ColumnInfo id;

		TableInfo(Class<?> clazz) {
			Table t = clazz.getAnnotation(Table.class);
			table = (t != null && t.name().length() > 0) ? t.name() : clazz.getSimpleName();
			Set<String> names = new HashSet<String>();
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					int type = typeOf(f.getType());
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || type < 0) {
						continue;
					}
					Id idAnn = f.getAnnotation(Id.class);
					Property prop = f.getAnnotation(Property.class);
					String column = f.getName();
					if (idAnn != null && idAnn.column().length() > 0) {
						column = idAnn.column();
					} else if (prop != null && prop.column().length() > 0) {
						column = prop.column();
					}
					if (!names.add(column)) {
						continue; // 子类的同名列优先
					}
					ColumnInfo info = new ColumnInfo(f, column, type);
					columns.add(info);
					if (idAnn != null && id == null) {
						id = info;
					}
				}
			}
			if (columns.isEmpty()) {
				throw new IllegalArgumentException("KJDB: " + clazz.getName() + " has no storable fields");
			}
		}

		private static int typeOf(Class<?> t) {
			if (t == String.class) return T_STRING;
			if (t == int.class || t == Integer.class) return T_INT;
			if (t == long.class) return T_LONG;
			return -1;
		}
	}

	private static class ColumnInfo {
		final Field field;
		final String column;
		final int type;

		ColumnInfo(Field field, String column, int type) {
			this.field = field;
			this.column = column;
			this.type = type;
			field.setAccessible(true);
		}

		String sqlType() {
			return type == T_STRING ? "TEXT" : "INTEGER";
		}

		Object get(Object entity) {
			try {
				return field.get(entity);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		void read(Object entity, Cursor cursor, int index) {
			try {
				if (cursor.isNull(index)) {
					if (!field.getType().isPrimitive()) {
						field.set(entity, null);
					}
					return;
				}
				switch (type) {
				case T_STRING:
					field.set(entity, cursor.getString(index));
					break;
				case T_INT:
					field.set(entity, cursor.getInt(index));
					break;
				default:
					field.set(entity, cursor.getLong(index));
					break;
				}
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
