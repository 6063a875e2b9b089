/*
 * Single-method callback that receives a result, with no failure path.
 */
package com.lorroren.ma.domain.db;

public interface CallBackData<T>{
    void onResult(T result);
}
