/*
 * Manages client version records: lookup by id, paged listing, create-or-update, comma-separated
 * bulk delete, a version-number uniqueness check, and finding the newest version above a client's
 * current one. saveOrUpdate routes on a blank versionId to save and otherwise to update, which
 * falls back to save when no stored row has that id. Both save paths derive versionNum from
 * versionNo before persisting. getUpgradeInfo loads every record and picks the highest one above
 * the caller's version using compareVersion.
 */
package com.caltetor.prj.meip.client.version.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.client.version.dao.ClientVersionDao;
import com.caltetor.prj.meip.client.version.entity.ClientVersion;
import com.caltetor.prj.meip_service.client_version.entity.IClientVersion;
import com.caltetor.prj.meip_service.client_version.service.IClientVersionService;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Daoservice服务类
 *
 */
@Service
public class ClientVersionService implements IClientVersionService
{
    @Autowired
    private ClientVersionDao clientVersionDao;

    /**
     * Get获取一个版本更新控制实体对象
     *
     * @param id
     * @return
     */
	public ClientVersion get(String id) {
        return this.clientVersionDao.get( id );
    }

   /**
    * 获取版本更新控制数据列表
    *
    * @param loginUser
    * @param jqGrid
    * @param entity
    * @return
    */
	public List<ClientVersion> getGrid(UserProfile loginUser, JqGrid jqGrid, ClientVersion entity)
	{
		List<ClientVersion> list = clientVersionDao.findPage( jqGrid, entity );

		return list;
    }

    /**
     * 1. 初始页面的加载
     * @param id 版本ID
     * @return
     */
	public ClientVersion initEditOrViewPage( String id)
	{
		ClientVersion entity;

		// A blank id means a new record, so an empty entity is returned for the add page instead
		// of querying.
		if( StringUtils.isBlank( id ) ) {//--- add ---
			entity = new ClientVersion();
		}else { //--- edit/view ---
			entity = clientVersionDao.get( id );
		}

		return entity;
	}



    /**
     * 2.  保存版本更新控制
     * @param user 登陆用户
     * @param entity
     * @return
     */
    public ClientVersion saveOrUpdate(UserProfile user,ClientVersion entity)
    {
        // Routing rests only on whether versionId is blank; update then checks the database again.
        if( StringUtils.isBlank( entity.getVersionId() ))
        {
            return save(user, entity );
        }

        return update(user, entity );
    }


	/**
	 * 3. 版本更新控制信息添加
	 * @param user 登陆用户
	 * @param entity
	 * @return
	 */
	private ClientVersion save(UserProfile user, ClientVersion entity){

		// versionNum is versionNo with its dots removed, e.g. "1.2.10" becomes 1210; versionNo
		// must be non-null and all digits once the dots are gone, or this line throws.
		entity.setVersionNum(new Long(entity.getVersionNo().replaceAll("\\.", "")));

		clientVersionDao.save(entity);

		return entity;
	}

	/**
	 * 4. 版本更新控制信息修改
	 * @param user 登陆用户
	 * @param entity
	 * @return
     */
	private ClientVersion update(UserProfile user,ClientVersion entity){

		// The id is re-read so that an id with no stored row is inserted instead of updated.
		ClientVersion clientVersionDb = this.clientVersionDao.get( entity.getVersionId() );
		if( clientVersionDb == null ) {
			return save( user, entity );
		}
		entity.setVersionNum(new Long(entity.getVersionNo().replaceAll("\\.", "")));
		this.clientVersionDao.update( entity );
		return entity;
	}

    /**
     * 5. 删除版本更新控制
     *
     * @param user 登陆用户
     * @param ids 版本控制
     */
    public void delete(UserProfile user, String ids)
    {
        if (StringUtils.isNotBlank(ids))
        {
            // Each comma-separated segment is passed to the DAO's delete as its own id.
            for (String id : ids.split(",")) {
                clientVersionDao.delete(id);
            }
        }
    }

	/**
	 * 6. 查询版本号是否已经存在
	 * @param versionId
	 * @param versionNo
	 * @return
	 */
    public boolean versionNoIsValid(String versionId, String versionNo){
		return this.clientVersionDao.versionNoIsValid(versionId, versionNo);
	}

	/**
	 * 7. 用户登录时，校验更新信息, 根据用户当前版本与后台最新版本比较，若后台有最新的版本，则返回最新版本信息；否则返回Null值。
	 * @param nowVersion
	 * @return
	 */
    public OperResult<IClientVersion> getUpgradeInfo(String nowVersion){
        // HQL "from <entity class name>" with no parameters loads every version row.
        List<ClientVersion> list = this.clientVersionDao.find(
                new StringBuilder(" from ")
                        .append(ClientVersion.class.getName()).toString(),
                new Object[0]);
        ClientVersion newest = null;
        if (list != null) {
            for (ClientVersion v : list) {
                // A row wins only if it is above the caller's version and above the best found so
                // far; on a tie, the row seen first is kept.
                if (compareVersion(v.getVersionNo(), nowVersion) > 0
                        && (newest == null || compareVersion(v.getVersionNo(), newest.getVersionNo()) > 0)) {
                    newest = v;
                }
            }
        }
        if (newest != null) {
            return OperResult.succeed((IClientVersion) newest);
        }
        // A succeeded result with a null payload means no newer version exists.
        return OperResult.succeed(null);
    }

    /**
     * Compares dot-separated versions numerically, segment by segment; missing or blank segments
     * count as 0, so "1.2" equals "1.2.0" and "1.10" beats "1.9" because 10 > 9. A non-numeric
     * segment makes Long.parseLong throw.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = (i < x.length && StringUtils.isNotBlank(x[i])) ? Long.parseLong(x[i]) : 0L;
            long q = (i < y.length && StringUtils.isNotBlank(y[i])) ? Long.parseLong(y[i]) : 0L;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

};//--- end class ---
