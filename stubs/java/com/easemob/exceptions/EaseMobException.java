// Stand-in for the Easemob IM SDK 2.x: exception of the blocking calls (joinGroup).
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
