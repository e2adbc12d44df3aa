/*
 * Evicts a user's hotkey entries from the shared cache and rewrites the index list kept under
 * HOTKEY_CACHE_KEY so it stops naming them. With no desktop id, every indexed key containing the
 * person id goes; otherwise only the key built from that desktop and person.
 */
package com.caltetor.prj.eip.hotkey.util;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class HotKeyUtil {

    private HotKeyUtil() {
    } 
    
    /**
     * 캐시를 삭제한다.
     * 
     * @param user 로그인 사용자 정보
     * @param desktopId 데스크탑 아이디
     */
    public static void removeCache(UserProfile user, String desktopId) {
        
        List<String> cacheKeyNameList = new ArrayList<String>();
        
        // A null or empty desktopId selects the clear-every-desktop branch.
        if (StringUtils.isEmpty(desktopId)) {
            
            if (EIPService.getCacheService().keyExists("HOTKEY_CACHE_KEY")) {
                cacheKeyNameList = (List<String>) EIPService.getCacheService().get("HOTKEY_CACHE_KEY");
            }
            
            List<String> sameCacheKeyList = new ArrayList<String>();
            
            for (String cacheKeyName : cacheKeyNameList) {
                // indexOf > 0 only matches when the id appears after the first character, as in
                // the EIPHOTKEY_ keys.
                if (cacheKeyName.indexOf(user.getPersonId()) > 0) {
                    //삭제 대상 리스트
                    EIPService.getCacheService().remove(cacheKeyName);
                    sameCacheKeyList.add(cacheKeyName);
                }
            }
            
            // Matches are removed after the loop because removing inside the for-each would throw
            // ConcurrentModificationException.
            cacheKeyNameList.removeAll(sameCacheKeyList);
            EIPService.getCacheService().put("HOTKEY_CACHE_KEY", (Serializable) cacheKeyNameList);
            
        } else {
            
            // For desktop "D1" and person "P7" this gives "EIPHOTKEY_D1_P7".
            String cacheKey = new StringBuilder("EIPHOTKEY_").append(desktopId).append("_").append(user.getPerson().getPersonId()).toString();
            EIPService.getCacheService().remove(cacheKey);
            
            if (EIPService.getCacheService().keyExists("HOTKEY_CACHE_KEY")) {
                cacheKeyNameList = (List<String>) EIPService.getCacheService().get("HOTKEY_CACHE_KEY");
            }
            
            cacheKeyNameList.remove(cacheKey);
            // If no index existed, an empty list is stored here.
            EIPService.getCacheService().put("HOTKEY_CACHE_KEY", (Serializable) cacheKeyNameList);
            
        }
        
    }
    
}
