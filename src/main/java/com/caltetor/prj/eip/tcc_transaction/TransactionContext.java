package com.caltetor.prj.eip.tcc_transaction;

import java.io.Serializable;

/**
 * Transaction context carried by an intercepted method call, read and written through
 * TransactionContextEditor. No caller reads any member of it.
 */
public class TransactionContext implements Serializable {

	private static final long serialVersionUID = 1L;
}
