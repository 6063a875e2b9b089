/*
 * Declares getImages, which takes a task id and does nothing.
 */
package com.lorroren.ma.domain.db;

public class TaskImageListDao {

    public void getImages(String taskId) {
    }
}
