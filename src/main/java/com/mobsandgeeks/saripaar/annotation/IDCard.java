/*
 * Declares a runtime field annotation that Saripaar's ValidateUsing binds to IDCardRule, with the
 * sequence, message resource id and message attributes that Saripaar rule annotations carry.
 */
package com.mobsandgeeks.saripaar.annotation;

import com.mobsandgeeks.saripaar.rule.IDCardRule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 应用自己的 Saripaar 校验规则：中国大陆18位身份证号（含末位校验码）。
 * 需先用 Validator.registerAnnotation(IDCard.class) 注册，Validator 才会处理它。
 */
@ValidateUsing(IDCardRule.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IDCard {
    int sequence() default -1;
    int messageResId() default -1;
    String message() default "身份证号不正确";
}
