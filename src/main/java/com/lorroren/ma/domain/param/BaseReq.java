/*
 * Base class for the request parameter classes. trans2Map turns a request into a string map of
 * HTTP parameters, first copying in the current user's ak when someone is logged in. It reads
 * annotated fields in two passes. The first pass covers public fields in the hierarchy, ak and
 * ver, through a substring getter search. The second covers the runtime class's own fields through
 * an exact bean getter. Each value is keyed by the annotation key, or by the field name when that
 * key is blank, and null or blank values are skipped.
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.base.http.HttpParamKV;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 基本RPC请求类
 */

public class BaseReq {

    @HttpParamKV(key = "ak")
    public String ak;

    @HttpParamKV(key = "ver")
    public String ver;

    public BaseReq() {
        // BaseSafeCloudReq's constructor runs after this one and overwrites this default.
        ver = Constants.MA_REST_API_VER;
    }

    /**
     * 遍历字段并把带有HttpParamKV注解的字段放到map中
     */
    public Map<String,String> trans2Map(){
        // 已登录时，将当前用户的ak设置到ak中
        if(AppCache.getInstance().haveLogin()){
            // This changes the request object itself. When no one is logged in, ak keeps its
            // current value, and a null ak is skipped below.
            this.ak = AppCache.getInstance().getCurrentUserAK();
        }
        Map<String,String> rst = new HashMap<>();
        Class clz = this.getClass();
        // getFields returns only public fields, inherited ones included, so this pass sees ak and
        // ver but not the private fields declared in subclasses.
        Field[] fields = clz.getFields();
        for(Field field:fields){
            String fieldName = field.getName();
            if(field.isAnnotationPresent(HttpParamKV.class)){ // 添加了HttpParamKV注解
                HttpParamKV kv = field.getAnnotation(HttpParamKV.class);
                Object oValueParent = invokeParentGet(this, fieldName);
                if(oValueParent != null) {
                    String value = objectToString(oValueParent);
                    if (!StringUtils.isBlank(value)) {
                        String key = kv.key();
                        if (StringUtils.isBlank(key)) {
                            key = fieldName;
                        }
                        rst.put(key, value);
                    }
                }
            }
        }

        // getDeclaredFields returns the runtime class's own fields, private ones included, but not
        // inherited ones.
        fields = clz.getDeclaredFields();
        for(Field field:fields){
            String fieldName = field.getName();
            if(field.isAnnotationPresent(HttpParamKV.class)){ // 添加了HttpParamKV注解
                HttpParamKV kv = field.getAnnotation(HttpParamKV.class);
                // If there is no public getter named after the field, invokeGet swallows the
                // resulting exception and returns null, so the field is silently left out.
                Object oValue = invokeGet(this, fieldName);
                if(oValue == null){
                    continue;
                }
                // Boxed primitives are never null. An int field holding 0 becomes "0", which is
                // not blank and is therefore always sent.
                String value = objectToString(oValue);
                if (StringUtils.isBlank(value)) {// 跳过空值
                    continue;
                }
                String key = kv.key();
                if (StringUtils.isBlank(key)) {
                    key = fieldName;
                }
                // A key already put by the first pass is replaced here.
                rst.put(key, value);
            }
        }
        return rst;
    }

    private Method getGetMethod(Class objectClass, String fieldName) {
        if(StringUtils.isBlank(fieldName)||objectClass==null){

            return null;
        }

        StringBuilder beanMethodName = new StringBuilder(16);
        // Example: the field "pageSize" yields the name "getPageSize".
        beanMethodName.append("get")
                .append(fieldName.substring(0, 1).toUpperCase())
                .append(fieldName.substring(1));

        try {
            return objectClass.getMethod(beanMethodName.toString());
        } catch (Exception e) {
        }

        return null;
    }

    private Method getSetMethod(Class objectClass, String fieldName) {

        if(StringUtils.isBlank(fieldName)||objectClass==null){

            return null;
        }
        try {
            Class[] parameterTypes = new Class[1];
            // getDeclaredField looks only at objectClass itself, so a field inherited from a
            // superclass makes this throw and return null.
            Field field = objectClass.getDeclaredField(fieldName);
            parameterTypes[0] = field.getType();
            StringBuilder sb = new StringBuilder(16);
            sb.append("set").append(fieldName.substring(0, 1).toUpperCase())
                    .append(fieldName.substring(1));
            return objectClass.getMethod(sb.toString(),
                    parameterTypes);
        } catch (Exception e) {
        }
        return null;
    }

    private void invokeSet(Class classObject, String fieldName, Object value) {

        if (StringUtils.isBlank(fieldName) || classObject==null) {

            return;
        }

        Method method = getSetMethod(classObject, fieldName);
        if (method != null) {
            try {

                method.invoke(classObject, value);
            } catch (Exception e) {

            }
        }
    }

    private Object invokeGet(Object classObject, String fieldName) {

        if (StringUtils.isBlank(fieldName) || classObject==null) {

            return null;
        }

        Method method = getGetMethod(classObject.getClass(), fieldName);

        Object value = null;
        try {

            value = method.invoke(classObject);
        } catch (Exception e) {

        }
        return value;
    }

    private Object invokeParentGet(Object classObject, String fieldName) {

        if (StringUtils.isBlank(fieldName) || classObject==null) {

            return null;
        }

        Method method = getParentGetMethod(classObject.getClass(), fieldName);

        Object value = null;
        try {

            value = method.invoke(classObject);
        } catch (Exception e) {

        }
        return value;
    }

    private Method getParentGetMethod(Class objectClass, String fieldName) {
        if(StringUtils.isBlank(fieldName)||objectClass==null){

            return null;
        }

        StringBuilder beanMethodName = new StringBuilder(16);
        beanMethodName.append("get")
                .append(fieldName.substring(0, 1).toUpperCase())
                .append(fieldName.substring(1));

        Method[] methods = objectClass.getMethods();
        for(Method method:methods) {
            // The match is a substring test rather than an exact one: the first method from
            // getMethods whose name contains the bean name is returned.
            if (StringUtils.contains(method.getName(), beanMethodName.toString())) {
                return method;
            }
        }
        return null;
    }


    private static String objectToString(Object value) {
        if (value == null) {

            return null;
        }
        // Both branches produce the same string, since String.valueOf calls toString on any
        // non-null object; Integer 20 becomes "20".
        if ((value instanceof String)||(value instanceof Integer)||(value instanceof Float)||(value instanceof Long)||(value instanceof Boolean)) {

            return String.valueOf(value);
        }
        return value.toString();
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }
}
