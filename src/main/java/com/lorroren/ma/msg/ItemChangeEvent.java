/*
 * Immutable event that names which list changed, the item position and an operation type; only the
 * constructor sets the fields.
 */
package com.lorroren.ma.msg;

public class ItemChangeEvent {
    /**
     * Values for listType, one per task list, numbered 1 to 4.
     */
    public static final int HOME_TASK_LIST = 1;
    public static final int BTN_TASK_LIST = 2;
    public static final int NEARLY_TASK_LIST = 3;
    public static final int MY_TASK_LIST = 4;

    private int listType;
    private int position;
    private int optType;

    public ItemChangeEvent(int listType, int position, int optType){
        this.listType = listType;
        this.position = position;
        this.optType = optType;
    }

    public int getPosition(){
        return position;
    }

    public int getListType() {
        return listType;
    }

    public int getOptType() {
        return optType;
    }
}
