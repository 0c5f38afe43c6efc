/*
 * Maps JDBC rows onto bean properties in two steps: mapColumnsToProperties builds a
 * column-to-property index table once from the metadata, and createBean reuses that table for each
 * row. Callers must pass the same props array to both methods, because the table holds indexes
 * into it.
 */
package com.letv.schedule.utils;

import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;

/**
 * 把结果集的行转换成bean: 列名去掉下划线后不区分大小写匹配属性名, taskMap可先把列改名
 */
public class ResultSetHandler<T> {
	/** 没有对应属性的列 */
	private static final int NO_PROPERTY = -1;

	/**
	 * 返回数组下标为列号(从1开始), 值为props中属性的下标, 没有对应属性的列为-1
	 */
	public int[] mapColumnsToProperties(ResultSetMetaData rsmd, PropertyDescriptor[] props, Map<String, String> taskMap) throws SQLException {
		int columnCount = rsmd.getColumnCount();
		// Index 0 is left unused so that the array can be indexed directly by 1-based JDBC column
		// numbers.
		int[] columnToProperty = new int[columnCount + 1];
		Arrays.fill(columnToProperty, NO_PROPERTY);
		for (int col = 1; col <= columnCount; col++) {
			String columnName = rsmd.getColumnLabel(col);
			// The rename happens before underscores are stripped, so taskMap keys must be raw
			// column labels; for example KEYWORD1 renamed to BODY fills body instead of keyword1.
			if (taskMap != null && taskMap.containsKey(columnName)) {
				columnName = taskMap.get(columnName);
			}
			columnName = columnName.replace("_", "");
			for (int i = 0; i < props.length; i++) {
				// Properties without a setter are skipped, and the first matching property wins;
				// for example TASK_ID becomes TASKID and matches taskId.
				if (props[i].getWriteMethod() != null && props[i].getName().equalsIgnoreCase(columnName)) {
					columnToProperty[col] = i;
					break;
				}
			}
		}
		return columnToProperty;
	}

	/**
	 * 用当前行创建一个bean, 每个值转换成属性的类型
	 */
	public T createBean(ResultSet rs, Class<T> type, PropertyDescriptor[] props, int[] columnToProperty) throws Exception {
		T bean = type.getDeclaredConstructor().newInstance();
		for (int col = 1; col < columnToProperty.length; col++) {
			if (columnToProperty[col] == NO_PROPERTY) {
				continue;
			}
			Object value = rs.getObject(col);
			// SQL NULL is skipped, leaving the property as the no-argument constructor set it.
			if (value != null) {
				PropertyDescriptor prop = props[columnToProperty[col]];
				prop.getWriteMethod().invoke(bean, convert(value, prop.getPropertyType()));
			}
		}
		return bean;
	}

	/**
	 * Numbers are narrowed with intValue or longValue, and other values are parsed from their
	 * string form, which throws NumberFormatException on non-numeric text. Any other property type
	 * receives the JDBC object unchanged.
	 */
	private Object convert(Object value, Class<?> type) {
		if (type == Integer.class || type == int.class) {
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString());
		}
		if (type == Long.class || type == long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
		}
		if (type == String.class) {
			return value.toString();
		}
		return value;
	}
}
