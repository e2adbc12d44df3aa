/*
 * Turns RoleMemberRespBusi entities into RespBusiAndVals view objects. It copies ids and scope
 * fields, looks up the module, attribute and domain object display names through the EIPService
 * module service, and flattens the value rows into joined strings.
 */
package com.caltetor.prj.eip.role.util;

import com.caltetor.prj.eip.role.entity.RoleMemberRespBusi;
import com.caltetor.prj.eip.role.entity.RoleMemberRespBusiV;
import com.caltetor.prj.eip.role.vo.RespBusiAndVals;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;

import java.util.List;

/**
 * 角色成员业务负责范围实体转换
 */
public class RespBusiTransferUtil {

    /**
     * Appends one new RespBusiAndVals per source entry, after any entries target already holds; a
     * null on either side makes it do nothing.
     */
    public static void transfer(List<RoleMemberRespBusi> src, List<RespBusiAndVals> target) {
        if (src == null || target == null) {
            return;
        }
        for (RoleMemberRespBusi respBusi : src) {
            RespBusiAndVals respBusiFull = new RespBusiAndVals();
            RespBusiTransferUtil.transfer(respBusi, respBusiFull);
            target.add(respBusiFull);
        }
    }

    /**
     * Both arguments must be non-null; target is filled in place.
     */
    public static void transfer(RoleMemberRespBusi src, RespBusiAndVals target) {
        target.setRespId(src.getRespId());
        target.setAttrDataType(String.valueOf(src.getAttrValType()));
        target.setAttrValScope(String.valueOf(src.getAttrValScope()));
        target.setCascadeAttrDataType(String.valueOf(src.getAttrValScope()));
        target.setDomainObjectAttrId(src.getDomainObjectAttrId());
        target.setDomainObjectId(src.getDomainObjectId());
        target.setMemberIds(src.getMemberId());
        target.setModuleId(src.getModuleId());
        target.setRoleId(src.getRoleId());
        target.setSubDomainObjectAttrId(src.getSubDomainObjectAttrId());
        target.setModuleName(EIPService.getModuleService().getModule(src.getModuleId()).getDisplayName());
        IDomainObjectAttr domainObjectAttr = EIPService.getModuleService().getDomainObjectAttr(src.getDomainObjectAttrId());
        // An attribute that cannot be found gives an empty name, not null.
        target.setDomainObjectAttrName(domainObjectAttr == null ? "" : domainObjectAttr.getDisplayName());
        // When the entity has no domain object id, the attribute's owning object is used. The
        // lookup just below reads target's id, so this fallback has to come first.
        if (src.getDomainObjectId() == null && domainObjectAttr != null) {
            target.setDomainObjectId(domainObjectAttr.getDomainObjectId());
        }
        IDomainObject domainObject = EIPService.getModuleService().getDomainObject(target.getDomainObjectId());
        target.setDomainObjectName(domainObject == null ? "" : domainObject.getDisplayName());
        // 全部
        if (1 == src.getAttrValScope()) {
            target.setValDisplayDesc("全部");
        } else {
            // With a null value list, none of the three value strings are set; an empty list sets
            // all three to "".
            if (src.getRespBusiVs() != null) {
                String valDisplayDesc = "";
                String valData = "";
                String valDisplay = "";
                List<RoleMemberRespBusiV> vals = src.getRespBusiVs();
                // Values are joined in list order, the description with "、" and the other two with
                // ","; e.g. displays X, Y and data 1, 2 give "X、Y", "X,Y" and "1,2".
                for (int i = 0; i < vals.size(); i++) {
                    valDisplayDesc += vals.get(i).getValDisplay();
                    valDisplay += vals.get(i).getValDisplay();
                    valData += vals.get(i).getValData();
                    if (i != vals.size() - 1) {
                        valDisplayDesc += "、";
                        valDisplay += ",";
                        valData += ",";
                    }
                }
                target.setValDisplayDesc(valDisplayDesc);
                target.setValData(valData);
                target.setValDisplay(valDisplay);
            }
        }

    }
}
