/*
 * Marker event with no fields; its type alone carries the meaning.
 */
package com.lorroren.ma.msg;

import java.io.Serializable;

public class LogoutEvent implements Serializable{
}
