/*
 * JPA entity for BE_PETITION_EXTEND_RECORD whose only added behaviour copies the ten extension
 * fields from another instance onto this one.
 */
package com.caltetor.prj.be.petition.entity;

import com.caltetor.prj.be.petition.entity.base.BasePetitionExtendRecord;

import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "BE_PETITION_EXTEND_RECORD", schema = "")
@Entity
public class PetitionExtendRecord extends BasePetitionExtendRecord {

	/*
	 * 从vo对象中赋值 Ext1 Ext2 Ext3 Ext4 Ext5 Ext6 Ext7 Ext8 Ext9 Ext10
	 */
	public void setVo(PetitionExtendRecord vo) {
		// Copies Ext1 through Ext10 in order; this method sets no other field of this instance.
		this.setExt1(vo.getExt1());
		this.setExt2(vo.getExt2());
		this.setExt3(vo.getExt3());
		this.setExt4(vo.getExt4());
		this.setExt5(vo.getExt5());
		this.setExt6(vo.getExt6());
		this.setExt7(vo.getExt7());
		this.setExt8(vo.getExt8());
		this.setExt9(vo.getExt9());
		this.setExt10(vo.getExt10());
	}

}
