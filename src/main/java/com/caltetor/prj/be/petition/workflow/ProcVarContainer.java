/*
 * Process-variable container that resolves workflow variable names against a petition's main
 * entity by reflection. It is identified by an init string of the form dbYear:petitionId, which
 * init parses and getInitParams rebuilds from the parsed fields. The entity is loaded lazily
 * through PetitionMainService and cached, or it is supplied up front by the factory that takes a
 * PetitionMain. getValue maps a plain name to a getter on the entity, and maps a dotted name to a
 * getter on the returned object or on the element class of a generic List.
 */
package com.caltetor.prj.be.petition.workflow;

import com.caltetor.prj.be.petition.entity.PetitionMain;
import com.caltetor.prj.be.petition.service.PetitionMainService;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip_service.workflow.IProcVarContainer;
import com.caltetor.prj.eip_service.workflow.exceptions.ProcVarNotFoundException;
import com.caltetor.util.CommonUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.ReflectionUtils;

/**
 * 流程变量容器（例）.
 */
public class ProcVarContainer implements IProcVarContainer {
    // 初始化参数格式：dbYear + ":" + petitionId
    public static ProcVarContainer newContainer(int dbYear, String petitionId) {
        // init parses and validates the string just built, so a non-positive year throws here.
        ProcVarContainer container = new ProcVarContainer();
        String initParams = constructInitParams(dbYear, petitionId);
        container.init(initParams);
        return container;
    }
    
    private static String constructInitParams(int dbYear, String petitionId) {
        return dbYear + ":" + petitionId;
    }
    
    public static ProcVarContainer newContainer(int dbYear, PetitionMain petition) {
        if (petition == null)
            throw new RuntimeException("petition is null.");
        
        // The given entity is stored after init, so getPetition returns it without a service
        // lookup.
        ProcVarContainer container = ProcVarContainer.newContainer(dbYear, petition.getPetitionId());
        container.setPetition(petition);
        return container;
    }
    
    @Override
    public String getInitParams() {
        // This is rebuilt from the parsed fields, so padding trimmed by init is gone: "7: abc"
        // comes back as "7:abc".
        return constructInitParams(dbYear, petitionId);
    }
    
    @Override
    public Object getValue(String varName) throws ProcVarNotFoundException {
        try {
            // After trimming, an empty name is reported as not found.
            varName = CommonUtil.trim(varName);
            if (varName.length() == 0)
                throw new ProcVarNotFoundException("无效的变量名:" + varName);

            Object entity = getPetition();
            // A missing entity raises a RuntimeException rather than ProcVarNotFoundException, so
            // a caller catching only the not-found exception will not catch it.
            if (entity == null)
                throw new RuntimeException("无法获取相应的呈批实例:" + this.getInitParams());
            
            if(varName.indexOf(".")==-1){
                // The first letter is capitalized to form the getter, so petitionId becomes
                // getPetitionId. findMethod looks for a no-argument method, inherited ones
                // included.
                String methodName = "get" + varName.substring(0, 1).toUpperCase() + varName.substring(1);
                Method method = ReflectionUtils.findMethod(entity.getClass(), methodName);
                if (method == null)
                    throw new ProcVarNotFoundException("无效的变量名:" + varName);
                return method.invoke(entity); 
            }else{
                // Only the first two dot segments count: a.b.c reads field b of the object
                // returned by getA, and c is ignored.
                String objVarName = varName.split("\\.")[0];
                String filedName = varName.split("\\.")[1];
                String methodName = "get" + objVarName.substring(0, 1).toUpperCase() + objVarName.substring(1);
                Method method = ReflectionUtils.findMethod(entity.getClass(), methodName);
                if (method == null)
                    throw new ProcVarNotFoundException("无效的变量名:" + varName);
                Object value =  method.invoke(entity);
                // The declared generic return type, not the runtime value, decides between the
                // collection path and the single-object path.
                Type type = method.getGenericReturnType();
                if(type instanceof ParameterizedType){
                    ParameterizedType pt = (ParameterizedType) type;  
                    Type[] actualTypeArguments = pt.getActualTypeArguments();
                    // Only the first type argument is used, and it must be a plain class; a
                    // wildcard such as List<? extends X> yields null.
                    if(actualTypeArguments[0] instanceof Class){
                        Class<?> cls = (Class<?>) actualTypeArguments[0];   //多个值（数组，List，Set）
                        String subMethodName = "get" + filedName.substring(0, 1).toUpperCase() + filedName.substring(1);
                        Method subMethod = ReflectionUtils.findMethod(cls, subMethodName);
                        if (subMethod == null)
                            throw new ProcVarNotFoundException("无效的变量名:" + varName);
                        // Only List values are handled here, so a Set or a null value falls
                        // through to the not-found throw below.
                        if(value instanceof List){
                            StringBuffer buffer = new StringBuffer();
                            // Null item values are skipped and the HashSet drops duplicates. Items
                            // with values A, B, A give two entries joined by commas in hash order,
                            // such as A,B, and with no non-null values the result is null.
                            Set<String> set = new HashSet<String>();
                            List<?> list = (List<?>) value;
                            for(int i=0;i < list.size();i++){
                                Object itemValue = list.get(i);
                                Object subFiledValue = subMethod.invoke(itemValue);
                                if(subFiledValue != null){
                                    set.add(subFiledValue.toString());
                                }
                            }
                            if(set.size() == 0){
                                return null;
                            }else{
                                for(String str:set){
                                    buffer.append(str).append(",");
                                }
                                // Cuts the trailing comma that follows the last entry.
                                return buffer.substring(0, buffer.length()-1);
                            }
                        }
                        throw new ProcVarNotFoundException("无效的变量名:" + varName);
                    }else{
                        return null;
                    }
                }else if(type instanceof Class){    //单个对象
                    Class<?> cls = (Class<?>) type;
                    String subMethodName = "get" + filedName.substring(0, 1).toUpperCase() + filedName.substring(1);
                    Method subMethod = ReflectionUtils.findMethod(cls, subMethodName);
                    if (subMethod == null)
                        throw new ProcVarNotFoundException("无效的变量名:" + varName);
                    // The sub-getter is checked before this null test, so an unknown field name
                    // throws even when the object is null.
                    if (value == null)
                        return null;
                    Object subFiledValue = subMethod.invoke(value);
                    if(subFiledValue == null){
                        return null;
                    }else{
                        return subFiledValue.toString();
                    }
                }else{
                    return null;
                }
            }
        } catch (IllegalArgumentException e) {
            throw new ProcVarNotFoundException("无效的变量名:" + varName);
        } catch (IllegalAccessException e) {
            throw new ProcVarNotFoundException("无效的变量名:" + varName);
        } catch (InvocationTargetException e) {
            throw new ProcVarNotFoundException("无效的变量名:" + varName);
        }
    }
    
    ///////////////////////////////////////////////////
    // 实现部分
    ///////////////////////////////////////////////////
    
    private int dbYear = 0;
    private String petitionId = null;
    
    @Override
    public void init(String initParams) {
        initParams = CommonUtil.trim(initParams);
        // At least two colon-separated parts are needed, and parts after the second are ignored,
        // so 7:abc:x yields the id abc.
        String[] params = initParams.split(":");
        if (params == null || params.length < 2)
            throw new RuntimeException("无效的初始化字符串:" + initParams);
        
        // The year must parse to a positive number, and the fallback 0 passed to parseInt is
        // rejected by the check below.
        dbYear = CommonUtil.parseInt(params[0], 0);
        if (dbYear <= 0)
            throw new RuntimeException("无效的初始化字符串:" + initParams);
        
        petitionId = CommonUtil.trim(params[1]);
    }
    
    private int getDbYear() {
        return this.dbYear;
    }
    
    private String getPetitionId() {
        return this.petitionId;
    }
    
    /**
     * Caches the entity. A null from the service is not cached, so each getPetition call repeats
     * the lookup until an entity is found.
     */
    private Object mainEntity = null;
    private Object getPetition() {
        if (this.mainEntity != null)
            return this.mainEntity;
        
        this.mainEntity = getService().get(this.getDbYear(), this.getPetitionId());
        return this.mainEntity;
    }
    
    private void setPetition(PetitionMain paramVal) {
        this.mainEntity = paramVal;
    }
    
    private PetitionMainService getService() {
        // The service is looked up in the Spring context on each call, so that context must be
        // available whenever the entity is not yet cached.
        return SpringContextHolder.getBean(PetitionMainService.class);
    }
}
