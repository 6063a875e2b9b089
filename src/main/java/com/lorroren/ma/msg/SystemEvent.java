/*
 * Event keyed by messageType, which every constructor sets. Any field a constructor does not take
 * stays null.
 */
package com.lorroren.ma.msg;

public class SystemEvent {
    public String optId;
    /**
     * No constructor sets msgStr; it is filled only by direct assignment.
     */
    public String msgStr;
    public String messageType;
    public String applyId;

    public SystemEvent(String messageType){
        this.messageType = messageType;
    }

    public SystemEvent(String messageType, String optId){
        this.messageType = messageType;
        this.optId = optId;
    }

    public SystemEvent(String messageType, String optId, String applyId){
        this.messageType = messageType;
        this.optId = optId;
        this.applyId = applyId;
    }
}
