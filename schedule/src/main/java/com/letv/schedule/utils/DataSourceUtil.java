/*
 * Provides JDBC helpers around a DataSource. They obtain a connection through Spring's
 * DataSourceUtils, read the product name from connection metadata, and map that name to the SQL
 * function for the current time. They also run a parameterized update that reports its outcome as
 * a boolean. getDatabaseTime takes and closes its own connection straight from the data source,
 * while update goes through getConnection.
 */
package com.letv.schedule.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * 数据源工具
 *
 */
public class DataSourceUtil {

	private static final Log LOG = LogFactory.getLog(DataSourceUtil.class);

	/**
	 * Spring's DataSourceUtils may hand back a connection already bound to the current
	 * Spring-managed transaction instead of a fresh one.
	 */
	public static Connection getConnection(DataSource taskDataSource) {
		return DataSourceUtils.getConnection(taskDataSource);
	}

	/**
	 * 获取数据库产品类型
	 * 
	 * @param conn
	 * @return
	 * @throws SQLException
	 */
	public static String getDatabaseType(Connection conn) throws SQLException {
		return conn.getMetaData().getDatabaseProductName();
	}

	/**
	 * 获取数据库当前时间的sql函数
	 * 
	 * @param dataSource
	 * @return
	 * @throws SQLException
	 */
	public static String getDatabaseTime(DataSource dataSource) throws SQLException, Exception {
		// The connection comes directly from the data source and is closed in the finally block,
		// including when the product is unsupported and an exception is thrown.
		Connection conn = dataSource.getConnection();
		try {
			String dbType = getDatabaseType(conn);
			String updateTime = null;
			// The product name is compared case-insensitively, so "MySQL" yields "now()" and
			// "Oracle" yields "sysdate"; any other product throws.
			if ("oracle".equalsIgnoreCase(dbType)) {
				updateTime = "sysdate";
			} else if ("mysql".equalsIgnoreCase(dbType)) {
				updateTime = "now()";
			} else {
				throw new Exception("\u4e0d\u652f\u6301\u7684\u6570\u636e\u5e93\u7c7b\u578b\uff1a" + dbType);
			}
			return updateTime;
		} finally {
			conn.close();
		}
	}

	public static boolean update(DataSource dataSource, String sql, Object... objects) throws SQLException {
		// Returns false without touching the database when sql is null or no parameters are given,
		// so statements without placeholders cannot be run here.
		if (null == sql || null == objects || objects.length == 0)
			return false;

		Connection conn = null;
		PreparedStatement statement = null;
		try {
			conn = getConnection(dataSource);
			statement = conn.prepareStatement(sql);
			// JDBC placeholders are numbered from 1, and each argument binds to the next one in
			// order; for example ("a", 5L) binds setString(1) and setLong(2).
			int index = 1;
			for (Object object : objects) {
				if (object instanceof String) {
					statement.setString(index++, (String) object);
				} else if (object instanceof Long) {
					statement.setLong(index++, (Long) object);
				} else if (object instanceof Integer) {
					statement.setInt(index++, (Integer) object);
				} else {
					statement.setObject(index++, object);
				}
			}
			LOG.info("update sql = " + sql);
			// Exceptions from binding or execution are logged and turned into false rather than
			// propagated.
			int rows = statement.executeUpdate();
			// 没有更新到任何行(如条件中的原状态已被其他worker修改)时返回false
			if (rows == 0)
				return false;
		} catch (SQLException e) {
			LOG.error("\u6570\u636e\u66f4\u65b0\u5931\u8d25", e);
			return false;
		} catch (Exception e) {
			LOG.error("\u6570\u636e\u66f4\u65b0\u5f02\u5e38", e);
			return false;
		} finally {
			// The statement is closed before the connection that created it.
			if (statement != null)
				statement.close();
			if (conn != null)
				conn.close();
		}
		// Reached only when at least one row was affected.
		return true;
	}
}
