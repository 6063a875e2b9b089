// Stand-in for the Easemob IM SDK 2.x: base of the message bodies (text, image, location).
package com.easemob.chat;

public abstract class MessageBody {
}
