/*
 * Event carrying an opt code and a task id in public, mutable fields.
 */
package com.lorroren.ma.msg;

public class LoadJoinTaskEvent {
    public int opt;
    public String taskId;

    public LoadJoinTaskEvent(int opt, String taskId){
        this.opt = opt;
        this.taskId = taskId;
    }
}
