package com.lorroren.ma.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在ui线程中会被开启一个新的线程去执行
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD})
public @interface OnNewChildThread {

}
