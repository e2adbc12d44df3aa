/*
 * Ten free extension values of a petition.
 */
package com.caltetor.prj.be.petition.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * The persistent fields of the BE_PETITION_EXTEND_RECORD database table.
 */
@MappedSuperclass
public class BasePetitionExtendRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Hibernate's uuid strategy fills this with a 32-character hex string when an entity extending
	 * this class is first saved, matching the column length.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "RECORD_ID", nullable = false, length = 32)
	private String recordId;

	/**
	 * Holds a petition key as plain text, the same width as BE_PETITION_MAIN's generated id; as a
	 * simple column it gets no foreign key in the generated schema.
	 */
	@Column(name = "PETITION_ID", nullable = true, length = 32)
	private String petitionId;

	/**
	 * EXT1 to EXT10 are alike: nullable text of at most 255 characters with no meaning set by this
	 * class.
	 */
	@Column(name = "EXT1", nullable = true, length = 255)
	private String ext1;

	@Column(name = "EXT2", nullable = true, length = 255)
	private String ext2;

	@Column(name = "EXT3", nullable = true, length = 255)
	private String ext3;

	@Column(name = "EXT4", nullable = true, length = 255)
	private String ext4;

	@Column(name = "EXT5", nullable = true, length = 255)
	private String ext5;

	@Column(name = "EXT6", nullable = true, length = 255)
	private String ext6;

	@Column(name = "EXT7", nullable = true, length = 255)
	private String ext7;

	@Column(name = "EXT8", nullable = true, length = 255)
	private String ext8;

	@Column(name = "EXT9", nullable = true, length = 255)
	private String ext9;

	@Column(name = "EXT10", nullable = true, length = 255)
	private String ext10;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getPetitionId() {
		return petitionId;
	}

	public void setPetitionId(String petitionId) {
		this.petitionId = petitionId;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getExt3() {
		return ext3;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	public String getExt4() {
		return ext4;
	}

	public void setExt4(String ext4) {
		this.ext4 = ext4;
	}

	public String getExt5() {
		return ext5;
	}

	public void setExt5(String ext5) {
		this.ext5 = ext5;
	}

	public String getExt6() {
		return ext6;
	}

	public void setExt6(String ext6) {
		this.ext6 = ext6;
	}

	public String getExt7() {
		return ext7;
	}

	public void setExt7(String ext7) {
		this.ext7 = ext7;
	}

	public String getExt8() {
		return ext8;
	}

	public void setExt8(String ext8) {
		this.ext8 = ext8;
	}

	public String getExt9() {
		return ext9;
	}

	public void setExt9(String ext9) {
		this.ext9 = ext9;
	}

	public String getExt10() {
		return ext10;
	}

	public void setExt10(String ext10) {
		this.ext10 = ext10;
	}
}
