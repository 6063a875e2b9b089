/*
 * Keeps local records of looked-on tasks: it saves one per task id, lists those whose look time is
 * older than a cutoff, and deletes by task id.
 */
package com.lorroren.ma.domain.db;

import com.lorroren.ma.domain.LookOnTaskPO;
import com.lorroren.ma.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LookOnTaskDao {

    public void saveTaskInfo(String taskId, String easemobId) {
        if (StringUtils.isBlank(taskId)) {
            return;
        }
        // Deleting first keeps at most one stored row per task id for saves that go through here.
        LookOnTaskPO.deleteAll(LookOnTaskPO.class, "task_id=?", taskId);
        LookOnTaskPO.save(new LookOnTaskPO(taskId, easemobId));
    }

    public List<LookOnTaskPO> getOutTimeTask(long time) {
        Iterator<LookOnTaskPO> tasks = LookOnTaskPO.findAll(LookOnTaskPO.class);
        List<LookOnTaskPO> ret = new ArrayList<>();
        while(tasks.hasNext()) {
            LookOnTaskPO task = tasks.next();
            // The test is strictly less than, so a task whose look time equals the cutoff is not
            // returned.
            if(task.getLookTime() < time) {
                ret.add(task);
            }
        }
        return ret;
    }

    public void deleteByTaskId(String taskId) {
        LookOnTaskPO.deleteAll(LookOnTaskPO.class, "task_id = ?", taskId);
    }

}
