package com.code.web.jreloader.agent;

/**
 * ordinal() follows the declared order, from DEBUG at 0 to ERROR at 3.
 */
public enum Level {

	DEBUG, INFO, WARN, ERROR;

}
