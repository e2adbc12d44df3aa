/*
 * Declares how a transaction context is read from, and written back into, a reflective call given
 * by its target object, method and arguments.
 */
package com.caltetor.prj.eip.tcc_transaction;

import java.lang.reflect.Method;

public interface TransactionContextEditor {
    /**
     * 获取事务上下文信息
     */
    public TransactionContext get(Object target, Method method, Object[] args);
     /**
     * 设置事务上下文信息
     */
    public void set(TransactionContext transactionContext,Object target, Method method, Object[] args);

}
