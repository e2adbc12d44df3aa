/*
 * Maps a tenant's server entry onto four columns for its subclasses: a generated key, the tenant's
 * id, a server number and a name. It has only getters and setters.
 */
package com.caltetor.prj.eip.tenant.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * One numbered server entry of a tenant. The mapping annotations sit on the getters, as in BaseTenant.
 */
@MappedSuperclass
public abstract class BaseTenantServer implements Serializable {

    private static final long serialVersionUID = 1L;

    // fields
    private String tenantServerId;
    private String tenantId;
    private String serverNum;
    private String serverName;

    // constructors
    public BaseTenantServer() {
    }

    /**
     * Hibernate's uuid strategy fills the key on save with a 32-character hex string, which
     * matches the column length.
     */
    @Id
    @GeneratedValue(generator = "tenantServerPK")
    @GenericGenerator(name = "tenantServerPK", strategy = "uuid")
    @Column(name = "TENANT_SERVER_ID", unique = true, nullable = false, length = 32)
    public String getTenantServerId() {
        return this.tenantServerId;
    }

    public void setTenantServerId(String tenantServerId) {
        this.tenantServerId = tenantServerId;
    }

    /**
     * A plain column, not a mapped association. The link to the tenant is only the stored id
     * value, and nothing here checks that the tenant exists.
     */
    @Column(name = "TENANT_ID", length = 32)
    public String getTenantId() {
        return this.tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Held as text, so numbers compare as strings: "10" sorts before "9".
     */
    @Column(name = "SERVER_NUM", length = 50)
    public String getServerNum() {
        return this.serverNum;
    }

    public void setServerNum(String serverNum) {
        this.serverNum = serverNum;
    }

    @Column(name = "SERVER_NAME", length = 100)
    public String getServerName() {
        return this.serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
