/*
 * Event that delivers a loaded task list along with a type code.
 */
package com.lorroren.ma.msg;

import com.lorroren.ma.domain.TaskInfoPO;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class TaskLoadEvent implements Serializable {
    public List<TaskInfoPO> tasks;
    public int type;

    public TaskLoadEvent(List<TaskInfoPO> tasks, int type){
        // Keeps the caller's list reference itself, so later changes to that list show through the
        // event.
        this.tasks = tasks;
        this.type = type;
    }
}
