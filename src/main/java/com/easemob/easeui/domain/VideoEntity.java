/*
 * Plain holder for a local video's id, title, path, duration and size.
 */
package com.easemob.easeui.domain;

/**
 * 视频本地信息的实例
 */
public class VideoEntity {
	public int ID;
	public String title;
	public String filePath;
	public int duration;
	public int size;
}
