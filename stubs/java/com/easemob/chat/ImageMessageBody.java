// Stand-in for the Easemob IM SDK 2.x: image body of an EMMessage (the local file; nothing is uploaded).
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
    private final File localFile;

    public ImageMessageBody(File localFile) {
        this.localFile = localFile;
    }

    public String getLocalUrl() {
        return localFile == null ? null : localFile.getAbsolutePath();
    }
}
