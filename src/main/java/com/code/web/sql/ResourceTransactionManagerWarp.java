/*
 * Delegates every transaction-manager call to a wrapped Spring ResourceTransactionManager. When
 * Switch.printSql is on, it first prints the word commit or rollback.
 */
package com.code.web.sql;

import com.code.common.Switch;

import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.ResourceTransactionManager;

public class ResourceTransactionManagerWarp implements ResourceTransactionManager{
	private ResourceTransactionManager trm;

	/**
	 * Casts its argument, so anything that is not a ResourceTransactionManager fails here with
	 * ClassCastException.
	 */
	public ResourceTransactionManagerWarp(Object trm){
		this.trm = (ResourceTransactionManager) trm;
	}
	@Override
	public void commit(TransactionStatus status) throws TransactionException {
		// Printed before delegating, so the word appears even when the commit then fails.
		if(Switch.printSql){
			System.out.println("commit");
		}
		trm.commit(status);
	}

	@Override
	public TransactionStatus getTransaction(TransactionDefinition definition)
			throws TransactionException {
		return trm.getTransaction(definition);
	}

	@Override
	public void rollback(TransactionStatus status) throws TransactionException {
		if(Switch.printSql){
			System.out.println("rollback");
		}
		trm.rollback(status);
	}

	@Override
	public Object getResourceFactory() {
		return trm.getResourceFactory();
	}

}
