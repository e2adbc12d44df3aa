package com.caltetor.prj.core.orm.hibernate3;

/**
 * 查询返回值设置为泛型类
 */
public class ListPage<T> extends
		com.caltetor.prj.core.orm.hibernate.ListPage<T> {

}
