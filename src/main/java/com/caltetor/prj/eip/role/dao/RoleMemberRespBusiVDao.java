package com.caltetor.prj.eip.role.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.role.entity.RoleMemberRespBusiV;

import org.springframework.stereotype.Repository;

/**
 * 视图：角色成员责任: 视图，所有责任
 */
@Repository
public class RoleMemberRespBusiVDao  extends MainDaoSupport<RoleMemberRespBusiV, String>{
}
