/*
 * Wraps a JDBC PreparedStatement so that, when Switch.printSql is on, each execution first prints
 * its SQL with the bound values written inline. Every setter records its value in args under its
 * parameter index, then passes it to the inner statement. Each execute or addBatch call hands the
 * stored sql, or its own string argument, to printRealSql along with args. After printing,
 * printRealSql raises Switch.isTranscationIng, which TransactionAspect reads to decide whether to
 * print the next commit or rollback. The remaining JDBC methods delegate directly to the wrapped
 * statement.
 */
package com.code.web.sql;

import com.code.common.Switch;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PrepareStatementWrap implements PreparedStatement {
    /**
     * The driver statement that receives every call; all results and exceptions come from it.
     */
    private PreparedStatement pstat;
    /**
     * Parameterised SQL passed to the two-argument constructor. It stays null with the
     * one-argument constructor, and then the parameterless execute methods print nothing.
     */
    private String sql;
    /**
     * Bound values keyed by 1-based parameter index; setting the same index again replaces the
     * value. Only clearParameters empties it, so values carry over between executions and between
     * batch rows.
     */
    private Map<Integer, Object> args = new HashMap<Integer,Object>();

    /**
     * Replaces each '?' in turn, left to right, with args.get(1), args.get(2) and so on, then
     * prints the result prefixed with '> '. Example: for "select * from t where a=? and b=?" with
     * args {1='x', 2=5}, step one splits at the first '?' into pre "...a=?" and next " and b=?",
     * giving "...a='x' and b=?". Step two finds the next '?' and gives "...a='x' and b=5". Only
     * the parameter copy changes; the field sql is left as it was.
     */
    private void printRealSql(String sql) {
        // Nothing is printed or flagged when printing is switched off or there is no SQL text to
        // show.
        if (Switch.printSql && sql != null) {
            for (int i = 1; i <= args.size(); i++) {
                Object value = args.get(i);
                // pre ends at the first remaining '?', so the replace below affects only that one.
                // When no '?' is left, indexOf returns -1, pre becomes empty and sql is rebuilt
                // unchanged.
                String pre = sql.substring(0, sql.indexOf("?") + 1);
                String next = sql.substring(sql.indexOf("?") + 1);
                // Strings are shown wrapped in single quotes.
                if (value instanceof String) {
                    pre = pre.replace("?", "'" + value.toString() + "'");
                } else if (value instanceof Date || value instanceof Timestamp) {
                    // Date and Timestamp values are shown inside a to_date call with a 'yyyy-mm-dd
                    // hh24:mi:ss' mask. Removing ".0" drops the zero fraction that
                    // Timestamp.toString adds after the seconds.
                    String dateValue = value.toString().replace(".0", "");
                    pre = pre.replace("?",
                            "to_date('" + dateValue + "','yyyy-mm-dd hh24:mi:ss')");
                } else if (value instanceof Integer || value instanceof Long) {
                    pre = pre.replace("?", value.toString());
                } else {
                    // All other values, including null, booleans, decimals, arrays and streams, go
                    // through String.valueOf. So null prints as null, and streams or arrays print
                    // their object form rather than their content.
                    pre = pre.replace("?", String.valueOf(value));
                }
                sql = pre + next;
            }
            System.out.println("> " + sql);
            // Marks that SQL was printed, so TransactionAspect prints the next commit or rollback
            // and then clears the mark. The flag is a static on Switch and so is shared by every
            // statement.
            Switch.isTranscationIng = true;
        }
    }

    /**
     * Casts the driver object, so anything that is not a PreparedStatement fails here with
     * ClassCastException. Without sql, only the methods that take an SQL string print anything.
     */
    public PrepareStatementWrap(Object preparedStatement) {
        pstat = (PreparedStatement) preparedStatement;
    }

    /**
     * sql should be the text the statement was prepared from, since the parameterless execute
     * methods print exactly that.
     */
    public PrepareStatementWrap(Object preparedStatement, String sql) {
        pstat = (PreparedStatement) preparedStatement;
        this.sql = sql;
    }

	/**
	 * The execute methods that take a String print their own argument rather than the field sql,
	 * substituting whatever values args still holds.
	 */
	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		printRealSql(sql);
		return pstat.executeQuery(sql);
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		printRealSql(sql);
		return pstat.executeUpdate(sql);
	}

	@Override
	public void close() throws SQLException {
		pstat.close();
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		return pstat.getMaxFieldSize();
	}

	@Override
	public void setMaxFieldSize(int max) throws SQLException {
		pstat.setMaxFieldSize(max);
	}

	@Override
	public int getMaxRows() throws SQLException {
		return pstat.getMaxRows();
	}

	@Override
	public void setMaxRows(int max) throws SQLException {
		pstat.setMaxRows(max);
	}

	@Override
	public void setEscapeProcessing(boolean enable) throws SQLException {
		pstat.setEscapeProcessing(enable);
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		return pstat.getQueryTimeout();
	}

	@Override
	public void setQueryTimeout(int seconds) throws SQLException {
		pstat.setQueryTimeout(seconds);
	}

	@Override
	public void cancel() throws SQLException {
		// Prints a tab-indented marker on every call, whether or not Switch.printSql is on.
		System.out.println("\tcancle");
		pstat.cancel();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return pstat.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		pstat.clearWarnings();
	}

	@Override
	public void setCursorName(String name) throws SQLException {
		pstat.setCursorName(name);
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		printRealSql(sql);
		return pstat.execute(sql);
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		return pstat.getResultSet();
	}

	@Override
	public int getUpdateCount() throws SQLException {
		return pstat.getUpdateCount();
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		return pstat.getMoreResults();
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		pstat.setFetchDirection(direction);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return pstat.getFetchDirection();
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		pstat.setFetchSize(rows);
	}

	@Override
	public int getFetchSize() throws SQLException {
		return pstat.getFetchSize();
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		return pstat.getResultSetConcurrency();
	}

	@Override
	public int getResultSetType() throws SQLException {
		return pstat.getResultSetType();
	}

	/**
	 * Each addBatch prints when its row is added; executeBatch prints nothing further.
	 */
	@Override
	public void addBatch(String sql) throws SQLException {
		printRealSql(sql);
		pstat.addBatch(sql);
	}

	@Override
	public void clearBatch() throws SQLException {
		pstat.clearBatch();
	}

	@Override
	public int[] executeBatch() throws SQLException {
		return pstat.executeBatch();
	}

	@Override
	public Connection getConnection() throws SQLException {
		return pstat.getConnection();
	}

	@Override
	public boolean getMoreResults(int current) throws SQLException {
		return pstat.getMoreResults(current);
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		return pstat.getGeneratedKeys();
	}

	@Override
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		printRealSql(sql);
		return pstat.executeUpdate(sql, autoGeneratedKeys);
	}

	@Override
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		printRealSql(sql);
		return pstat.executeUpdate(sql, columnIndexes);
	}

	@Override
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		printRealSql(sql);
		return pstat.executeUpdate(sql, columnNames);
	}

	@Override
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		printRealSql(sql);
		return pstat.execute(sql, autoGeneratedKeys);
	}

	@Override
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		printRealSql(sql);
		return pstat.execute(sql, columnIndexes);
	}

	@Override
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		printRealSql(sql);
		return pstat.execute(sql, columnNames);
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		return pstat.getResultSetHoldability();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return pstat.isClosed();
	}

	@Override
	public void setPoolable(boolean poolable) throws SQLException {
		pstat.setPoolable(poolable);
	}

	@Override
	public boolean isPoolable() throws SQLException {
		return pstat.isPoolable();
	}

	@Override
	public void closeOnCompletion() throws SQLException {
		pstat.closeOnCompletion();
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		return pstat.isCloseOnCompletion();
	}

	/**
	 * Delegates, so the unwrapped object is the driver's own, and calls made on it bypass the
	 * printing and args tracking.
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return pstat.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return pstat.isWrapperFor(iface);
	}

    /**
     * Prints before running, so the SQL appears even if the driver then throws.
     */
    public ResultSet executeQuery() throws SQLException {
    	printRealSql(sql);
        ResultSet rs = pstat.executeQuery();
        // Only scrollable result sets are dumped. printResult reads every row, and the cursor must
        // then be moved back, which a forward-only set does not allow.
        if (Switch.printSqlResult && rs.getType() != ResultSet.TYPE_FORWARD_ONLY) {
            SqlUtils.printResult(rs);
            // Returns the cursor to before the first row, so the caller still sees every row that
            // printResult consumed.
            rs.beforeFirst();
        }
        return rs;
    }

    public int executeUpdate() throws SQLException {
    	printRealSql(sql);
        return pstat.executeUpdate();
    }

    /**
     * Stored as null, so the printed SQL shows the word null at this position.
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        args.put(parameterIndex, null);
        pstat.setNull(parameterIndex, sqlType);
    }

    /**
     * Primitives are boxed when stored. Booleans and floating-point values fall through to the
     * String.valueOf branch of printRealSql.
     */
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setBoolean(parameterIndex, x);
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setByte(parameterIndex, x);
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setShort(parameterIndex, x);
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setInt(parameterIndex, x);
    }

    public void setLong(int parameterIndex, long x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setLong(parameterIndex, x);
    }

    public void setFloat(int parameterIndex, float x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setFloat(parameterIndex, x);
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setDouble(parameterIndex, x);
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setBigDecimal(parameterIndex, x);
    }

    /**
     * Recorded as a String, so it prints quoted.
     */
    public void setString(int parameterIndex, String x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setString(parameterIndex, x);
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setBytes(parameterIndex, x);
    }

    /**
     * Recorded so that printRealSql shows it in to_date form; Time values take the generic branch
     * instead.
     */
    public void setDate(int parameterIndex, Date x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setDate(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setTime(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setTimestamp(parameterIndex, x);
    }

    /**
     * Streams are recorded as objects. The printed SQL shows the stream's toString, and nothing is
     * read from the stream here.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setAsciiStream(parameterIndex, x, length);
    }

    /** @deprecated */
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setUnicodeStream(parameterIndex, x, length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setBinaryStream(parameterIndex, x, length);
    }

    /**
     * Clears the recorded values along with the driver's, so the next printed SQL shows only
     * values set after this call.
     */
    public void clearParameters() throws SQLException {
        args.clear();
        pstat.clearParameters();
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setObject(parameterIndex, x, targetSqlType);
    }

    public void setObject(int parameterIndex, Object x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setObject(parameterIndex, x);
    }

    /**
     * Prints the stored sql with the current args, then runs it and returns the driver's result.
     */
    public boolean execute() throws SQLException {
    	printRealSql(sql);
        return pstat.execute();
    }

    /**
     * Prints the statement as this batch row with its current values. args is not cleared here, so
     * any value not reset before the next row prints again.
     */
    public void addBatch() throws SQLException {
    	printRealSql(sql);
        pstat.addBatch();
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        args.put(parameterIndex, reader);
        pstat.setCharacterStream(parameterIndex, reader, length);
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setRef(parameterIndex, x);
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setBlob(parameterIndex, x);
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setClob(parameterIndex, x);
    }

    public void setArray(int parameterIndex, Array x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setArray(parameterIndex, x);
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        return pstat.getMetaData();
    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setDate(parameterIndex, x, cal);
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setTime(parameterIndex, x, cal);
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setTimestamp(parameterIndex, x, cal);
    }

    /**
     * Records null, as the two-argument setNull does; typeName is passed only to the driver.
     */
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        args.put(parameterIndex, null);
        pstat.setNull(parameterIndex, sqlType, typeName);
    }

    public void setURL(int parameterIndex, URL x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setURL(parameterIndex, x);
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        return pstat.getParameterMetaData();
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setRowId(parameterIndex, x);
    }

    public void setNString(int parameterIndex, String value) throws SQLException {
        args.put(parameterIndex, value);
        pstat.setNString(parameterIndex, value);
    }

    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
        args.put(parameterIndex, value);
        pstat.setNCharacterStream(parameterIndex, value, length);
    }

    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        args.put(parameterIndex, value);
        pstat.setNClob(parameterIndex, value);
    }

    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        args.put(parameterIndex, reader);
        pstat.setClob(parameterIndex, reader, length);
    }

    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
        args.put(parameterIndex, inputStream);
        pstat.setBlob(parameterIndex, inputStream, length);
    }

    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        args.put(parameterIndex, reader);
        pstat.setNClob(parameterIndex, reader, length);
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        args.put(parameterIndex, xmlObject);
        pstat.setSQLXML(parameterIndex, xmlObject);
    }

    /**
     * Every setObject form records x as given, so how it prints depends on its runtime type. A
     * String prints quoted, a Date or Timestamp prints as to_date, and anything else goes through
     * String.valueOf.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setAsciiStream(parameterIndex, x, length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setBinaryStream(parameterIndex, x, length);
    }

    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        args.put(parameterIndex, reader);
        pstat.setCharacterStream(parameterIndex, reader, length);
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setAsciiStream(parameterIndex, x);
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        args.put(parameterIndex, x);
        pstat.setBinaryStream(parameterIndex, x);
    }

    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        args.put(parameterIndex, reader);
        pstat.setCharacterStream(parameterIndex, reader);
    }

    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        args.put(parameterIndex, value);
        pstat.setNCharacterStream(parameterIndex, value);
    }

    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        args.put(parameterIndex, reader);
        pstat.setClob(parameterIndex, reader);
    }

    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
        args.put(parameterIndex, inputStream);
        pstat.setBlob(parameterIndex, inputStream);
    }

    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        args.put(parameterIndex, reader);
        pstat.setNClob(parameterIndex, reader);
    }
}
