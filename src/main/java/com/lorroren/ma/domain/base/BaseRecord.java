package com.lorroren.ma.domain.base;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * 
 * 基础表，所有表有有该表的属性
 *
 */
public abstract class BaseRecord extends SugarRecord implements Serializable {
}
