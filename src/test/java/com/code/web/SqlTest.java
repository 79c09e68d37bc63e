package com.code.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.code.example.UserDao;
import com.code.web.sql.PrepareStatementWrap;
import com.code.web.sql.SqlUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.Test;
import org.springframework.dao.DataAccessException;

public class SqlTest extends ExampleSupport {

	@Test
	public void printsEachStatementWithItsValues() throws Exception {
		UserDao dao = bean("userDao", UserDao.class);
		int mark = mark();
		assertEquals(8.5, dao.findScore("bob", 1), 0);
		assertPrinted(mark, "> select score from users where name='bob' and id=1\n");
		// Switch values are static and shared by all test classes, so the switch is turned back on
		// in the finally block.
		send("printSql=false");
		try {
			mark = mark();
			dao.findScore("bob", 1);
			dao.update(3, 7.0, "carol");
			// Nothing at all may be printed, not even the update's commit.
			assertEquals("", since(mark));
		} finally {
			send("printSql=true");
		}
	}

	@Test
	public void printsTheResultTableOfAScrollableQuery() throws Exception {
		send("printSqlResult=true");
		try {
			int mark = mark();
			assertEquals(3, bean("userDao", UserDao.class).findNames().size());
			// Each column is padded to its widest value. "name" is padded to the width of "alice".
			assertPrinted(mark, "> select id, name from users order by id\n> |id|name \n> |1 |bob  \n> |2 |alice\n");
			assertEquals(8.5, bean("userDao", UserDao.class).findScore("bob", 1), 0);
		} finally {
			send("printSqlResult=false");
		}
	}

	@Test
	public void transactionAspectPrintsCommitAndRollback() throws Exception {
		assertCommitAndRollback(bean("userDao", UserDao.class));
	}

	@Test
	public void resourceTransactionManagerWarpPrintsCommitAndRollback() throws Exception {
		assertCommitAndRollback(bean("userDaoWarp", UserDao.class));
	}

	private void assertCommitAndRollback(UserDao dao) throws Exception {
		int mark = mark();
		// A null value is printed as null.
		dao.update(3, 9.5, null);
		assertPrinted(mark, "> update users set score=9.5, name=null where id=3\ncommit\n");
		assertFalse(since(mark).contains("rollback"));
		mark = mark();
		try {
			// This update must throw a DataAccessException, otherwise fail() ends the test. Only
			// rollback may be printed then.
			dao.update(3, 1.0, "a name longer than twenty");
			fail();
		} catch (DataAccessException e) {
		}
		assertPrinted(mark, "rollback\n");
		assertFalse(since(mark).contains("commit"));
	}

	@Test
	public void putsEachValueTypeInItsPlace() throws Exception {
		// An H2 in-memory database that lasts while this connection is open.
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:values");
		connection.createStatement().execute("create table t(s varchar(9), d date, ts timestamp, i int, l bigint, f double, m decimal(5,2), b boolean, n int)");
		String sql = "insert into t values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
		// The wrapper is given the SQL text, and values replace the ? marks in order. Dates use
		// to_date, BigDecimal keeps its scale (1.50), and setNull prints null.
		PrepareStatementWrap statement = new PrepareStatementWrap(connection.prepareStatement(sql), sql);
		statement.setString(1, "a");
		statement.setDate(2, Date.valueOf("2026-12-11"));
		statement.setTimestamp(3, Timestamp.valueOf("2026-12-11 10:20:30"));
		statement.setInt(4, 1);
		statement.setLong(5, 2L);
		statement.setDouble(6, 9.5);
		statement.setBigDecimal(7, new BigDecimal("1.50"));
		statement.setBoolean(8, true);
		statement.setNull(9, Types.INTEGER);
		int mark = mark();
		statement.executeUpdate();
		// Built without SQL text. This statement is only required to run and delete the one row.
		statement = new PrepareStatementWrap(connection.prepareStatement("delete from t where i=?"));
		statement.setInt(1, 1);
		assertEquals(1, statement.executeUpdate());
		connection.close();
		assertPrinted(mark, "> insert into t values ('a', to_date('2026-12-11','yyyy-mm-dd hh24:mi:ss'),"
				+ " to_date('2026-12-11 10:20:30','yyyy-mm-dd hh24:mi:ss'), 1, 2, 9.5, 1.50, true, null)\n");
	}

	@Test
	public void resultTableCountsAChineseCharacterAsTwo() throws Exception {
		// 2 letters count 1 each and 2 Chinese characters count 2 each: 2 + 4 = 6.
		assertEquals(6, SqlUtils.getByteLength("ab中文"));
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:");
		int mark = mark();
		SqlUtils.printResult(connection.createStatement().executeQuery("select '一二三四五六七八九十一' w"));
		connection.close();
		// The header is padded by byte width, counting each of the 11 characters as two.
		assertPrinted(mark, "> |w                   \n> |一二三四五六七八九十一\n");
	}
}
