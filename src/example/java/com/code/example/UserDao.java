/*
 * Spring JDBC access to the users table. Both setters must be called before any query, since each
 * builds the template that the methods use. findScore and findNames read directly, while update
 * runs inside a transaction.
 */
package com.code.example;

import java.sql.ResultSet;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class UserDao {
	private JdbcTemplate jdbcTemplate;
	private TransactionTemplate transactionTemplate;

	public void setDataSource(DataSource dataSource) {
		jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public void setTransactionManager(PlatformTransactionManager transactionManager) {
		transactionTemplate = new TransactionTemplate(transactionManager);
	}

	public Double findScore(String name, int id) {
		// Only the first matching row counts, and no row yields null rather than an exception.
		List<Double> scores = jdbcTemplate.queryForList("select score from users where name=? and id=?", Double.class, name, id);
		return scores.isEmpty() ? null : scores.get(0);
	}

	/** A scrollable result set, which kcatch's result table needs. */
	public List<String> findNames() {
		// The statement creator asks for a scroll-insensitive, read-only result set, and the row
		// mapper keeps only the name column.
		return jdbcTemplate.query(con -> con.prepareStatement("select id, name from users order by id",
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY), (rs, row) -> rs.getString("name"));
	}

	/** In a transaction: a name longer than 20 fails and rolls back. */
	public void update(int id, Double score, String name) {
		transactionTemplate.execute(status -> jdbcTemplate.update("update users set score=?, name=? where id=?", score, name, id));
	}
}
