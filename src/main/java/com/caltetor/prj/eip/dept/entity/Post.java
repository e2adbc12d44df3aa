/*
 * Maps one post to the SPSYS_POST table through annotations on its getters, so Hibernate uses
 * property access. Only the post number, the four name columns, the active and deleted flags and
 * the display order are persisted. Display names, icon, node id and transfer fields are @Transient
 * and exist only on the in-memory object. The localized name and display name are not stored but
 * fetched from I18NUtil by base property name, and the tree-node methods expose the post number
 * and that name to IEntityForTreeNode callers. Equality and hashing rest on postNo, the same key
 * the tree methods report.
 */
package com.caltetor.prj.eip.dept.entity;

import com.caltetor.util.I18NUtil;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 岗位entity.
 */
@Entity
@Table(name="SPSYS_POST")
public class Post implements IEntityForTreeNode {
    private static final long serialVersionUID = 1L;
    private String postNo;
    private String postNameZh;
    private String postNameEn;
    private String postName3;
    private String postName4;
    private String displayNameZh;
    private String displayNameEn;
    private String displayName3;
    private String displayName4;
    private String postIcon;//图标样式
    private String nodeId;
    private String transferPostNo;
    private String transferPostName;

    /**
     * Both flags are primitives: isDeleted starts false and isActive, declared below, starts true,
     * so a new post is active and not deleted until its setters say otherwise.
     */
    private boolean isDeleted;
    
  //激活
    private boolean isActive=true;
    //显示序列
    private int displayOrder;

    /**
     * The Hibernate "assigned" strategy generates nothing, so postNo must be set by the caller
     * before the post is saved, and the column length caps it at 32 characters.
     */
    @Id
    @GeneratedValue(generator = "systemUUID")
    @GenericGenerator(name = "systemUUID", strategy = "assigned")
    @Column(name="post_no",unique=true, nullable=false, length=32)
    public String getPostNo() {
        return this.postNo;
    }
    
    public void setPostNo(String postNo) {
        this.postNo = postNo;
    }

    @Column(name="post_name_zh")
    public String getPostNameZh() {
        return this.postNameZh;
    }
    
    public void setPostNameZh(String postNameZh) {
        this.postNameZh = postNameZh;
    }

    @Column(name="post_name_en")
    public String getPostNameEn() {
        return this.postNameEn;
    }
    
    public void setPostNameEn(String postNameEn) {
        this.postNameEn = postNameEn;
    }

    @Column(name="post_name_3")
    public String getPostName3() {
        return this.postName3;
    }
    
    public void setPostName3(String postName3) {
        this.postName3 = postName3;
    }

    @Column(name="post_name_4")
    public String getPostName4() {
        return this.postName4;
    }
    
    public void setPostName4(String postName4) {
        this.postName4 = postName4;
    }

    @Transient
    public String getDisplayNameZh() {
        return this.displayNameZh;
    }
    
    public void setDisplayNameZh(String displayNameZh) {
        this.displayNameZh = displayNameZh;
    }

    @Transient
    public String getDisplayNameEn() {
        return this.displayNameEn;
    }
    
    public void setDisplayNameEn(String displayNameEn) {
        this.displayNameEn = displayNameEn;
    }

    @Transient
    public String getDisplayName3() {
        return this.displayName3;
    }
    
    public void setDisplayName3(String displayName3) {
        this.displayName3 = displayName3;
    }

    @Transient
    public String getDisplayName4() {
        return this.displayName4;
    }
    
    public void setDisplayName4(String displayName4) {
        this.displayName4 = displayName4;
    }

	/**
	 * The true_false type stores the flag in is_active as a 'T' or 'F' character rather than as a
	 * number.
	 */
	@Column(name="is_active")
	@Type(type="true_false")
	public boolean getIsActive()
	{
		return isActive;
	}
	
	public void setIsActive(boolean isActive)
	{
		this.isActive = isActive;
	}
	
	@Column(name = "display_order")
	public int getDisplayOrder()
	{
		return displayOrder;
	}
	
	public void setDisplayOrder(int displayOrder)
	{
		this.displayOrder = displayOrder;
	}
    @Transient
    public String getPostIcon() {
        return this.postIcon;
    }
    
    public void setPostIcon(String postIcon) {
        this.postIcon = postIcon;
    }

    /**
     * No field backs this value and there is no setter; I18NUtil is handed this post and the base
     * name "postName", and getName returns the same result.
     */
    @Transient
    public String getPostName() {
        return I18NUtil.getPropValue(this, "postName");
    }

    @Transient
    public String getDisplayName() {
        return I18NUtil.getPropValue(this, "displayName");
    }
    
    /**
     * Equality rests on postNo alone. When either side's postNo is null the result is false, unless
     * both sides are the same instance.
     */
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        if(null == obj){
            return false;
        }
        if(!(obj instanceof Post)){
            return false;
        }
        Post entity = (Post)obj;
        if(null != this.getPostNo() && null != entity.getPostNo()){
            return this.getPostNo().equals(entity.getPostNo());
        }
        return false;
    }

    @Transient
    private int hashCode = Integer.MIN_VALUE;
    
    /**
     * The hash is computed once and cached, with MIN_VALUE meaning "not yet computed". While
     * postNo is null, the identity hash is returned and nothing is cached, so a post that gets its
     * number later changes its hash. Once the hash is cached, later postNo changes are ignored.
     * The value is the hash of the class name, a colon and postNo's hash; a number hashing to
     * 12345 gives the hash of "com.caltetor.prj.eip.dept.entity.Post:12345".
     */
    public int hashCode() {
        if(Integer .MIN_VALUE == this.hashCode){
            if(null == this.getPostNo()) return super.hashCode();
            // If this string's hash happens to equal Integer.MIN_VALUE, the cache never takes, and
            // the same value is recomputed on each call.
            String hashStr = this.getClass().getName() + ":" + this.getPostNo().hashCode();
            this.hashCode = hashStr.hashCode();
        }
        return this.hashCode;
    }

	/**
	 * The tree-node key is postNo, the same value equals compares, so two nodes carrying one post
	 * number are equal.
	 */
	@Override
	@Transient
	public String getEntityNo() {
		return getPostNo();
	}

	@Override
	@Transient
	public String getName() {
		return getPostName();
	}

	/**
	 * nodeId has no column; it is set by whatever builds the tree and is null on a post freshly
	 * loaded from the table.
	 */
	@Override
	@Transient
	public String getNodeId() {
		return nodeId;
	}

	@Override
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	
	/**
	 * Stored in is_deleted as 'T' or 'F' through the true_false type, as with is_active.
	 */
	@Column(name="is_deleted")
    @Type(type="true_false")
    public boolean getIsDeleted()
    {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted)
    {
        this.isDeleted = isDeleted;
    }
    
    @Transient
    public String getTransferPostNo() {
        return transferPostNo;
    }

    public void setTransferPostNo(String transferPostNo) {
        this.transferPostNo = transferPostNo;
    }

    @Transient
    public String getTransferPostName() {
        return transferPostName;
    }

    public void setTransferPostName(String transferPostName) {
        this.transferPostName = transferPostName;
    }
}
