package com.code.common;

/**
 * 运行时开关, 可通过 ServerListener 的端口修改
 */
public class Switch {

	/** 打印sql */
	public static boolean printSql = true;

	/** 打印sql查询结果, 需要可滚动的结果集 */
	public static boolean printSqlResult = false;

	/** 已打印sql, 事务尚未提交或回滚 */
	public static boolean isTranscationIng = false;
}
