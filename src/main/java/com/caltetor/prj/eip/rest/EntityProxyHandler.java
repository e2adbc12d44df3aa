/*
 * Builds objects that implement given interfaces at run time with dynamic proxies, and copies
 * existing objects or maps of property values into such objects. Each proxy has its own
 * EntityProxyHandler, whose valueMap holds one Prop (value, declared type, element type) per
 * property name derived from method names. The duplicate methods read every zero-argument method
 * of the interfaces into a name-to-value map and pass it to newObjectFromMap. If every given type
 * is an interface, newObjectFromMap builds a proxy and pre-registers Props from the method
 * signatures; otherwise it instantiates the class and calls its setters. Later, invoke stores a
 * copy of each setter argument and answers every other call from the stored Props, converting
 * numbers and dates to the getter's return type.
 */
package com.caltetor.prj.eip.rest;

import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 인터페이스의 getter/setter 를 프록시 객체로 구현하고, 값은 이 핸들러 내부의 저장소에 보관한다.
 * 기존 객체를 같은 인터페이스의 프록시 객체로 복사하거나 Map 의 값으로 객체를 생성할 수 있다.
 */
public class EntityProxyHandler implements java.lang.reflect.InvocationHandler, java.io.Serializable {
// 이 클래스는 리플렉션을 이용해서 프록시객체를 구현한 클래스입니다.
    // 한마디로 설명하면 생성한 프록시객체의 작업은 전부 이 클래스가 해줍니다.
    private static final long serialVersionUID = 1L;

    /**
     * list 를 서브 설정정보를 free 하게 복사 한다.
     */
    public static <T> ArrayList<T> duplicate(List list, Class<T> genericType, String[] excludedProps) {
        // A null list gives null, not an empty list; callers in this class treat null as "keep the
        // original container".
        if (list == null) {
            return null;
        }

        if (genericType == null) {
            XLogger.getLogger().error("genericType is null.");
            return null;
        }
        // Only interfaces or simple types are accepted as the element type; a concrete bean class
        // such as an element type of ArrayList gives null, and callers then keep the source list
        // by reference.
        if (!isSupportedType(genericType)) {
            XLogger.getLogger().error("" + genericType.getName());
            return null;
        }

        ArrayList<T> newList = new ArrayList<>();
        // Each element goes through duplicate(Object, Class, String[]): null stays null,
        // simple-typed elements come back as the same reference, and other elements become new
        // proxies, so the result keeps the source size and order.
        for (Object obj : list) {
            T duplicatdObj = duplicate(obj, genericType, excludedProps);
            newList.add(duplicatdObj);
        }
        return newList;
    }


    /**
     * set를 서브 설정정보를 free 하게 복사 한다
     */
    public static <T> LinkedHashSet<T> duplicate(Set set, Class<T> genericType, String[] excludedProps) {
        if (set == null) {
            return null;
        }
        if (genericType == null) {
            XLogger.getLogger().error("genericType is null.");
            return null;
        }
        if (!isSupportedType(genericType)) {
            XLogger.getLogger().error("" + genericType.getName());
            return null;
        }
        // A LinkedHashSet keeps the source iteration order for the copied elements.
        LinkedHashSet<T> newSet = new LinkedHashSet<>();
        for (Object obj : set) {
            T duplicatdObj = duplicate(obj, genericType, excludedProps);
            newSet.add(duplicatdObj);
        }
        return newSet;
    }

    /**
     * Map 을 서브 설정정보를 free 하게 복사 한다
     */
    public static <T> LinkedHashMap duplicate(Map map, Class<T> genericTypeOfValues, String[] excludedProps) {
        if (map == null) {
            return null;
        }

        if (genericTypeOfValues == null) {
            XLogger.getLogger().error("genericTypeOfValues is null.");
            return null;
        }

        // Keys are always reused as they are; only values may be copied.
        LinkedHashMap<Object, Object> newMap = new LinkedHashMap<>();
        Set<Object> keys = map.keySet();

        for (Object key : keys) {
            Object val = map.get(key);
            if (val == null) {
                newMap.put(key, null);
            } else {
                // Values are copied only when the declared value type is an interface; for
                // Map<String, Long> the same Long instances go into the new map, while for a Map
                // whose value type is an interface each value becomes a new proxy.
                if (!genericTypeOfValues.isInterface()) {
                    newMap.put(key, val);
                } else {
                    T duplicatdObj = duplicate(val, genericTypeOfValues, excludedProps);
                    newMap.put(key, duplicatdObj);
                }
            }
        }
        return newMap;
    }

    /**
     * 기존 객체를 동일한 인터페이스를 가지며 멤버 변수는 또한 값만 복사한다.
     *
     * 멤버 변수중 리스트는 값만 복사한다.
     */
    /* 객체를 복사 한다, 원본의 서브요소에 List 등이 들어있어도, 그대로 복사를 하므로,
     * 추가로 변경을 해도 원본은 변경 되지 않도록 한다.
     */
    public static <T> T duplicate(Object srcObj, Class<T> interf) {
        // The convenience overloads all end in duplicate(Object, Class[], String[]); here no
        // property is excluded.
        String[] excludedProps = null;
        Class[] interfaces = {interf};
        return (T) duplicate(srcObj, interfaces, excludedProps);
    }

    /**
     * 기존 객체를 동일한 인터페이스를 가지며 멤버 변수는 또한 값만 복사한다.
     *
     * 멤버 변수중 리스트는 값만 복사한다.
     *
     * @see #duplicate(Object, Class)
     */
    public static <T> T duplicate(Object srcObj, Class<T> interf, String[] excludedProps) {
        Class[] interfaces = {interf};
        return (T) duplicate(srcObj, interfaces, excludedProps);
    }

    /**
     * 기존 객체를 동일한 인터페이스를 가지며 멤버 변수는 또한 값만 복사한다.
     *
     * 멤버 변수중 리스트는 값만 복사한다.
     */
    public static Object duplicate(Object srcObj, Class[] interfaces) {
        String[] excludedProps = null;
        return duplicate(srcObj, interfaces, excludedProps);
    }

    /**
     * 기존 객체를 동일한 인터페이스를 가지며 멤버 변수는 또한 값만 복사한다.
     *
     * 멤버 변수중 리스트는 값만 복사한다.
     */
    public static Object duplicate(Object srcObj, Class[] interfaces, String[] excludedProps) {
        // A null source gives a null copy, with nothing logged.
        if (srcObj == null) {
            return null;
        }
        if (interfaces == null || interfaces.length == 0) {
            XLogger.getLogger().error("interfaces is empty");
            return null;
        }

        // The check uses the source's runtime class, so a String or Integer passed in is returned
        // as the same reference instead of being wrapped in a proxy.
        if (isSimpleType(srcObj.getClass())) {
            return srcObj;
        }
        // Excluded names go through CommonUtil.trim before being stored, and derived property
        // names are compared against this set.
        Set<String> excludedPropSet = new HashSet<>();
        if (excludedProps != null) {
            for (String excludedProp : excludedProps) {
                excludedPropSet.add(CommonUtil.trim(excludedProp));
            }
        }
        Map<String, Object> srcValueMap = new HashMap<>();

        // For an interface, getMethods returns its public methods including those of
        // superinterfaces, but not the methods of Object.
        for (Class c : interfaces) {
            Method[] methods = c.getMethods(); //모든 퍼블릭메소드
            for (Method method : methods) {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                String methodName = method.getName();
                // The second startsWith test is true for every name, so every zero-argument method
                // is read, not only get-prefixed ones; isActive() is read under the property name
                // "isActive".
                if (methodName.startsWith("get") || methodName.startsWith("")) {
                    Class[] pTypes = method.getParameterTypes(); //매개변수 가져오기
                    // Methods with parameters, setters included, are skipped, so only readers feed
                    // the value map.
                    if (pTypes != null && pTypes.length > 0) {
                        continue;
                    }
                    String propName = getPropNameFromMethod(methodName);
                    if (excludedPropSet.contains(propName)) {
                        continue;
                    }
                    // Invoking an interface method on a source that does not implement that
                    // interface raises IllegalArgumentException; it is printed and the property is
                    // left out of the map, so the copy gets null or the primitive default for it.
                    try {
                        //getter를 실행시키고 변수를 복사해서 저장한다.
                        Object srcPropVal = method.invoke(srcObj);
                        srcValueMap.put(propName, srcPropVal);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        // Exceptions thrown by the source's own getter arrive wrapped in
                        // InvocationTargetException; the method name is logged and the property is
                        // left out.
                        XLogger.getLogger().error("" + method.getName());
                        e.printStackTrace();
                    }
                }
            }
        }
        // Excluded properties never reach the map, and the same exclusion list is passed on so the
        // target skips them too.
        return newObjectFromMap(srcValueMap, interfaces, excludedProps);
    }

    /**
     * @see #newObjectFromMap(Map, Class[])
     */
    public static <T> T newObjectFromMap(Map<String, ?> srcValueMap, Class<T> interf) {
        // Wraps the single interface in an array and applies no exclusions.
        String[] excludedProps = null;
        Class[] interfaces = {interf};
        return (T) newObjectFromMap(srcValueMap, interfaces, excludedProps);
    }

    /**
     * 현재 맵에서 바로 객체를 생성해준다. 별도의 소스객체가 있을 필요가 없다.
     *
     * 이 구조는 이 클래스의 핵심이라 할수 있다. Map에 저장된 값을 이용해서 서브라지 설정정보객체를 동적으로 만들어낸다. set,get에서 설정된 값들은 이
     * 구조를 기반으로 하여 변환하여 확인할수 있다.
     */
    public static Object newObjectFromMap(Map<String, ?> srcValueMap, Class[] interfaces) {
        // No exclusions: every zero-argument method of the interfaces becomes a property of the
        // new object.
        String[] excludedProps = null;
        return newObjectFromMap(srcValueMap, interfaces, excludedProps);
    }

    /**
     *
     * 인터페이스 타입의 객체를 생성한다.
     */
    private static Object newInterfaceInstanceFromMap(Map<String, ?> srcValueMap, Class[] interfaces, String[] excludedProps) {
        // Unlike the null source in duplicate, a null map is logged before returning null.
        if (srcValueMap == null) {
            XLogger.getLogger().error("srcValueMap is null");
            return null;
        }

        if (interfaces == null || interfaces.length == 0) {
            XLogger.getLogger().error("interfaces is empty");
            return null;
        }

        // A null entry or a concrete non-simple class aborts with a RuntimeException before any
        // proxy is made.
        for (Class interf : interfaces) {
            if (interf == null) {
                throw new RuntimeException("");
            }
            if (!interf.isInterface() && !isSimpleType(interf)) {
                throw new RuntimeException("" + interf.getName());
            }
        }

        //프록시객체생성
        Object tgtObj = getProxyObject(interfaces);

        //핸들러 생성
        EntityProxyHandler proxyHandler = EntityProxyHandler.newInvocationHandler(tgtObj, interfaces);

        // The exclusion set is built after the proxy and its Props exist, so excluded properties
        // keep their registered Prop with a null value.
        Set<String> excludedPropSet = new HashSet<>();
        if (excludedProps != null) {
            for (String excludedProp : excludedProps) {
                excludedPropSet.add(CommonUtil.trim(excludedProp));
            }
        }

        // Each zero-argument method of each interface is filled from the map by its derived
        // property name.
        for (Class c : interfaces) {
            Method[] methods = c.getMethods(); //모든 퍼블릭메소드
            for (Method method : methods) {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }

                String methodName = method.getName();
                if (methodName.startsWith("get") || methodName.startsWith("")) {
                    Class[] pTypes = method.getParameterTypes(); //매개변수 가져오기

                    if (pTypes != null && pTypes.length > 0) {
                        continue;
                    }

                    String propName = getPropNameFromMethod(methodName);

                    if (excludedPropSet.contains(propName)) {
                        continue;
                    }

                    // Props were pre-registered by newInvocationHandler from both setters and
                    // getters, so the recorded type may come from a setter parameter or a getter
                    // return type; getPropFromMethod is only the fallback for names with no Prop.
                    Prop prop = proxyHandler.getProp(propName);
                    if (prop == null) {
                        prop = getPropFromMethod(method);
                    }

                    // getPropFromMethod gives null here only for a zero-parameter method whose
                    // name begins with set; such a method is logged and skipped.
                    if (prop == null) {
                        XLogger.getLogger().error("" + method.getName());
                        continue;
                    }

                    try {
                        // A key missing from the map gives null, which falls to the last branch
                        // and is stored as null.
                        Object srcPropVal = srcValueMap.get(propName);

                        // 일단 리스트 객체면 하위 객체 복사를 한다.
                        if (srcPropVal instanceof List) {
                            // For a List the element type comes from the generic signature; with
                            // no element type, or when duplicate rejects it and returns null, the
                            // original list is stored by reference.
                            Class gType = prop.getGenericType();
                            if (gType == null) {
                                XLogger.getLogger().error("failed to find gType for prop:" + propName);
                                prop.setVal(srcPropVal);
                            } else {
                                List srcValList = (List) srcPropVal;
                                ArrayList tgtValList = duplicate(srcValList, gType, excludedProps);
                                prop.setVal(tgtValList != null ? tgtValList : srcPropVal);
                            }
                        } else if (srcPropVal instanceof Set) {
                            Class gType = prop.getGenericType();
                            if (gType == null) {
                                XLogger.getLogger().error("failed to find gType for prop:" + propName);
                                prop.setVal(srcPropVal);
                            } else {
                                Set srcValSet = (Set) srcPropVal;
                                LinkedHashSet tgtValSet = duplicate(srcValSet, gType, excludedProps);
                                prop.setVal(tgtValSet != null ? tgtValSet : srcPropVal);
                            }
                        } else if (srcPropVal instanceof Map) {
                            // For a Map the registered generic type is the value type (the second
                            // type argument), and duplicate always returns a new LinkedHashMap
                            // here because both inputs are non-null.
                            Class gType = prop.getGenericType();
                            if (gType == null) {
                                XLogger.getLogger().error("failed to find gType for prop:" + propName);
                                prop.setVal(srcPropVal);
                            } else {
                                Map srcValMap = (Map) srcPropVal;
                                LinkedHashMap tgtValMap = duplicate(srcValMap, gType, excludedProps);
                                prop.setVal(tgtValMap);
                            }
                        } else {
                            // 개별 객체이면 하위 객체 복사를 하거나 값을 복사한다.
                            Class valueType = prop.getType();
                            // Every registered Prop carries a type, so this exception guards Props
                            // created elsewhere with a null type.
                            if (valueType == null) {
                                throw new RuntimeException("valueType is null, prop:" + prop.getName());
                            }
                            // Simple values are converted by adjustValue: a map value "42" read
                            // through a long getter becomes 42L, while Integer, Boolean and String
                            // targets receive the value unchanged.
                            if (isSimpleType(prop.getType())) {
                                prop.setVal(adjustValue(srcPropVal, valueType));
                            } else if (!valueType.isInterface()) {
                                XLogger.getLogger().error("" + valueType.getName());
                                prop.setVal(srcPropVal); // TODO method 의 return type 을 이용해서 원하는 객체를 만들어야 한다.
                            } else {
                                // An interface-typed value is copied recursively into a new proxy;
                                // null yields null.
                                Object duplicatedVal = EntityProxyHandler.duplicate(srcPropVal, valueType);
                                prop.setVal(duplicatedVal);
                            }
                        }
                        // Stores the filled Prop under its name, replacing the pre-registered one,
                        // which is often the same instance.
                        proxyHandler.setProp(propName, prop); // 객체의 변수 손대지 않고 바로 set 호출해서 핸들러에 저장한다.
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return tgtObj;
    }


    /**
     * getter 또는 setter로부터 key 를 만들어낸다.
     */
    private static String getKeyForMethod(Method method) {
        // Builds the lookup key from the method's own parameter types.
        if (method == null) {
            XLogger.getLogger().error("method is null.");
            return null;
        }
        Class[] types = method.getParameterTypes();
        return getKeyForMethod(method.getName(), types);
    }
    /**
     * 메소드명과 파라미터 타이빌 가져와서 유니크한 값을 생성해준다.
     */
    private static String getKeyForMethod(String methodName, Class... paramTypes) {
        // The key is the name followed by each parameter type's name, joined with "_":
        // setAge(long) gives "setAge_long" and setName(String) gives "setName_java.lang.String"; a
        // zero-parameter method gives just its name.
        String key = CommonUtil.trim(methodName);
        if (paramTypes != null) {
            for (Class clazz : paramTypes) {
                key = key + "_" + clazz.getName();
            }
        }
        return key;
    }

    /**
     * 클래스객체를 생성한다.
     */
    private static Object newClassInstanceFromMap(Map<String, ?> srcValueMap, Class clazz, String[] excludedProps) {
        // A null map or class is logged and gives null instead of an exception.
        if (srcValueMap == null) {
            XLogger.getLogger().error("srcValueMap is null");
            return null;
        }

        if (clazz == null) {
            XLogger.getLogger().error("clazz is null");
            return null;
        }

        // Excluded properties are never written, so the new instance keeps whatever its
        // constructor set.
        Set<String> excludedPropSet = new HashSet<>();
        if (excludedProps != null) {
            for (String excludedProp : excludedProps) {
                excludedPropSet.add(CommonUtil.trim(excludedProp));
            }
        }

        //원본 객체를 생성한다.
        Object tgtObj = null;
        try {
            // The class is loaded again by name and needs an accessible no-argument constructor;
            // any failure is rethrown as an unchecked RuntimeException wrapping the cause.
            tgtObj = Class.forName(clazz.getName()).newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }

        // Keying by name plus parameter types keeps overloaded setters apart for the exact lookup
        // below.
        Method[] methods = clazz.getMethods(); //모든 퍼블릭메소드
        Map<String, Method> methodMap = new HashMap<>();
        for (Method method : methods) {
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }

            methodMap.put(getKeyForMethod(method), method);
        }

        // A second pass reads property names from zero-argument methods, including those inherited
        // from Object such as getClass.
        for (Method method : methods) {
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }

            String methodName = method.getName();
            if (methodName.startsWith("get") || methodName.startsWith("")) {
                Class[] pTypes = method.getParameterTypes(); //매개변수 가져오기

                if (pTypes != null && pTypes.length > 0) {
                    continue;
                }

                String propName = getPropNameFromMethod(methodName);

                if (excludedPropSet.contains(propName)) {
                    continue;
                }
                Object srcPropVal = srcValueMap.get(propName);

                // Null or missing map values are skipped rather than written, so target fields
                // keep their initial values.
                if (srcPropVal == null) {
                    continue;
                }

                // The setter name is derived from the property name: "userName" gives
                // "setUserName".
                String setterName = "set" + propName.substring(0, 1).toUpperCase() + propName.substring(1);
                Class valueType = method.getReturnType();
                // The setter must take exactly the getter's return type; for long getPrice() the
                // key is "setPrice_long", and a setter of any other parameter type is not found,
                // so the property is skipped.
                String key = getKeyForMethod(setterName, valueType);
                Method setterMethod = methodMap.get(key);
                if (setterMethod == null) {
                    continue;
                }

                try {
                    // Converts toward the getter's type before the call: a map value "30" with
                    // long getPrice() becomes 30L and is unboxed by invoke into setPrice(long).
                    Object tgtPropVal = EntityProxyHandler.adjustValue(srcPropVal, valueType);
                    setterMethod.invoke(tgtObj, tgtPropVal);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    // A failing setter is printed and the loop continues with the remaining
                    // properties.
                    e.printStackTrace();
                }
            }
        }
        return tgtObj;
    }



    /**
     * 현재 맵에서 바로 객체를 생성해준다. 별도의 소스객체가 있을 필요가 없다.
     *
     * 이 구조는 이 클래스의 핵심이라 할수 있다. Map에 저장된 값을 이용해서 서브라지 설정정보객체를 동적으로 만들어낸다. set,get에서 설정된 값들은 이
     * 구조를 기반으로 하여 변환하여 확인할수 있다.
     */
    public static Object newObjectFromMap(Map<String, ?> srcValueMap, Class[] interfaces, String[] excludedProps) {
        // The same null checks are repeated in the builders, since they can also be reached
        // directly.
        if (srcValueMap == null) {
            XLogger.getLogger().error("srcValueMap is null");
            return null;
        }
        if (interfaces == null || interfaces.length == 0) {
            XLogger.getLogger().error("interfaces is empty");
            return null;
        }
        // One non-interface entry switches to the class path; with several, the last one wins and
        // the other entries are not used on that path.
        boolean allAreInterfaces = true;
        Class clazz = null;
        for (Class interf : interfaces) {
            if (interf == null) {
                throw new RuntimeException("");
            }
            
            if (!interf.isInterface()) {
                clazz = interf;
                allAreInterfaces = false;
            }
        }
        
        if (allAreInterfaces) {
            // 인터페이스 타입이면 현재 Map 에 들어 있는 값으로 프록시 클래스 객체를 만들어낸다
            return newInterfaceInstanceFromMap(srcValueMap, interfaces, excludedProps);
        } else {
            // 클래스타입이면 기존 프로퍼티에 값을 입력한 클래스객체를 만들어낸다.
            return newClassInstanceFromMap(srcValueMap, clazz, excludedProps);
        }
    }

    /**
     * 지정한 인터페이스를 구현한 프록시객체를 만들어 낸다.
     */
    public static <T> T getProxyObject(Class<T> clazz) {
        // The result is cast to the requested interface type without a check.
        Class[] interfaces = new Class[1];
        interfaces[0] = clazz;
        return (T)getProxyObject(interfaces);
    }

    /**
     * 핸들러 인스턴스 생성
     * @param obj 프록시 객체
     * @param interfaceType 인터페이스 타입
     */
    public static EntityProxyHandler newInvocationHandler(final Object obj, Class interfaceType){
        // Wraps one interface type and delegates to the array form.
        Class[] interfaces = {interfaceType};
        return newInvocationHandler(obj, interfaces);
    }

    /**
     * 핸들러에 프로퍼티 저장하기
     */
    public void setProp(String propName, Prop prop) {
        // Any earlier Prop under the same name is replaced.
        valueMap.put(propName, prop);
    }

    /***
     *
     * Property 정보 가져오기
     */
    public Prop getProp(String propName) {
        // Gives null when no Prop is registered for the name.
        return valueMap.get(propName);
	}

    /**
     * 핵심 : 프로퍼티명, class 타입, genericType 을 container 객체 형태로 구조화한다. 향후 이 클래스는 getter,setter 변경시 쉽게 변환할수 있도록 초반에 설정한다.
     */
    private static Prop getPropFromMethod(Method method) {
        // A null method is an error here rather than a logged null, because callers always pass
        // methods taken from getMethods.
        if (method == null) {
            throw new RuntimeException("method is null");
        }
        String methodName = method.getName();
        String propName = getPropNameFromMethod(methodName);

        Class propType = null;
        Class gType = null;

        // setter 메소드에서 Property 내용을 가져온다.
        if (methodName.startsWith("set")) {
            // A setter with more or fewer than one parameter does not describe a property and
            // gives null.
            Class[] parameterTypes = method.getParameterTypes();
            if (parameterTypes == null) {
                return null;
            }
            if (parameterTypes.length != 1) {
                return null;
            }
            propType = parameterTypes[0];

            // List type 에 대한 유니크한 Generic Type 을 가져오기 위해서는 아래 방법을 사용한다. (상당히 기계적이다.)
			Type type = method.getGenericParameterTypes()[0];
            // Only a parameterized type yields a generic type; a raw List leaves gType null, which
            // later makes collection copying fall back to the original container.
            if (type instanceof ParameterizedType) {
                ParameterizedType pType = (ParameterizedType)type;
                // For a Map the second type argument (the value type) is taken, otherwise the
                // first: List<String> gives String and Map<String, Long> gives Long.
                Type actualType = pType.getActualTypeArguments()[Map.class.isAssignableFrom(propType) ? 1 : 0];
                // A nested argument such as List<List<String>> is itself a ParameterizedType, not
                // a Class, so gType stays null.
                if (actualType instanceof Class) {
                    gType = (Class)actualType;
                }
            }
        } else if (methodName.startsWith("get") || methodName.startsWith("")) {
            // Names not starting with set and taking parameters are not properties; every
            // zero-parameter method gets a Prop typed by its return type.
            Class[] parameterTypes = method.getParameterTypes();
            if (parameterTypes != null && parameterTypes.length > 0) {
                return null;
            }

            propType = method.getReturnType();
            if (method.getGenericReturnType() != null) {
                Type genericReturnType = method.getGenericReturnType();
                if (genericReturnType instanceof ParameterizedType) {
                    ParameterizedType pType = (ParameterizedType)genericReturnType;
                    Type actualType = pType.getActualTypeArguments()[Map.class.isAssignableFrom(propType) ? 1 : 0];
                    if (actualType != null && actualType instanceof Class) {
                        gType = (Class)actualType;
                    }
                }
            }
        }

        // Prop is an inner class and needs an enclosing handler, so a throwaway EntityProxyHandler
        // is created; its valueMap is never used.
        Prop prop = (new EntityProxyHandler()).new Prop(propName, propType);
        prop.setGenericType(gType);
        return prop;
    }

    /**
     * 핸들러 인스턴스 생성
     * 
     * @param obj 프록시 객체
     * @param interfaces 인터페이스 타입들
     */
    public static EntityProxyHandler newInvocationHandler(final Object obj, Class[] interfaces) {
        // A null proxy is logged and gives a null handler, so callers must check before use.
        if (obj == null) {
            XLogger.getLogger().error("obj is null");
            return null;
        }

        // Proxy.getInvocationHandler throws IllegalArgumentException for an object that is not a
        // proxy, and the cast fails for a proxy with another handler type.
        EntityProxyHandler handler = (EntityProxyHandler) Proxy.getInvocationHandler(obj);

        // A setter and a getter for the same property share one key, so whichever method
        // getMethods lists later supplies the Prop's type and generic type.
        for (Class c : interfaces) {
            Method[] methods = c.getMethods();
            for (Method method : methods) {
                Prop prop = getPropFromMethod(method);
                if (prop != null) {
                    handler.setProp(prop.getName(), prop);
                }
            }
        }

        return handler;
    }

    /**
     * Proxy 객체 생성
     */
    public static Object getProxyObject(Class[] interfaces) {
        // Null interfaces are logged and then rejected with an exception rather than returning
        // null.
        if (interfaces == null) {
            XLogger.getLogger().error("interfaces is null.");
            throw new RuntimeException("");
        }

        // Each call creates a new handler, so every proxy gets its own empty valueMap; the
        // interfaces must be visible from this class's loader or Proxy.newProxyInstance throws
        // IllegalArgumentException.
        InvocationHandler ih = new EntityProxyHandler();
        // 새 핸들러를 가진 프록시 인스턴스를 생성한다.
        return Proxy.newProxyInstance(EntityProxyHandler.class.getClassLoader(), interfaces, ih);
    }

    /**
     * 관심사 있는 프록시 객체 하나 생성
     */
    public static Object newProxyInstance(Class interfaceType, InvocationHandler entityProxyHandler) {
        // The caller supplies the handler, so passing one handler for several proxies makes them
        // share one value store.
        Class[] interfaces = {interfaceType};
        return newProxyInstance(interfaces, entityProxyHandler);
    }

    /**
     * 프록시 객체에 proxyHander 설정
     */
    public static Object newProxyInstance(Class[] interfaces, InvocationHandler entityProxyHandler) {
        // Uses this class's class loader, like getProxyObject.
        return Proxy.newProxyInstance(EntityProxyHandler.class.getClassLoader(), interfaces, entityProxyHandler);
    }

	// --------------------------------------------------------------------------------
	
    /**
     * 프록시 객체의 setter 호출은 값을 저장하고, getter 호출은 저장된 값을 돌려준다.
     *
     * @param proxy 호출된 오브젝트
     * @param method 메소드
     * @param args 메소드로 전달된 argument 값들
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Proxy dispatch always supplies a method; this null guard only matters when invoke is
        // called directly.
        if (method == null) {
            XLogger.getLogger().error("method is null");
            return null;
        }

        String methodName = method.getName();
        // Setter calls record a fresh Prop whose type comes from the declared parameter, not from
        // the argument's runtime class.
        if (methodName.startsWith("set")) {
            String propName = getPropNameFromMethod(methodName);

            // A set-prefixed call with no argument or several arguments stores nothing and returns
            // null.
            if (args == null || args.length != 1) {
                // 지원하지않는 setter 이다.
                return null;
            }

            Class paramType = method.getParameterTypes()[0];
            Type type = method.getGenericParameterTypes()[0];

            //------------------
            // setter method 의 매개변수인 list 객체의 유니크한 Generic type 을 가져오기위해 아래와 같은 기계적 방법을 사용한다.
            Class gType = null;
            if (type instanceof ParameterizedType) {
                ParameterizedType pType = (ParameterizedType)type;
                // The same type-argument rule as getPropFromMethod: setTags(List<String>) yields
                // String and setScores(Map<String, Long>) yields Long.
                Type actualType = pType.getActualTypeArguments()[Map.class.isAssignableFrom(paramType) ? 1 : 0];
                if (actualType instanceof Class) {
                    gType = (Class)actualType;
                }
            }
            //--------------------
            Prop prop = new EntityProxyHandler.Prop(propName, paramType);
            // A raw or nested generic parameter leaves the element type unset.
            if (gType != null) {
                prop.setGenericType(gType);
            }
            
            // Simple values are stored as given; conversion to another type happens only when they
            // are read.
            if (isSimpleType(paramType)) {
                prop.setVal(args[0]);
            } else {
                // A concrete non-simple parameter type is logged and its argument stored by
                // reference.
                if (!paramType.isInterface()) {
                    XLogger.getLogger().error("" + paramType.getName());
                    prop.setVal(args[0]);
                } else {
                    Object valObj = args[0];
                    // A null argument for an interface type still records the Prop, with a null
                    // value, so a later read returns null.
                    if (valObj != null) {
                        //이 영역에서 list/set/map 타입이면 하위 컨테이너를 복사한다.
                        if (valObj instanceof List) {
                            // With no element type, duplicate returns null and the original list
                            // is stored by reference; otherwise the stored list is a new copy, so
                            // later changes to the caller's list do not show through.
                            ArrayList duplicatedList = EntityProxyHandler.duplicate((List)valObj, gType, new String[0]);
                            prop.setVal(duplicatedList != null ? duplicatedList : valObj);
                        } else if (valObj instanceof Set) {
                            Set duplicatedSet = EntityProxyHandler.duplicate((Set)valObj, gType, new String[0]);
                            prop.setVal(duplicatedSet != null ? duplicatedSet : valObj);
                        } else if (valObj instanceof Map) {
                            Map duplicatedMap = EntityProxyHandler.duplicate((Map)valObj, gType, new String[0]);
                            prop.setVal(duplicatedMap != null ? duplicatedMap : valObj);
                        } else {
                            // Any other interface-typed argument is copied into a new proxy,
                            // detaching the stored value from the passed object.
                            Object duplicatedObject = EntityProxyHandler.duplicate(valObj, paramType);
                            prop.setVal(duplicatedObject);
                        }
                    }
                }
            }
            // Replaces the previous Prop, so the recorded type follows the most recent setter
            // call.
            valueMap.put(propName, prop);

            //getter
        } else if (methodName.startsWith("get") || methodName.startsWith("")) {
            // The second startsWith test is true for every name, so each call whose name does not
            // start with set is answered here as a read of the derived property name.
            String propName = getPropNameFromMethod(methodName);

            Prop prop = valueMap.get(propName);
            Class returnType = method.getReturnType();
            // A missing Prop or null value gives null, or for a primitive return type that type's
            // default, taken from a new one-element array: int gives 0 and boolean gives false.
            if (prop == null || prop.getVal() == null) {
                // 값이 없으면 null 을, 기본형 getter 이면 그 타입의 기본값을 리턴한다.
                return returnType.isPrimitive() && !void.class.equals(returnType) ? Array.get(Array.newInstance(returnType, 1), 0) : null;
            }

            Class valueType = prop.getType();
            // 같은 타입이면 반환한다.
            if (returnType == null) {
                return prop.getVal();
            }
            // A value is returned as stored when the return type equals the recorded type;
            // otherwise adjustValue converts it, so a stored "3.5" read through a double getter
            // becomes 3.5.
            if (returnType.equals(valueType)) {
                return prop.getVal();
            } else {
                // 다른 타입이면 값을 조정해서 리턴한다.
                return adjustValue(prop.getVal(), returnType);
            }

        } else if ("hashCode".equals(methodName)) {
            return this.hashCode();
        } else {
            // Unmatched names are only logged and the call yields null.
            XLogger.getLogger().error("" + methodName);
        }

        // Setter calls end here, and null is what a void method must return from a proxy handler.
        return null;
    }

    /**
     * 인터페이스이거나 단순 타입이면 지원한다.
     */
    public static boolean isSupportedType(Class clazz) {
        // A null class is logged and reported as unsupported.
        if (clazz == null) {
            XLogger.getLogger().error("clazz is null.");
            return false;
        }

        // Any interface counts as supported, because it can be served by a proxy.
        if (clazz.isInterface()) {
            return true;
        }

        if (isSimpleType(clazz)) {
            return true;
        }
        return false;
    }

    /**
     * float, int, long, double, boolean(래퍼 포함), String, java.util.Date 중 하나이면 단순 타입이다.
     */
    public static boolean isSimpleType(Class<?> clazz) {
        if (clazz == null) {
            XLogger.getLogger().error("clazz is null.");
            return false;
        }
        // Matching is by exact class, so subclasses of Date such as java.sql.Timestamp are not
        // simple, and Short, Byte, Character and BigDecimal are not included.
        if (Float.class.equals(clazz) || float.class.equals(clazz)) {
            return true;
        }
        if (Integer.class.equals(clazz) || int.class.equals(clazz)) {
            return true;
        }
        if (Long.class.equals(clazz) || long.class.equals(clazz)) {
            return true;
        }
        if (String.class.equals(clazz)) {
            return true;
        }
        if (Date.class.equals(clazz)) {
            return true;
        }
        if (Double.class.equals(clazz) || double.class.equals(clazz)) {
            return true;
        }
        if (String.class.equals(clazz)) {
            return true;
        }
        if (Boolean.class.equals(clazz) || boolean.class.equals(clazz)) {
            return true;
        }
        return false;
    }

	// --------------------------------------------------------------------------------
    private static Object adjustValue(Object val, Class expectedType) {
        // Null stays null, and a null expected type leaves the value unchanged.
        if (val == null) {
            return null;
        }
        if (expectedType == null) {
            return val;
        }

        if (Double.class.equals(expectedType) || double.class.equals(expectedType)) {
            // Double targets parse the value's toString, with 0.0d given as the default argument.
            return CommonUtil.parseDouble(val.toString(), 0.0d);
        }

        if (Long.class.equals(expectedType) || long.class.equals(expectedType)) {
            // Long targets pass the value itself to CommonUtil.parseLong, with 0L as the default
            // argument.
            return CommonUtil.parseLong(val, 0L);
        }

        if (Float.class.equals(expectedType) || float.class.equals(expectedType)) {
            // Float targets are parsed as double and then narrowed by the cast.
            return (float) CommonUtil.parseDouble(val, 0.0d);
        }

        if (Date.class.equals(expectedType)) {
            return CommonUtil.parseDate(val);
        }
        // Integer, Boolean, String and every other type are returned unchanged, without
        // conversion.
        return val;
    }

    /**
     * 메소드명으로 부터 프로퍼티명을 만들어낸다.
     */
    public static String getPropNameFromMethod(String methodName) {
        // A null or blank method name is logged and gives null.
        if (methodName == null || methodName.trim().length() == 0) {
            XLogger.getLogger().error("methodName is empty.");
            return null;
        }

        // The empty prefix matches every name, so "set" and "get" must be tried first:
        // "setUserName" gives "userName", "getURL" gives "uRL", and "isActive" gives "isActive".
        for (String prefix : new String[] {"set", "get", ""}) {
            if (methodName.startsWith(prefix)) {
                String propName = methodName.substring(prefix.length());
                // A bare "get" or "set" leaves an empty remainder, which is returned as an empty
                // property name.
                if (propName.length() > 0) {
                    propName = propName.substring(0, 1).toLowerCase() + propName.substring(1);
                }
                return propName;
            }
        }
        return null;
    }

    //------------------------------------------------------------------------------------------------------------
    // 아래 코드는 생성된 프록시클래스의 Setting 값을 저장하기 위한 저장소이다.

    /**
     * 프로퍼티값 설정하기
     *
     * @param propName 프로퍼티명
     * @param propValue 프로퍼티값
     */
    public void setPropValue(String propName, Object propValue) {
        // Only names already registered can be set; an unknown name raises a RuntimeException
        // instead of creating a Prop.
        Prop prop = valueMap.get(propName);
        if (prop == null) {
            throw new RuntimeException("prop not found:" + propName);
        }

        // The value is stored without any conversion or copying, unlike a setter call through the
        // proxy.
        prop.setVal(propValue);
        valueMap.put(propName, prop);
    }

    // Property 핸들용 내부클래스
    public class Prop implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        
        // Member
        public static final String PROP_NAME = "name"; //$NON-NLS-1$
        /**
         * String names for the Prop's name, value, type and generic type attributes.
         */
        public static final String PROP_VAL = "val"; //$NON-NLS-1$
        public static final String PROP_TYPE = "type"; //$NON-NLS-1$
        public static final String PROP_GTYPE = "genericType"; //$NON-NLS-1$

        private String propName; //프로퍼티명
        private Object propVal; //프로퍼티값
        private Class<?> propType; // 프로퍼티 type
        /**
         * Element type for Lists and Sets, and the value type for Maps.
         */
        private Class<?> genericType; // 제네릭 타입 인자

        //생성자
        public Prop(String name, Class<?> type) {
            // The value and generic type start out null until set.
            this.propName = name;
            this.propType = type;
        }

        //GETTER/SETTER
		public String getName() {
            return propName;
        }

		public void setName(String paramVal) {
            propName = paramVal;
        }

		public Object getVal() {
            return propVal;
        }

		public void setVal(Object paramVal) {
            propVal = paramVal;
        }

		public Class<?> getType() {
            return propType;
        }

		public void setType(Class<?> paramVal) {
            propType = paramVal;
        }
        
        public Class<?> getGenericType() {
            return genericType;
        }
        public void setGenericType(Class<?> paramVal) {
            this.genericType = paramVal;
        }
    }

    /**
     * Property store of this handler, keyed by property name and shared by invoke, setProp,
     * getProp and setPropValue; a plain HashMap with no synchronization.
     */
    private Map<String, Prop> valueMap = new HashMap<>();
}
