/*
 * Spring service that passes project member reads and writes straight to PrjMemberDao, adding only
 * paging setup and a null check on save. Member records, project manager lookups and deletions of
 * a project's managers all go through the same DAO.
 */
package com.caltetor.prj.be.project.service;

import com.caltetor.prj.be.project.dao.PrjMemberDao;
import com.caltetor.prj.be.project.entity.PrjMember;
import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PrjMemberService{

    @Autowired
    private PrjMemberDao prjMemberDao;

    /**
     * Paging here starts from a record offset through setStartIndex, not from a page number;
     * autoCount is turned on before the DAO fills the page.
     */
    public ListPage<PrjMember> getListPage(int startIndex, int pageSize, Map<String, Object> parameters,UserProfile currentUser) {
        ListPage<PrjMember> listPage = new ListPage<>();
        listPage.setStartIndex(startIndex);
        listPage.setPageSize(pageSize);
        listPage.setAutoCount(true);
        listPage = prjMemberDao.getListByListPage(listPage, parameters);
        return listPage;
    }

    public void saveOrUpdate(PrjMember prjMember) {
        // A null member is ignored and nothing is written.
        if (prjMember == null) {
            return;
        }
        prjMemberDao.saveOrUpdate(prjMember);
    }

    public String delete(String id) {
        prjMemberDao.delete(id);
        return "";
    }

    public PrjMember getPrjMemberById(String recId) {
        return prjMemberDao.get(recId);
    }

    public List<PrjMember> getPrjMemberList(ListPage pageLimit){
        return prjMemberDao.retrievePage(pageLimit);
    }
    
    public List<PrjMember> getAllPrjManager(){
    	return prjMemberDao.getAllPrjManager();
    }
    
    public List<PrjMember> getManagersByPrjId(String prjId){
    	return prjMemberDao.getManagersByPrjId(prjId);
    }
    
    public void deletePrjManagerByPrjId(String prjId){
    	prjMemberDao.deleteManagersByPrjId(prjId);
    }
    
	public void saveInnerMember(PrjMember prjMember) {
		String empId = prjMember.getEmpId();
		EIPService.getEmpService().getEmployee(empId);
		prjMemberDao.saveOrUpdate(prjMember);
	}

}
