// Stand-in for the Easemob IM SDK 2.x: image body of an EMMessage (nothing is uploaded).
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
    /**
     * The file is ignored here; the SDK class keeps its local path.
     */
    public ImageMessageBody(File localFile) {
    }
}
