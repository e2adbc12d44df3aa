/*
 * Pairs one domain object attribute with the domain object it belongs to, as a single row for the
 * module's domain-object management view.
 */
package com.caltetor.prj.eip.module.entity;

/**
 * 模块的业务对象管理展示的VO
 */
public class ModuleDomainObjectAttrVo {
	/**
	 * 字段
	 */
	private ModuleDomainObjectAttr attr;
	
	/**
	 * 字段所属的业务对象
	 */
	
	private ModuleDomainObject domainObject;

	public ModuleDomainObjectAttrVo(ModuleDomainObjectAttr attr,
			ModuleDomainObject domainObject) {
		super();
		this.attr = attr;
		this.domainObject = domainObject;
	}

	
}
