/*
 * Result callback: onSuccess carries data, onFail an MAException.
 */
package com.lorroren.ma.domain.db;

import com.lorroren.ma.base.MAException;

public interface CallBack<T> {
    void onSuccess(T object);
    void onFail(MAException e);
}
